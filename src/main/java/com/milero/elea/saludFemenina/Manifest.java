/*
 * Holds the app's custom permission names as string constants in a nested permission class.
 */
package com.milero.elea.saludFemenina;

public final class Manifest {

    public static final class permission {
        public static final String RECEIVE_ADM_MESSAGE = "com.milero.elea.saludFemenina.permission.RECEIVE_ADM_MESSAGE";
        public static final String C2D_MESSAGE = "com.milero.elea.saludFemenina.permission.C2D_MESSAGE";
    }
}
