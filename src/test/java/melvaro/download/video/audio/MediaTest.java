/*
 * Drives downloads, the gallery and the music player through the real screens against
 * Robolectric's shadow DownloadManager, media player and metadata retriever. No file is really
 * fetched. Completion is faked by sending ACTION_DOWNLOAD_COMPLETE for each queued id, and the
 * expected folder contents are either created as empty files or registered with the metadata
 * shadow beforehand.
 */
package melvaro.download.video.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import melvaro.download.video.audio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Downloads, the gallery and the music player. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static void download(MainActivity main, String link) {
        ((EditText) main.findViewById(R.id.link)).setText(link);
        main.findViewById(R.id.download).performClick();
    }

    /** Finishes every enqueued download, the newest first, with the broadcast that the system sends. */
    private static void finishAll() {
        List<Long> ids = new ArrayList<>();
        Cursor rows = downloads().query(new DownloadManager.Query());
        while (rows.moveToNext()) ids.add(0, rows.getLong(rows.getColumnIndex(DownloadManager.COLUMN_ID)));
        for (long id : ids) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        AppRun.idle();
    }

    /**
     * Creates the public folder and any named empty files and returns the folder. With no names it
     * only yields the path.
     */
    private static File folder(String type, String... names) throws IOException {
        File folder = Environment.getExternalStoragePublicDirectory(type);
        folder.mkdirs();
        for (String name : names) new File(folder, name).createNewFile();
        return folder;
    }

    private static ListView gallery(MainActivity main) {
        AppRun.click(main, R.id.gallery);
        // The fragment's root view is the ListView that VideoFragment returns.
        return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.frame1).getView();
    }

    @Test
    public void twoFinishedMp4DownloadsJoinTheShownGalleryOnceEach() throws IOException {
        // A first MainActivity is started and destroyed before the tested one. Anything it leaves
        // registered or static must not add a row twice, which the count of 2 below checks.
        Robolectric.buildActivity(MainActivity.class, AppRun.enter(null)).setup().destroy(); // left at exit
        MainActivity main = AppRun.start(null);
        AppRun.click(main, R.id.grp_mp4);
        download(main, "https://example.com/videos/first.webm");
        // The two links are named first.mp4 and watch.mp4, since the extension or query of each
        // link is dropped and .mp4 added.
        download(main, "https://example.com/watch?v=2");
        assertEquals(main.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        ListView gallery = gallery(main);
        // Nothing has finished yet, and the shadow DownloadManager writes no file, so the gallery
        // starts empty.
        assertEquals(0, gallery.getCount());

        finishAll();
        File movies = folder(Environment.DIRECTORY_MOVIES);
        List<String> paths = new ArrayList<>();
        for (Movie movie : VideoFragment.movieList) paths.add(movie.path);
        // watch.mp4 comes first because finishAll reports the newer download first. The shown
        // count of 2 proves the adapter was told.
        assertEquals(Arrays.asList(new File(movies, "watch.mp4").getPath(), new File(movies, "first.mp4").getPath()), paths);
        assertEquals(2, gallery.getCount());
    }

    @Test
    public void finishedMp3JoinsTheOpenPlayerWithItsDuration() throws IOException {
        MainActivity main = AppRun.start(null);
        AppRun.click(main, R.id.grp_mp3);
        download(main, "https://example.com/song.mp3");
        File song = new File(folder(Environment.DIRECTORY_MUSIC), "song.mp3");
        // The duration is registered under the same file Uri that Player.duration hands to
        // setDataSource, before the download completes, so reading it at completion finds 125500.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, Uri.fromFile(song)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "125500");
        AppRun.click(main, R.id.grp_mplr);
        Robolectric.buildActivity(Player.class, shadowOf(main).getNextStartedActivity()).setup();
        // The song file was never created, so the folder scan finds nothing until the completion.
        assertEquals(0, Player.songList.size());

        finishAll();
        assertEquals(song.getPath(), Player.songList.get(0).path);
        assertEquals(125500, Player.songList.get(0).duration);
    }

    @Test
    public void emptyLinkEnqueuesNothing() {
        MainActivity main = AppRun.start(null);
        download(main, "");
        assertEquals(main.getString(R.string.bad_link), ShadowToast.getTextOfLatestToast());
        // An empty string fails URLUtil.isNetworkUrl, so only the bad_link toast appears and no
        // request reaches DownloadManager.
        assertEquals(0, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void galleryListsMp4FilesAndOpensTheTappedOneInAVideoPlayer() throws IOException {
        // notes.txt is left out by the .mp4 filter, giving 2 rows.
        folder(Environment.DIRECTORY_MOVIES, "a.mp4", "b.mp4", "notes.txt");
        MainActivity main = AppRun.start(null);
        ListView gallery = gallery(main);
        assertEquals(2, gallery.getCount());

        shadowOf(gallery).performItemClick(1);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The expected Uri comes from the row itself, because listFiles gives no fixed order.
        assertEquals(Uri.fromFile(new File(((Movie) gallery.getItemAtPosition(1)).path)), play.getData());
        assertEquals("video/mp4", play.getType());
    }

    @Test
    public void playerListsSongsWithDurationsAndPlaysTheTappedOne() throws IOException {
        File music = folder(Environment.DIRECTORY_MUSIC, "one.mp3", "two.mp3", "cover.jpg");
        // Each song gets a duration for the list and a MediaInfo so that MediaPlayer.create can
        // prepare it in the shadow.
        for (String[] song : new String[][]{{"one.mp3", "125500"}, {"two.mp3", "61000"}}) {
            DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(music, song[0])));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, song[1]);
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo());
        }
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each created player's shadow in creation order, so index 0 is the first tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = AppRun.start(null);
        AppRun.click(main, R.id.grp_mplr);
        ActivityController<Player> player = Robolectric.buildActivity(Player.class, shadowOf(main).getNextStartedActivity()).setup();
        // The ListView that Player passes to setContentView is the only child of the content
        // frame.
        ListView list = (ListView) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);

        HashSet<String> rows = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Calling the adapter's getView runs Player's override, which is what fills text2 with
            // the duration.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        // Compared as a set because the folder order is not fixed. 125500 ms is 2:05 and 61000 ms
        // is 1:01.
        assertEquals(new HashSet<>(Arrays.asList("one.mp3 2:05", "two.mp3 1:01")), rows);

        shadowOf(list).performItemClick(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        shadowOf(list).performItemClick(1);
        // The second tap releases the first player, which Robolectric reports as END, before
        // starting the new one.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        // onStop releases the playing player as well.
        player.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }
}
