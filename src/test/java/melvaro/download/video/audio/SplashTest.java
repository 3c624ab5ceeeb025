/*
 * Checks the entry screen Splash: the string flags it puts on the intent for MainActivity from the
 * remote config, that a late ad answer starts nothing more, and what a refused storage permission
 * leads to. Config answers come from AppRun.config, and the ad stub fails every load on the next
 * looper turn. Every test but the last reaches the intent through AppRun.next.
 */
package melvaro.download.video.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import melvaro.download.video.audio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Splash passes migrate, pkg and ratin to MainActivity as string extras.
     */
    private static void assertFlags(Intent main, String migrate, String pkg, String ratin) {
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(migrate, main.getStringExtra("migrate"));
        assertEquals(pkg, main.getStringExtra("pkg"));
        assertEquals(ratin, main.getStringExtra("ratin"));
    }

    @Test
    public void unreachableConfigOpensTheMainScreenWithFlagsFalse() {
        // With no config answer all three extras hold the text "false".
        assertFlags(AppRun.start(null).getIntent(), "false", "false", "false");
    }

    @Test
    public void configFlagsReachTheMainScreenWithOrWithoutAnAd() {
        // With show true the stub ad fails to load, and Splash still moves on with the same flags
        // as without an ad.
        for (String show : new String[]{"false", "true"}) {
            assertFlags(AppRun.enter("{\"conf\":{\"show\":\"" + show + "\",\"inter\":\"unit\",\"migrate\":\"true\","
                    + "\"pkg\":\"com.example.next\",\"ratin\":\"true\"}}"), "true", "com.example.next", "true");
        }
        // A conf without pkg and ratin gives "false" for all three, migrate included, as an
        // unreachable config does.
        assertFlags(AppRun.enter("{\"conf\":{\"show\":\"false\",\"migrate\":\"true\"}}"), "false", "false", "false");
    }

    @Test
    public void adAnsweringAfterTheTimeoutOpensNoSecondMainScreen() {
        // Splash starts here without the permission granted, so it only asks. The field named
        // inter is then swapped by reflection for an ad that never answers on its own and hands
        // its listener to the test.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(splash).clearNextStartedActivities();
        AdListener[] ad = new AdListener[1];
        ReflectionHelpers.setField(splash, "inter", new InterstitialAd(splash) { // a slow ad
            @Override
            public void setAdListener(AdListener listener) {
                ad[0] = listener;
            }

            @Override
            public void loadAd(AdRequest request) {
            }
        });
        // Empty strings reach MainActivity as empty strings, as the check below shows.
        AppRun.config("{\"conf\":{\"show\":\"true\",\"inter\":\"u\",\"migrate\":\"\",\"pkg\":\"\",\"ratin\":\"\"}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Reports the grant directly, as the system would after the dialog.
        splash.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFlags(AppRun.next(splash), "", "", "");
        ad[0].onAdLoaded();
        ad[0].onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        // The late load and the late failure both arrive after Splash has already moved on, and
        // neither starts a second main screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void refusedStorageShowsToastThenSettingsDialog() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash asks for storage as soon as it is created.
        assertEquals(STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(splash).clearNextStartedActivities();
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // A rationale of true means the user can still be asked again, and Splash answers with a
        // toast.
        packageManager.setShouldShowRequestPermissionRationale(STORAGE, true);
        splash.onRequestPermissionsResult(0, new String[]{STORAGE}, denied);
        assertEquals("Please restart app and allow permission", ShadowToast.getTextOfLatestToast());

        // A rationale of false after a refusal means the system will not ask again. Splash then
        // offers a dialog whose button opens this app's details in Settings and finishes Splash.
        packageManager.setShouldShowRequestPermissionRationale(STORAGE, false);
        splash.onRequestPermissionsResult(0, new String[]{STORAGE}, denied);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:melvaro.download.video.audio", settings.getDataString());
        assertTrue(splash.isFinishing());
    }
}
