/*
 * Listens for package-added and package-install broadcasts and forwards the installed package name
 * to MorePrediction_Activity through its static messageHandler. The name travels in a Message with
 * what 2001 and a Bundle under the key "package". Nothing is sent when the handler is null, and
 * failures inside the try are swallowed.
 */
package com.syvanix.mybase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.syvanix.world.MorePrediction_Activity;

public class PackageInstallReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                || intent.getAction().equals(Intent.ACTION_PACKAGE_INSTALL)) {

            try
            {
                // A new app has been installed

                // You have the name of the app that has been installed as a parameter
                if(MorePrediction_Activity.messageHandler != null)
                {
                    // Handle the event
                    String packageName = "";

                    try
                    {
                        // For a data URI such as "package:a.b.c" this yields "a.b.c"; a null data
                        // URI throws, and the exception is ignored, leaving the empty string.
                        packageName =  intent.getData().getEncodedSchemeSpecificPart();
                    }
                    catch (Exception e1)
                    {
                    }

                    try
                    {
                        if(packageName == null || packageName.equals(""))
                        {
                            // The fallback splits on ':' and takes the second piece, so
                            // "package:a.b.c" again gives "a.b.c"; with no colon the name stays
                            // unchanged.
                            String[] arr = intent.getData().toString().split(":");

                            if(arr.length > 1)
                                packageName = "" + arr[1];
                        }
                    }
                    catch (Exception e2)
                    {

                    }

                    Bundle data = new Bundle();
                    // Appending "" turns a null name into the text "null".
                    data.putString("package", packageName + "");

                    Message m = new Message();
                    m.what= 2001;
                    m.setData(data);

                    // The static handler is read again right before sending, since the field can
                    // change after the first check.
                    if(MorePrediction_Activity.messageHandler != null)
                        MorePrediction_Activity.messageHandler.sendMessage(m);
                }
            }
            catch (Exception e)
            {
            }

        }
    }
}
