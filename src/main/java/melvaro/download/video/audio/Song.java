package melvaro.download.video.audio;

/**
 * A song in the player, with its duration in milliseconds.
 */
public class Song {
    public final String name;
    public final String path;
    /**
     * Milliseconds, or 0 when Player.duration could not read it; 61000 shows as 1:01.
     */
    public final int duration;

    public Song(String name, String path, int duration) {
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

    /** The player's list shows the name on the first line. */
    @Override
    public String toString() {
        return name;
    }
}
