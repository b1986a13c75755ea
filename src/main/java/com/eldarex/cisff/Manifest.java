/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.eldarex.cisff;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.eldarex.cisff.permission.C2D_MESSAGE";
    }
}
