/*
 * Only inflates its layout; it has no listeners and loads no data.
 */
package com.landelio.brighttutee.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landelio.brighttutee.R;

/**
 * A plain support screen.
 */
public class SupportFragment extends Fragment {

    /**
     * setArguments keeps the bundle with the fragment across recreation, but nothing here reads
     * it.
     */
    public static SupportFragment newInstance(Bundle args) {
        SupportFragment fragment = new SupportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_support, container, false);
    }
}
