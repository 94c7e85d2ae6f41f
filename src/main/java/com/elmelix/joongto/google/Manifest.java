/*
 * Declares the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.elmelix.joongto.google;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.smile.joongto.google.permission.C2D_MESSAGE";
    }
}
