package melvaro.download.video.audio;

/**
 * A video in the gallery. thumbnail is null from every caller.
 */
public class Movie {
    public final String name;
    public final Object thumbnail;
    /**
     * File.getPath() of a file in the public Movies folder; tapping the row opens it.
     */
    public final String path;

    public Movie(String name, Object thumbnail, String path) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.path = path;
    }

    /** The gallery list shows the name. */
    @Override
    public String toString() {
        return name;
    }
}
