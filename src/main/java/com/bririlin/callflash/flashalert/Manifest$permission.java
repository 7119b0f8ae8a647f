package com.bririlin.callflash.flashalert;

public final class Manifest$permission {
    /**
     * Must match the platform permission string exactly. Any other text names a different
     * permission.
     */
    public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
}
