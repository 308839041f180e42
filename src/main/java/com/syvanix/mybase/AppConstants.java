/*
 * Holds app-wide string constants for screen names, fragment tags, tab ids and tab titles, plus
 * two static helpers for activities. isNetworkAvailable checks connectivity and reports false
 * instead of throwing. showMessageDialog builds a custom alert dialog. The static dialogShowing
 * flag is shared by every showMessageDialog call and by the listeners it installs, so a second
 * call while a dialog is open does not show another.
 */
package com.syvanix.mybase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvanix.world.R;

public class AppConstants {

    public static String appBaseName = "myBase";

    public static String selfName = "MySelf";

    /**
     * Set to 1 when a message dialog is shown, and back to 0 by its dismiss listener or by either
     * button; while it is 1, showMessageDialog builds a dialog but skips showing it.
     */
    public static int dialogShowing = 0;

    public static String predictScreen = "Predict";

    public static String predictSetScreen = "Predictset";

    public static String predictListScreen = "PredictList";

    public static String earnCountScreen = "EarnCount";

    public static String earnRequestScreen = "EarnRequest";

    public static String historyScreen = "History";

    public static String appListScreen = "AppList";

    public static String winScreen = "win";

    public static String helpScreen = "Help";

    public static String splashScreen = "Splash";

    public static String registerScreen = "Register";

    public static String loginScreen = "Login";

    public static String scheduleScreen = "Schedule";

    public static String playerScreen = "Player";

    public static String playerListScreen = "PlayerList";

    public static String playerInfoScreen = "PlayerInfo";

    public static String trueValue = "true";

    public static String homeFragmentTag = "home fragment";

    public static String scheduleFragmentTag = "schedule fragment";

    public static String playerFragmentTag = "player fragment";

    public static int homeTabId = 1;

    public static int scheduleTabId = 2;

    public static int playerTabId = 3;

    public static String homeTitle = "Home";

    public static String scheduleTitle = "Schedule";

    public static String playerTitle = "Player";

    /**
     * Returns true only when an activity is given and the active network is both available and
     * connected; a null activity, no active network or any exception yields false.
     */
    public static boolean isNetworkAvailable(Activity pActivity) {

        try {

            if (pActivity != null) {

                ConnectivityManager connectivityManager =
                        (ConnectivityManager) pActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

                if (connectivityManager != null
                        && connectivityManager.getActiveNetworkInfo() != null) {

                    return connectivityManager.getActiveNetworkInfo().isAvailable()
                            && connectivityManager.getActiveNetworkInfo().isConnected();
                }

                return false;

            } else {
                return false;
            }
        } catch (Exception ex) {

            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Does nothing for a null activity. Tapping OK closes the dialog and then finishes the
     * activity, while Cancel only closes the dialog.
     */
    public static void showMessageDialog(Activity pActivity, String pTitle, String pMessage) {

        if (pActivity != null) {

            final Dialog dialog = new Dialog(pActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.notify_msg_dialog);
            dialog.setCancelable(false);

            TextView btnok = (TextView) dialog.findViewById(R.id.btnok);

            LinearLayout loutbtnview = (LinearLayout) dialog.findViewById(R.id.loutbtnview);
            // Paints the button row in the dark primary color, with only its bottom corners
            // rounded by the 10dp dimension.
            new BackgroundDrawer().applyBackground(loutbtnview, pActivity.getResources().getColor(R.color.colorPrimaryDark),
                    pActivity.getResources().getDimension(R.dimen.size_10dp), BackgroundDrawer.CornerType.C_BOTTOM);

            TextView btncancel = (TextView) dialog.findViewById(R.id.btncancel);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
            TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
            View view = dialog.findViewById(R.id.view);

            btnok.setText(pActivity.getResources().getString(R.string.ok));

            txtTitle.setText(pTitle);

            txtMessage.setText(pMessage);

            // A tap frees the flag even when the activity is finishing and dismiss is skipped, so
            // later message dialogs can still show.
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogShowing = 0;
                    if (!pActivity.isFinishing()) {
                        dialog.dismiss();
                    }

                    pActivity.finish();
                }
            });

            // Catches dismissal by any route, including a programmatic dismiss, so the flag cannot
            // stay at 1 after the dialog is gone.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    dialogShowing = 0;
                }
            });

            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogShowing = 0;
                    // The finishing check avoids dismissing a dialog whose window belongs to an
                    // activity that is already closing.
                    if (!pActivity.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });

            Display display = pActivity.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            // The width is 93% of the screen width, truncated: a 1080-pixel display gives 1080 -
            // 75.6 = 1004.4, so 1004 pixels. The height follows the content.
            lp.width = (int) (width - 0.07 * width);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setAttributes(lp);

            // The dialog is fully built before this check, so when another message dialog is still
            // showing or the activity is finishing, this one is simply discarded.
            if (dialogShowing == 0 && !pActivity.isFinishing()) {

                dialog.show();
                dialogShowing = 1;
            }
        }
    }
}
