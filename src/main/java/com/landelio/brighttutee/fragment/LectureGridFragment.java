/*
 * Fills a grid with every course in CourseStore, showing a no-items message when the store is
 * empty.
 */
package com.landelio.brighttutee.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.landelio.brighttutee.R;
import com.landelio.brighttutee.adapter.CourseAdapter;
import com.landelio.brighttutee.dao.CourseStore;

public class LectureGridFragment extends Fragment {
    private GridView gridView;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_folder, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = view.findViewById(R.id.gvLecture);
        emptyView = view.findViewById(R.id.tvNoitem);
        emptyView.setVisibility(View.GONE);
        // The load runs 100 ms after the view is created, on the main thread's handler, so the
        // layout appears first and the query then runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CourseStore courseStore = new CourseStore();
                // The store is read once for the empty check and again for the adapter; the
                // adapter is set even when empty, leaving an empty grid beneath the message.
                if (courseStore.getAll().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                gridView.setAdapter(new CourseAdapter(getActivity(), courseStore.getAll()));
            }
        }, 100);
    }
}
