/*
 * Shows the download form and, on a tap of its button, turns the typed link into a DownloadManager
 * request. The listener reads folder and suffix only when it runs, so the MP3 subclass, which sets
 * both in its constructor, reuses the whole screen for audio. A link that is not http or https
 * stops at a toast and nothing is enqueued. Otherwise the file is named after the link, placed in
 * the shared public folder for the type, and a second toast confirms the start.
 */
package melvaro.download.video.audio;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;

/** The video download screen. MP3 changes only the folder and the suffix. */
public class MP4 extends Fragment {
    /**
     * Field initializers run before the MP3 constructor body, so in MP3 these defaults are
     * replaced before any view exists.
     */
    String folder = Environment.DIRECTORY_MOVIES;
    String suffix = ".mp4";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.download, container, false);
        view.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = ((EditText) view.findViewById(R.id.link)).getText().toString().trim();
                // DownloadManager takes only http and https links.
                if (!URLUtil.isNetworkUrl(link)) {
                    Toast.makeText(getContext(), R.string.bad_link, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name comes from the link, with its own extension replaced by this screen's.
                String name = URLUtil.guessFileName(link, null, null).replaceFirst("\\.\\w+$", "") + suffix;
                File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link))
                        .setTitle(name)
                        .setDestinationUri(Uri.fromFile(file));
                ((DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                // The request is only queued. The file does not exist until DownloadManager
                // finishes.
                Toast.makeText(getContext(), R.string.download_started, Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }
}
