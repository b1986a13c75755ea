/*
 * Holds one person record as a plain mutable value: int id, date, going and vote, plus name and
 * role strings, each with an unchecked getter and setter. Fields are package-private, so classes
 * in this package can also read them directly.
 */
package com.eldarex.cisff.helper;

public class Celeb {



    int id, date;

    String celeb_name;

    String celeb_role;

    int going;

    int vote;

    /**
     * Date comes last, after vote, though it is declared beside id; four of the six arguments are
     * ints, so swapping two of them still compiles.
     */
    public Celeb(int id, String celeb_name, String celeb_role, int going, int vote, int date) {

        this.id = id;
        this.celeb_name = celeb_name;
        this.celeb_role = celeb_role;
        this.going = going;
        this.vote = vote;

        this.date = date;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCeleb_name() {
        return celeb_name;
    }

    public void setCeleb_name(String celeb_name) {
        this.celeb_name = celeb_name;
    }

    public String getCeleb_role() {
        return celeb_role;
    }

    public void setCeleb_role(String celeb_role) {
        this.celeb_role = celeb_role;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getGoing() {
        return going;
    }

    public void setGoing(int going) {
        this.going = going;
    }
}
