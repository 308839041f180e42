package com.syvanix.mybase;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class BackgroundDrawer {

    public enum CornerType {
        C_ALL, C_TOP, C_BOTTOM, C_LEFT_TOP_BOTTOM, C_RIGHT_TOP_BOTTOM, C_LEFT,
        C_RIGHT, C_LEFTTOP_RIGHTBOTTOM, C_LEFTBOTTOM_RIGHTTOP, C_ROUND, C_LEFT_ONLY_BOTTOM,
        C_RIGHT_ONLY_BOTTOM
    }

    @SuppressLint("NewApi")
    public void applyBackground(View v, int solidColor, float cornerRadius, CornerType options) {
        Drawable backGround = buildBackground(solidColor, cornerRadius, options);
        v.setBackground(backGround);
    }

    public GradientDrawable buildBackground(int solidColor, float cornerRadius, CornerType options) {

        GradientDrawable gd = new GradientDrawable();
        if (options == CornerType.C_ROUND)
            gd.setShape(GradientDrawable.OVAL);
        else
            gd.setShape(GradientDrawable.RECTANGLE);

        switch (options) {

            case C_RIGHT_ONLY_BOTTOM:
                float[] cornerRadiaRIghtOnlyBottom = new float[8];
                cornerRadiaRIghtOnlyBottom[0] = 0;
                cornerRadiaRIghtOnlyBottom[1] = 0;

                cornerRadiaRIghtOnlyBottom[2] = 0;
                cornerRadiaRIghtOnlyBottom[3] = 0;

                cornerRadiaRIghtOnlyBottom[4] = cornerRadius;
                cornerRadiaRIghtOnlyBottom[5] = cornerRadius;

                cornerRadiaRIghtOnlyBottom[6] = 0;
                cornerRadiaRIghtOnlyBottom[7] = 0;

                gd.setCornerRadii(cornerRadiaRIghtOnlyBottom);

                break;
            case C_LEFT_ONLY_BOTTOM:
                float[] cornerRadiaLEftOnlyBootm = new float[8];
                cornerRadiaLEftOnlyBootm[0] = 0;
                cornerRadiaLEftOnlyBootm[1] = 0;

                cornerRadiaLEftOnlyBootm[2] = 0;
                cornerRadiaLEftOnlyBootm[3] = 0;

                cornerRadiaLEftOnlyBootm[4] = 0;
                cornerRadiaLEftOnlyBootm[5] = 0;

                cornerRadiaLEftOnlyBootm[6] = cornerRadius;
                cornerRadiaLEftOnlyBootm[7] = cornerRadius;

                gd.setCornerRadii(cornerRadiaLEftOnlyBootm);

                break;

            case C_RIGHT_TOP_BOTTOM:

                float[] cornerRadiaRigtTopBottom = new float[8];
                cornerRadiaRigtTopBottom[0] = 0;
                cornerRadiaRigtTopBottom[1] = 0;

                cornerRadiaRigtTopBottom[2] = cornerRadius;
                cornerRadiaRigtTopBottom[3] = cornerRadius;

                cornerRadiaRigtTopBottom[4] = cornerRadius;
                cornerRadiaRigtTopBottom[5] = cornerRadius;

                cornerRadiaRigtTopBottom[6] = 0;
                cornerRadiaRigtTopBottom[7] = 0;

                gd.setCornerRadii(cornerRadiaRigtTopBottom);

                break;
            case C_LEFT_TOP_BOTTOM:

                float[] cornerRadiaLeftTopBottom = new float[8];
                cornerRadiaLeftTopBottom[0] = cornerRadius;
                cornerRadiaLeftTopBottom[1] = cornerRadius;

                cornerRadiaLeftTopBottom[2] = 0;
                cornerRadiaLeftTopBottom[3] = 0;

                cornerRadiaLeftTopBottom[4] = 0;
                cornerRadiaLeftTopBottom[5] = 0;

                cornerRadiaLeftTopBottom[6] = cornerRadius;
                cornerRadiaLeftTopBottom[7] = cornerRadius;

                gd.setCornerRadii(cornerRadiaLeftTopBottom);

                break;
            case C_ALL:
                float[] cornerRadiaAll = new float[8];
                cornerRadiaAll[0] = cornerRadius;
                cornerRadiaAll[1] = cornerRadius;

                cornerRadiaAll[2] = cornerRadius;
                cornerRadiaAll[3] = cornerRadius;

                cornerRadiaAll[4] = cornerRadius;
                cornerRadiaAll[5] = cornerRadius;

                cornerRadiaAll[6] = cornerRadius;
                cornerRadiaAll[7] = cornerRadius;

                gd.setCornerRadii(cornerRadiaAll);
                break;

            case C_ROUND:

                break;

            case C_BOTTOM:

                float[] cornerRadiaBottom = new float[8];
                cornerRadiaBottom[0] = 0;
                cornerRadiaBottom[1] = 0;

                cornerRadiaBottom[2] = 0;
                cornerRadiaBottom[3] = 0;

                cornerRadiaBottom[4] = cornerRadius;
                cornerRadiaBottom[5] = cornerRadius;

                cornerRadiaBottom[6] = cornerRadius;
                cornerRadiaBottom[7] = cornerRadius;

                gd.setCornerRadii(cornerRadiaBottom);

                break;
            case C_LEFT:
                float[] cornerRadiaLef = new float[8];
                cornerRadiaLef[0] = cornerRadius;
                cornerRadiaLef[1] = cornerRadius;

                cornerRadiaLef[2] = 0;
                cornerRadiaLef[3] = 0;

                cornerRadiaLef[4] = 0;
                cornerRadiaLef[5] = 0;

                cornerRadiaLef[6] = cornerRadius;
                cornerRadiaLef[7] = cornerRadius;

                gd.setCornerRadii(cornerRadiaLef);
                break;
            case C_RIGHT:
                float[] cornerRadiaRight = new float[8];
                cornerRadiaRight[0] = 0;
                cornerRadiaRight[1] = 0;

                cornerRadiaRight[2] = cornerRadius;
                cornerRadiaRight[3] = cornerRadius;

                cornerRadiaRight[4] = cornerRadius;
                cornerRadiaRight[5] = cornerRadius;

                cornerRadiaRight[6] = 0;
                cornerRadiaRight[7] = 0;

                gd.setCornerRadii(cornerRadiaRight);

                break;
            case C_TOP:

                float[] cornerRadiaTop = new float[8];
                cornerRadiaTop[0] = cornerRadius;
                cornerRadiaTop[1] = cornerRadius;

                cornerRadiaTop[2] = cornerRadius;
                cornerRadiaTop[3] = cornerRadius;

                cornerRadiaTop[4] = 0;
                cornerRadiaTop[5] = 0;

                cornerRadiaTop[6] = 0;
                cornerRadiaTop[7] = 0;

                gd.setCornerRadii(cornerRadiaTop);

                break;

            case C_LEFTTOP_RIGHTBOTTOM:

                float[] cornerRadiaLefttop = new float[8];
                cornerRadiaLefttop[0] = cornerRadius;
                cornerRadiaLefttop[1] = cornerRadius;

                cornerRadiaLefttop[2] = 0;
                cornerRadiaLefttop[3] = 0;

                cornerRadiaLefttop[4] = cornerRadius;
                cornerRadiaLefttop[5] = cornerRadius;

                cornerRadiaLefttop[6] = 0;
                cornerRadiaLefttop[7] = 0;

                gd.setCornerRadii(cornerRadiaLefttop);

                break;
            case C_LEFTBOTTOM_RIGHTTOP:
                float[] cornerRadiaRightBottom = new float[8];
                cornerRadiaRightBottom[0] = 0;
                cornerRadiaRightBottom[1] = 0;

                cornerRadiaRightBottom[2] = cornerRadius;
                cornerRadiaRightBottom[3] = cornerRadius;

                cornerRadiaRightBottom[4] = 0;
                cornerRadiaRightBottom[5] = 0;

                cornerRadiaRightBottom[6] = cornerRadius;
                cornerRadiaRightBottom[7] = cornerRadius;

                gd.setCornerRadii(cornerRadiaRightBottom);

                break;

        }
        try {
            gd.setColor(solidColor);
        } catch (Exception e) {

        }

        return gd;
    }


}
