/*
 * Checks the main screen as Splash leaves it: the menu shown over MP4 at start, switching screens
 * from the menu, back-key behaviour, the privacy dialog, the rate link, and the prompts that
 * config flags turn on. Each test enters through AppRun, with an unreachable config unless it
 * passes a JSON answer.
 */
package melvaro.download.video.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

import melvaro.download.video.audio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * frame1 is the content frame, so this gives the class of the screen currently behind or below
     * the menu.
     */
    private static Class<?> shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame1).getClass();
    }

    /**
     * Takes one started intent each call, so successive calls see successive launches.
     */
    private static String store(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    @Test
    public void menuStartsOpenOverMp4AndBackReopensItThenExits() {
        MainActivity main = AppRun.start(null);
        // The menu is the parent of the hamburger view, which is the view the guillotine animation
        // rotates.
        View menu = (View) main.findViewById(R.id.guillotine_hamburger).getParent();
        // With an unreachable config no migration or rating prompt appears.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(MP4.class, shown(main));

        AppRun.click(main, R.id.grp_mp3);
        assertEquals(MP3.class, shown(main));
        // Choosing an entry swaps the fragment and swings the menu away.
        assertFalse(menu.isShown());

        // The first back brings the menu back over a blank frame; only the second back finishes
        // the activity.
        main.onBackPressed();
        AppRun.idle();
        assertTrue(menu.isShown());
        assertEquals(BlankFragment.class, shown(main));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void privacyPolicyDialogClosesOnOk() {
        MainActivity main = AppRun.start(null);
        AppRun.click(main, R.id.privacy_policy);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.button_ok).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void rateAppOpensThisAppsStorePage() {
        MainActivity main = AppRun.start(null);
        AppRun.click(main, R.id.rateApp);
        assertEquals("market://details?id=melvaro.download.video.audio", store(main));
    }

    @Test
    public void configFlagsShowMigrationAndRatingPrompts() {
        // show is false so no ad is loaded. migrate and ratin are both true, which gives two
        // dialogs, the migration prompt shown first and the rating prompt second, matching the
        // indexes below.
        MainActivity main = AppRun.start("{\"conf\":{\"show\":\"false\",\"migrate\":\"true\","
                + "\"pkg\":\"com.example.next\",\"ratin\":\"true\"}}");
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(2, dialogs.size());
        ((AlertDialog) dialogs.get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        // The migration button opens the package from the config, not this app.
        assertEquals("market://details?id=com.example.next", store(main));
        ((AlertDialog) dialogs.get(1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals("market://details?id=melvaro.download.video.audio", store(main));
    }
}
