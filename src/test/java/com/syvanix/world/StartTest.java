package com.syvanix.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvanix.mybase.AppPrefs;

import org.junit.Test;

public class StartTest extends AppHarness {

    @Test
    public void splashStoresSettingsAndOpensMain() {
        SplashActivity splash = launch();
        MainActivity main = next(splash, MainActivity.class);
        AppPrefs prefs = new AppPrefs(main);
        assertEquals("0", prefs.get(prefs.isBannerKey));
        assertTrue(prefs.get(prefs.semiFinalKey).contains("Wankhede"));
        assertTrue(splash.isFinishing());
    }
}
