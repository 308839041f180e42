/*
 * Loads three bundled font files from assets into static Typeface fields the first time an
 * instance is created; later instances reuse them. The getters return those shared objects, so
 * every FontManager hands out the same typefaces.
 */
package com.syvanix.mybase;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager  {

    public static Typeface montserratRegular = null;

    public static Typeface montserratMedium = null;

    public static Typeface montserratBold = null;

    Context context;

    public FontManager(Context pContext) {

        context=pContext;

        // Each null check loads its file only once; a missing asset makes createFromAsset throw
        // from this constructor.
        if (montserratMedium == null)
            montserratMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");

         if(montserratRegular == null)
            montserratRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");

        if(montserratBold == null)
            montserratBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Bold.ttf");

    }

    public  Typeface getMediumTypeface()
    {
        return montserratMedium;
    }

    public Typeface getRegularTypeface()
    {
        return montserratRegular;
    }

    public Typeface getBoldTypeface()
    {
        return montserratBold;
    }
}
