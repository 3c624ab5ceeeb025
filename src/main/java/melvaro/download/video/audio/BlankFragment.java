package melvaro.download.video.audio;

import androidx.fragment.app.Fragment;

/**
 * Fills the content frame while the menu covers the screen. It has no view of its own.
 */
public class BlankFragment extends Fragment {
}
