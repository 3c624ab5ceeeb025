/*
 * Formats milliseconds as minutes:seconds, dropping leftover ms; for example, 125500 gives "2:05"
 * and 3700000 gives "61:40", since minutes are not capped.
 */
package melvaro.download.video.audio;

public class Utility {

    public static String convertDuration(long duration){

        long totalSeconds = duration / 1000;


        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;


        return String.format("%d", minutes)+":"+String.format("%02d", seconds);

    }
}
