package com.brasaria.payopayo.egame;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name constants scoped to this package.
     */
    public static final class permission {
        /**
         * The package prefix keeps this permission distinct from other apps'.
         */
        public static final String C2D_MESSAGE="com.brasaria.payopayo.egame.permission.C2D_MESSAGE";
    }
}
