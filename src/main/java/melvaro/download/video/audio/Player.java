/*
 * Lists every .mp3 file in the public Music folder with its length and plays the one that is
 * tapped. Each onCreate rebuilds songList and mAdapter; both are public statics, so other classes
 * can reach the list and the adapter shown while the player is open. At most one MediaPlayer is
 * held: a tap releases the previous one before creating the next, and onStop releases it when the
 * screen goes away.
 */
package melvaro.download.video.audio;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

/** The music player of the .mp3 files that the MP3 screen saves. */
public class Player extends AppCompatActivity {
    // Both stay null until the player is first opened.
    public static ArrayList<Song> songList;
    public static ArrayAdapter<Song> mAdapter;
    private MediaPlayer mediaPlayer;

    /** The duration of an audio file in milliseconds, or 0 when it can't be read. */
    public static int duration(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(new File(path)));
            // extractMetadata returns text such as "125500". A missing key gives null, and
            // parseInt(null) throws NumberFormatException. That exception, like a setDataSource
            // failure, is a RuntimeException, so the catch turns it into 0.
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // Guarded so that a failure in release cannot replace the value that the try or catch
            // is already returning.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new list on each creation. listFiles has no set order, so the rows follow whatever
        // order the folder gives.
        songList = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp3")) {
                    songList.add(new Song(file.getName(), file.getAbsolutePath(), duration(this, file.getAbsolutePath())));
                }
            }
        }
        // simple_list_item_2 has two text lines. ArrayAdapter fills text1 with toString(), the
        // name, and this override writes the formatted duration into text2. MediaTest expects
        // 125500 ms to show as 2:05.
        mAdapter = new ArrayAdapter<Song>(this, android.R.layout.simple_list_item_2, android.R.id.text1, songList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text2)).setText(Utility.convertDuration(getItem(position).duration));
                return row;
            }
        };
        ListView list = new ListView(this);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Releasing first keeps one player alive. Without it the old track would go on
                // playing under the new one.
                stop();
                mediaPlayer = MediaPlayer.create(Player.this, Uri.fromFile(new File(songList.get(position).path)));
                // MediaPlayer.create returns null when the file cannot be prepared, so a bad file
                // plays nothing instead of crashing.
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }
        });
        setContentView(list);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops playback. The list stays for the next start.
        stop();
    }

    private void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
