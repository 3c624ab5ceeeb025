/*
 * Test helpers that start the app as a user would. config() fakes what every https request
 * answers. enter() grants storage, starts Splash and waits for the intent Splash starts. start()
 * builds MainActivity from that intent. idle() and click() run the main looper one simulated
 * second after an action, so posted work, the 300 ms menu animation and the ad stub's answer
 * finish before assertions.
 */
package melvaro.download.video.audio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;

import melvaro.download.video.audio.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a user does: Splash with storage granted, then the main screen that it opens. */
class AppRun {

    /** What https addresses answer from now on: this text, or for null, nothing (unreachable). */
    static void config(String answer) {
        try {
            // A JVM accepts this factory only once; later calls throw an Error, caught below.
            // Returning null for other protocols leaves those to the JDK's own handlers.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    return new HttpURLConnection(url) {
                        @Override
                        public InputStream getInputStream() throws IOException {
                            // Read at each request rather than captured, so a later config() call
                            // changes the answer even though the factory from the first call
                            // stays.
                            String config = System.getProperty("config.answer");
                            if (config == null) throw new IOException("unreachable");
                            return new ByteArrayInputStream(config.getBytes());
                        }

                        @Override
                        public int getResponseCode() throws IOException {
                            // Reads first so that an unreachable config throws here too, instead
                            // of reporting 200.
                            getInputStream();
                            return HTTP_OK;
                        }

                        @Override
                        public void connect() {
                        }

                        @Override
                        public void disconnect() {
                        }

                        @Override
                        public boolean usingProxy() {
                            return false;
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
            // One factory serves the whole run and reads the answer when asked.
        }
        // A null answer clears the property, so every request then fails with IOException, as an
        // offline config would.
        if (answer == null) System.clearProperty("config.answer");
        else System.setProperty("config.answer", answer);
    }

    /** Starts Splash with storage granted; returns what it starts once the config has answered. */
    static Intent enter(String config) {
        config(config);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return next(Robolectric.buildActivity(Splash.class).setup().get());
    }

    static Intent next(Splash splash) {
        // Polls up to 1000 times, sleeping 10 ms of real time between simulated looper seconds.
        // Work off the main thread gets real time to finish, and the whole wait is capped at about
        // 10 s.
        for (int wait = 0; wait < 1000; wait++) {
            idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Splash never entered");
    }

    static MainActivity start(String config) {
        return Robolectric.buildActivity(MainActivity.class, enter(config)).setup().get();
    }

    /** Lets animations, fragment changes and broadcasts run out. */
    static void idle() {
        // idleFor runs only tasks due within the next simulated second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }
}
