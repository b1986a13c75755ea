/*
 * Groups fixed values shared across the app: a build switch, two extra keys, field-name strings
 * for film and person records, and server endpoint URLs. Every URL is formed by appending a path
 * to address.
 */
package com.eldarex.cisff.helper;

/**
 * Class contains some constants that are applicable for whole application
 */
public class Constants {


    public static class Config {
        /**
         * A static final boolean is a compile-time constant, so changing it takes a rebuild.
         */
        public static final boolean DEVELOPER_MODE = false;
    }

    public static class Extra {
        public static final String FRAGMENT_INDEX = "com.nostra13.example.universalimageloader.FRAGMENT_INDEX";
        public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
    }

    /**
     * These keys are not final, so any code may reassign them; DATE holds showdate, not date.
     */
    public static String ID = "id";
    public static String FILM_NAME = "film_name";
    public static String FILM_DURATION = "film_duration";
    public static String RELEASE_YEAR = "release_year";
    public static String TRAILER_LINK = "trailer_link";
    public static String DESCRIPTION = "description";
    public static String POSTER_LINK = "poster_link";
    public static String COUNTRY = "country";
    public static String DIRECTOR = "director";
    public static String PRODUCER = "producer";
    public static String DOP = "dop";
    public static String EDITOR = "editor";
    public static String CONTACT = "contact";
    public static String GENRE = "genre";
    public static String GOING = "going";
    public static String VOTE = "vote";
    public static String DATE = "showdate";

    public static String CELEB_NAME = "celeb_name";
    public static String CELEB_ROLE = "celeb_role";

    public static String address = "https://festival-host.example/";
    /**
     * Concatenated once when the class initialises, so reassigning address afterwards leaves these
     * URLs unchanged.
     */
    public static String getfilms = address + "cisff/getEvents.php ";
    public static String userlogin = address + "cisff/userLogin.php ";
    public static String updategoing = address + "cisff/updateGoing.php ";

}
