package melvaro.download.video.audio;

import android.os.Environment;

/**
 * The audio download screen: as MP4, but saved as an .mp3 file in the public Music folder, which
 * the player reads.
 */
public class MP3 extends MP4 {
    /**
     * Runs after MP4's field initializers, so these two values replace the video ones.
     */
    public MP3() {
        folder = Environment.DIRECTORY_MUSIC;
        suffix = ".mp3";
    }
}
