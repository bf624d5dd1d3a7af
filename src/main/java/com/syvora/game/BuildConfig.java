package com.syvora.game;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "net.meltazo.unblock3d.remastered";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "3.0.5017";
    public static final int VERSION_CODE = 5017;
}
