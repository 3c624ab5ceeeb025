/*
 * Shows the .mp4 files of the public Movies folder as a list and opens a tapped file in whatever
 * app handles a video ACTION_VIEW. movieList is one static list that fill() refills in place and
 * that each new adapter wraps. The shown rows therefore change after fill() only once the adapter
 * is told of the change. onCreateView neither calls fill() nor notifies the adapter, so it shows
 * the list as it stands.
 */
package melvaro.download.video.audio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

/** The gallery of the .mp4 files that the MP4 screen saves. */
public class VideoFragment extends Fragment {
    public static ArrayList<Movie> movieList = new ArrayList<>();
    // Null until the gallery is first shown.
    public static ArrayAdapter<Movie> adapter;

    /** Refills movieList from the folder. */
    public static void fill() {
        // Cleared in place rather than replaced, so an adapter already wrapping this list keeps
        // seeing it.
        movieList.clear();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp4")) {
                    movieList.add(new Movie(file.getName(), null, file.getPath()));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new adapter for each view, but over the same static list, and the static field points
        // at the newest one.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, movieList);
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A file: link is accepted at the manifest's target SDK (23).
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(new File(movieList.get(position).path)), "video/mp4");
                // The type makes the chooser offer video players only. Without any, startActivity
                // throws ActivityNotFoundException.
                startActivity(intent);
            }
        });
        return list;
    }
}
