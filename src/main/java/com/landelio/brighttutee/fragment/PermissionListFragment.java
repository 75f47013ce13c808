package com.landelio.brighttutee.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.landelio.brighttutee.R;
import com.landelio.brighttutee.dao.LectureSearcher;
import com.landelio.brighttutee.dao.PermissionStore;
import com.landelio.brighttutee.model.Lecture;
import com.landelio.brighttutee.model.Permission;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The student's stored permissions: each lecture's title, remaining views and expiry date.
 */
public class PermissionListFragment extends Fragment {

    public static PermissionListFragment newInstance(Bundle args) {
        PermissionListFragment fragment = new PermissionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_permission_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HashMap<String, String> titles = new HashMap<>();
        for (Lecture lecture : new LectureSearcher().search("")) {
            titles.put(lecture.getId(), lecture.getTitle());
        }
        ArrayList<String> rows = new ArrayList<>();
        for (Permission permission : new PermissionStore().getAll()) {
            rows.add(titles.get(permission.getLectureId()) + "\nRemaining views: " + permission.getRemaining()
                    + "\nExpires: " + permission.getExpiryDate());
        }
        ListView listView = view.findViewById(R.id.lvPermissions);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }
}
