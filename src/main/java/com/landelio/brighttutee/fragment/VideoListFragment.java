/*
 * Shows one folder's lectures in a grid, keeping only lectures whose permission has a remaining
 * count other than "0", and starts the video player when an unlocked lecture is tapped. The folder
 * id is read from the arguments in onCreate; the list is loaded 100 ms after the view is created
 * and again 100 ms after each resume, each time replacing the adapter field that the item click
 * listener reads. A tap re-reads the lecture's permission, refuses expired or missing entries with
 * a message and opens the player only when the remaining count parses above zero.
 */
package com.landelio.brighttutee.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.landelio.brighttutee.AVideoActivity;
import com.landelio.brighttutee.R;
import com.landelio.brighttutee.adapter.LectureAdapter;
import com.landelio.brighttutee.dao.LectureSearcher;
import com.landelio.brighttutee.dao.PermissionStore;
import com.landelio.brighttutee.model.Lecture;
import com.landelio.brighttutee.model.Permission;
import com.landelio.brighttutee.util.AppConstants;
import com.landelio.brighttutee.util.ConnectionUtils;

import java.util.ArrayList;

public class VideoListFragment extends Fragment {
    private GridView gridView;
    private String folderId;
    private TextView emptyView;
    /**
     * Replaced on each load; the click listener reads whichever adapter is current at tap time.
     */
    private LectureAdapter adapter;

    /**
     * Keeps lectures in their given order when isUnlocked accepts them, reading the permission
     * table once per call; lectures without any permission entry are dropped.
     */
    private ArrayList<Lecture> filterByPermission(ArrayList<Lecture> lectureList){
        ArrayList<Lecture> unlocked = new ArrayList<>();
        ArrayList<Permission> permissionArrayList = new PermissionStore().getAll();
        for (int i =0;i<lectureList.size();i++){
            if(isUnlocked(permissionArrayList,lectureList.get(i).getId()))
                unlocked.add(lectureList.get(i));
        }
        return unlocked;
    }

    // Only the first permission found for the lecture decides
    private boolean isUnlocked(ArrayList<Permission> permissionArrayList, String lectureId){
        for (Permission p:permissionArrayList){
            if(p.getLectureId().equals(lectureId)) return !p.getRemaining().equals("0");
        }
        // No entry for the lecture counts as locked.
        return false;
    }

    public static VideoListFragment newInstance(Bundle args){
        VideoListFragment fragment= new VideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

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

        // The load is posted 100 ms later on the main thread's handler, so the view shows before
        // the queries run on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LectureSearcher lectureSearcher = new LectureSearcher();
                // The empty check counts the lectures left after filtering, so a folder whose
                // lectures are all locked shows the message.
                ArrayList<Lecture> lectures = filterByPermission(lectureSearcher.getLectures(folderId));
                if (lectures.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                adapter = new LectureAdapter(getActivity(), lectures);
                gridView.setAdapter(adapter);
            }
        }, 100);
        // The listener is set before the delayed load assigns adapter, and reads that field only
        // when a tap arrives.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The permission is looked up afresh from the store at tap time, not taken from
                // the filtered list.
                Permission permission = new PermissionStore().getPermission(adapter.getItem(position).getId());
                try{
                    if (permission!=null){
                        if(ConnectionUtils.isExpired(permission.getExpiryDate())){
                            ConnectionUtils.showMessage(getActivity(), AppConstants.ERROR, "Your video has been expired. Please sync data or contact to Administrator");
                            return;
                        }
                        // Every lecture here is treated as a video; a count of zero or below does
                        // nothing and shows no message. The Lecture object itself goes under the
                        // key filename.
                        if (Integer.parseInt(permission.getRemaining())>0){
                            Intent intent = new Intent(getActivity(), AVideoActivity.class);
                            intent.putExtra("filename", adapter.getItem(position));
                            startActivity(intent);
                        }
                    }else{
                        ConnectionUtils.showMessage(getActivity(), AppConstants.ERROR, "No permission found to play this video. Please sync data or contact to Administrator");
                    }

                }catch (Exception e){
                    // Any exception, for example a remaining value that is not a number, shows
                    // this generic message.
                    ConnectionUtils.showMessage(getActivity(), AppConstants.ERROR, "Please contact to Administrator to play.");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming reloads the list so permission changes made meanwhile are reflected; on first
        // display both this load and the one from onViewCreated run, each setting a new adapter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LectureSearcher lectureSearcher = new LectureSearcher();
                ArrayList<Lecture> lectures = filterByPermission(lectureSearcher.getLectures(folderId));
                if (lectures.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                adapter = new LectureAdapter(getActivity(), lectures);
                gridView.setAdapter(adapter);
            }
        }, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            // Without arguments folderId stays null and the lecture queries run with null.
            folderId = getArguments().getString("id");
        }
    }
}
