/*
 * Inflates a fixed layout and adds no behaviour of its own.
 */
package com.landelio.brighttutee.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landelio.brighttutee.R;

/**
 * The plain settings screen.
 */
public class SettingsFragment extends Fragment {

    /**
     * Arguments set here stay with the fragment across recreation, though onCreateView does not
     * read them.
     */
    public static SettingsFragment newInstance(Bundle args) {
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }
}
