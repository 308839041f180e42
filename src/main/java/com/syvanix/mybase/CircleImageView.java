package com.syvanix.mybase;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round player photo of row_player. Drawing is left to the library's CircleImageView; this
 * class only gives it the project's name for the layouts.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView
{
    public CircleImageView(Context context)
    {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
