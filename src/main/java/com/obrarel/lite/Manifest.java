package com.obrarel.lite;

/**
 * Automatically-generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name for this package, exposed as a string constant.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.obrarel.lite.permission.C2D_MESSAGE";
    }
}
