/*
 * Builds a font helper and a preference store in onCreate for subclasses, which must call
 * super.onCreate before touching either field.
 */
package com.syvanix.world;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syvanix.mybase.AppPrefs;
import com.syvanix.mybase.FontManager;

public class BaseActivity extends AppCompatActivity {
    public FontManager typefaces;
    public AppPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        typefaces = new FontManager(this);
        prefs = new AppPrefs(this);

    }
}
