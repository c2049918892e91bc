/*
 * An error view that shows a fixed layout in place of the article list;
 * UiHelpers.loadErrorFragment swaps it in.
 */
package com.lansator.leali.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansator.leali.meizu.blog.R;

/**
 * Takes the list's place when the feed cannot be downloaded or read.
 */
public class LoadErrorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_load_err, container, false);
    }
}
