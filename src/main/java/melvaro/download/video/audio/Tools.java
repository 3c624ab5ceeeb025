/*
 * Builds the store link for this app from the running package name, so the link follows whatever
 * package the app is installed under.
 */
package melvaro.download.video.audio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Tools {

    /** Opens this app's page in the store. */
    public static void rateAction(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
