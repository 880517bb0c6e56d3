package com.zenrefen.photoeditor.newshapecollage.fragments;

import androidx.fragment.app.Fragment;

/**
 * Font chooser of the collage text tool; the text tool is not wired, so it is never shown.
 */
public class FontFragment extends Fragment {
}
