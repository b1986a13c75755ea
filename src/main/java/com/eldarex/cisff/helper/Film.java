/*
 * Holds one film's details as read from the server or from the database; the constructor sets them
 * once and they are exposed only through getters. The constructor's parameter order is the
 * contract callers follow: the JSON parsing in LoginActivity and the cursor reading in
 * EventDetails both pass values in this order. going and vote are integer flags that EventDetails
 * treats as 0 or 1, and date is the integer day that the tests file films under.
 */
package com.eldarex.cisff.helper;

public class Film {

    /**
     * There are no setters, so a changed flag means building a new Film or updating the database
     * row directly.
     */
    int id, going, vote, date;

    String film_name, film_duration, release_year, trailer_link, description, poster_link, country, director, producer, dop, editor, contact, genre;

    public Film(int id, String film_name, String film_duration, String release_year, String trailer_link, String description, String poster_link, String country, String director, String producer, String dop, String editor, String contact, String genre, int going, int vote, int date) {
        this.id = id;
        this.film_name = film_name;
        this.film_duration = film_duration;
        this.release_year = release_year;
        this.trailer_link = trailer_link;
        this.description = description;
        this.poster_link = poster_link;
        this.country = country;
        this.director = director;
        this.producer = producer;
        this.dop = dop;
        this.editor = editor;
        this.contact = contact;
        this.genre = genre;
        this.going = going;
        this.vote = vote;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getFilm_name() {
        return film_name;
    }

    public String getFilm_duration() {
        return film_duration;
    }

    public String getRelease_year() {
        return release_year;
    }

    public String getTrailer_link() {
        return trailer_link;
    }

    public String getDescription() {
        return description;
    }

    public String getPoster_link() {
        return poster_link;
    }

    public String getCountry() {
        return country;
    }

    public String getDirector() {
        return director;
    }

    public String getProducer() {
        return producer;
    }

    public String getDop() {
        return dop;
    }

    public String getEditor() {
        return editor;
    }

    public String getContact() {
        return contact;
    }

    public String getGenre() {
        return genre;
    }

    public int getGoing() {
        return going;
    }

    public int getVote() {
        return vote;
    }

    public int getDate() {
        return date;
    }
}
