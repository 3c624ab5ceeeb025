/*
 * Shows the rating prompt. The rate button hands off to Tools.rateAction, which opens this app's
 * store page, and the later button, whose listener is null, only dismisses the dialog.
 */
package melvaro.download.video.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Rateme {

    /** Asks for a rating: the rate button opens the store page, the other one dismisses. */
    public static void launch(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tools.rateAction(activity);
                    }
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }
}
