package com.syvanix.mybase;

import android.os.Bundle;

public class BaseFragment extends android.support.v4.app.g
{
    public FontManager fonts;
    public AppPrefs prefs;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        fonts = new FontManager(m());
        prefs = new AppPrefs(m());
    }
}
