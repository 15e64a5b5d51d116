/*
 * Holds the name of this package's custom push-receive permission as a constant.
 */
package com.meldatro.andr;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.meldatro.andr.permission.MIPUSH_RECEIVE";
    }
}
