/*
 * Custom view that draws a filled circle with a centered line of text, configured from XML
 * attributes or setters. readAttributes runs in every constructor and builds the paints. onMeasure
 * sets the circle's diameter to the smaller side, and onDraw centers both circle and text. Each
 * setter stores its value, refreshes the matching paint and invalidates to redraw.
 */
package com.syvanix.mybase;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.syvanix.world.R;

public class RoundedLetterView extends View
{
    private static int DEFAULT_TEXT_COLOR = Color.WHITE;
    private static int DEFAULT_BACKGROUND_COLOR = Color.CYAN;
    private static String DEFAULT_TITLE = "A";
    /**
     * In pixels, as setTextSize takes pixels.
     */
    private static float DEFAULT_TITLE_SIZE = 25f;

    private TextPaint textPaint;
    private Paint backgroundPaint;
    private Typeface typeface;

    private RectF ovalRect;

    private String titleText = DEFAULT_TITLE;
    private int titleColor = DEFAULT_TEXT_COLOR;
    private int backgroundColor = DEFAULT_BACKGROUND_COLOR;

    private float titleSize = DEFAULT_TITLE_SIZE;

    private int diameter;

    public RoundedLetterView(Context context)
    {
        super(context);
        readAttributes(null, 0);
    }

    public RoundedLetterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public RoundedLetterView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    private void readAttributes(AttributeSet attr, int defStyle) {

        // A null attribute set, from the one-argument constructor, yields only the defaults.
        final TypedArray a = getContext().obtainStyledAttributes(
                attr, R.styleable.RoundedLetterView, defStyle, 0);

        // The title is replaced only when the attribute is present, so an absent one keeps "A".
        if (a.hasValue(R.styleable.RoundedLetterView_rlv_titleText))
            titleText = a.getString(R.styleable.RoundedLetterView_rlv_titleText);

        titleColor = a.getColor(R.styleable.RoundedLetterView_rlv_titleColor, DEFAULT_TEXT_COLOR);
        backgroundColor = a.getColor(R.styleable.RoundedLetterView_rlv_backgroundColorValue, DEFAULT_BACKGROUND_COLOR);
        titleSize = a.getDimension(R.styleable.RoundedLetterView_rlv_titleSize, DEFAULT_TITLE_SIZE);

        a.recycle();

        // If the asset cannot be loaded, typeface stays null and the paint uses the default
        // typeface.
        try {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-Medium.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setLinearText(true);
        textPaint.setColor(titleColor);
        textPaint.setTextSize(titleSize);

        backgroundPaint = new Paint();
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        ovalRect = new RectF();
    }

    private void updateTextPaint() {
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(titleSize);
        textPaint.setColor(titleColor);
        invalidate();
    }

    private void updateBackgroundPaint() {
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // resolveSize gives 96 pixels when unconstrained, the smaller of 96 and the limit under
        // AT_MOST, and the given size under EXACTLY.
        int measuredWidth = resolveSize(96, widthMeasureSpec);
        int measuredHeight = resolveSize(96, heightMeasureSpec);
        // The circle fits the smaller side: a 200 by 96 view gives a diameter of 96.
        diameter = Math.min(measuredWidth, measuredHeight);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ovalRect.set(0, 0, diameter, diameter);
        // Centers the square that holds the circle: for that 200 by 96 view it moves right by (200
        // - 96) / 2 = 52.
        ovalRect.offset((getWidth() - diameter) / 2, (getHeight() - diameter) / 2);

        int x = (int) ovalRect.centerX();
        // Ascent is negative, so subtracting the mean of descent and ascent lowers the baseline
        // until the glyphs sit centered; ascent -20 and descent 5 put it 7.5 below the center,
        // truncated to int.
        int y = (int) (ovalRect.centerY() - ((textPaint.descent() + textPaint.ascent()) / 2)) ;

        canvas.drawOval(ovalRect, backgroundPaint);

        canvas.drawText(titleText, x, y, textPaint);
    }

    public String getTitleText() {
        return titleText;
    }

    /**
     * Only a redraw is needed, as measurement does not depend on the text.
     */
    public void setTitleText(String text) {
        titleText = text;
        invalidate();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Does not call the View implementation, so it changes only the circle's fill, not the view's
     * background.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        updateBackgroundPaint();
    }

    public float getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(float size) {
        titleSize = size;
        updateTextPaint();
    }

    public void setTextTypeface(Typeface type) {
        typeface = type;
        updateTextPaint();
    }

    public void setTitleColor(int color) {
        titleColor = color;
        updateTextPaint();
    }
}
