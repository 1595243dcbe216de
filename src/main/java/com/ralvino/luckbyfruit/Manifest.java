/*
 * Declares the package's cloud-to-device message permission name as a constant.
 */
package com.ralvino.luckbyfruit;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralvino.luckbyfruit.permission.C2D_MESSAGE";
    }
}
