/*
 * Gives subclasses a FontManager and an AppPrefs built from the host activity in onCreate; both
 * fields stay null until then.
 */
package com.syvanix.mybase;

import android.os.Bundle;

public class BaseFragment extends android.support.v4.app.Fragment
{
    public FontManager fonts;
    public AppPrefs prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fonts = new FontManager(getActivity());
        prefs = new AppPrefs(getActivity());
    }
}
