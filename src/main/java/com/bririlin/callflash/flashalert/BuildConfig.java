package com.bririlin.callflash.flashalert;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
