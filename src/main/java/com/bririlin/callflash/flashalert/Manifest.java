/*
 * Exposes the platform flashlight permission string as a compile-time constant, nested under
 * permission.
 */
package com.bririlin.callflash.flashalert;

public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}
