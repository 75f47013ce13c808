/*
 * On each tap of the search button, queries the lecture table for the typed text and replaces the
 * grid's adapter with the results.
 */
package com.landelio.brighttutee.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.landelio.brighttutee.R;
import com.landelio.brighttutee.adapter.LectureAdapter;
import com.landelio.brighttutee.dao.LectureSearcher;

/**
 * Searches the stored lectures by title.
 */
public class SearchFragment extends Fragment {

    /**
     * The given arguments are attached to the fragment but never read by this screen.
     */
    public static SearchFragment newInstance(Bundle args) {
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText searchView = view.findViewById(R.id.etSearch);
        final GridView gridView = view.findViewById(R.id.gvLectures);
        view.findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is not trimmed, so any surrounding spaces must also appear in a title to
                // match, and an empty key lists every lecture. The query runs on the main thread.
                String key = searchView.getText().toString();
                // A fresh adapter per search drops the earlier results instead of merging them.
                gridView.setAdapter(new LectureAdapter(getActivity(), new LectureSearcher().search(key)));
            }
        });
    }
}
