/*
 * Tells the user the app has moved, with one AlertDialog whose only button opens the store entry
 * of the package passed in. There is no negative button, so the dialog otherwise leaves only
 * through the default cancel paths, back or a touch outside.
 */
package melvaro.download.video.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class Migrate {

    /** Says that the app has moved; the button opens the store page of pkg, the new version. */
    public static void launch(final Activity activity, final String pkg) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.migrate_title)
                .setMessage(R.string.migrate_message)
                .setPositiveButton(R.string.migrate_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A market: link needs a store app to handle it. With none installed,
                        // startActivity throws ActivityNotFoundException.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + pkg)));
                    }
                })
                .show();
    }
}
