/*
 * Keeps the app's own start-up intact; only a SoLoader setting is changed first, so everything
 * else MangoApplication sets up still runs.
 */
package com.galrono.mango_client;

import com.facebook.soloader.SoLoader;

/**
 * The app's Application under Robolectric: SoLoader has no native library folder on this host, so it
 * is put in test mode before MangoApplication.onCreate runs. Nothing else changes.
 */
public class TestMangoApplication extends MangoApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
