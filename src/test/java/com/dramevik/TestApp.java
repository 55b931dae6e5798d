package com.dramevik;

/**
 * YDApplication with the app config setting (main URL) stored before it starts, as the config
 * screen leaves it, so every request goes to this machine.
 */
public class TestApp extends YDApplication {

    public static String mainUrl = "http://127.0.0.1:9/";

    @Override
    public void onCreate() {
        getSharedPreferences("AppConfig", MODE_PRIVATE).edit().putString("mainUrl", mainUrl).commit();
        super.onCreate();
    }
}
