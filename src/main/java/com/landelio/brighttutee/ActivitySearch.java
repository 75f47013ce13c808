/*
 * Lets the user search lectures by text and open a permitted one for playback. The search icon,
 * the keyboard's search action and every text edit all call searchLectures. That method queries
 * LectureSearcher, keeps the lectures whose permission entry allows views, and shows them through
 * a new LectureAdapter. Tapping a grid cell re-checks that lecture's permission for expiry and
 * remaining views before starting AVideoActivity.
 */
package com.landelio.brighttutee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landelio.brighttutee.dao.LectureSearcher;
import com.landelio.brighttutee.dao.PermissionStore;
import com.landelio.brighttutee.adapter.LectureAdapter;
import com.landelio.brighttutee.model.Lecture;
import com.landelio.brighttutee.model.Permission;
import com.landelio.brighttutee.util.AppConstants;
import com.landelio.brighttutee.util.ConnectionUtils;

import java.util.ArrayList;

@SuppressWarnings("Convert2Diamond")
public class ActivitySearch extends AppCompatActivity {

    private ImageView searchButton;
    private EditText searchView;
    private GridView gridView;
    /**
     * Replaced only when a search finds allowed lectures; item taps read it to get the tapped
     * Lecture.
     */
    private LectureAdapter adapter;

    /**
     * Builds a new searcher and, through filterAllowed, rereads every permission on each call,
     * which with the text watcher means on each edit.
     */
    private void searchLectures(String key) {

        LectureSearcher searchStore = new LectureSearcher();

        ArrayList<Lecture> list = filterAllowed(searchStore.search(key));
        // An empty result also detaches the grid's adapter so an earlier search's results do not
        // stay on screen.
        if (list.size() == 0) {
            Toast.makeText(ActivitySearch.this, "No Lecture exist.", Toast.LENGTH_SHORT).show();
            gridView.setAdapter(null);
        } else {
            adapter = new LectureAdapter(ActivitySearch.this, list);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Keeps the searched order and drops lectures that fail isAllowed; permissions are loaded once
     * per call and scanned per lecture, so work grows as lectures times permissions.
     */
    private ArrayList<Lecture> filterAllowed(ArrayList<Lecture> found) {

        ArrayList<Lecture> lectures = new ArrayList<Lecture>();
        ArrayList<Permission> permissions = new PermissionStore().getAll();

        for (int i = 0; i < found.size(); i++) {
            String lectureId = found.get(i).getId();
            if (isAllowed(permissions, lectureId))
                lectures.add(found.get(i));
        }
        return lectures;
    }

    private boolean isAllowed(ArrayList<Permission> permissions, String lectureId) {

        // the first permission entry for the lecture decides
        for (Permission permission : permissions) {
            // Only the exact string "0" blocks; "3" or "00" allow, and a lecture with no entry is
            // hidden. With entries {L1,"0"} then {L1,"3"}, L1 is hidden.
            if (permission.getLectureId().equals(lectureId))
                return !permission.getAllowedViews().equals("0");
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        searchButton = findViewById(R.id.ivSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the icon rejects empty text; the text watcher still searches when the box
                // is cleared.
                if (searchView.getText().toString().length() == 0){
                    Toast.makeText(ActivitySearch.this, "Please enter text to search", Toast.LENGTH_SHORT).show();
                return;
                }
                else
                ConnectionUtils.hideKeyboard(ActivitySearch.this);
                    // Only hiding the keyboard is in the else branch, yet this line is reached
                    // only for non-empty text because the empty case returned.
                    searchLectures(searchView.getText().toString());
            }
        });

        searchView = findViewById(R.id.etSearchView);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchLectures(searchView.getText().toString());

            }
        });


        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchLectures(searchView.getText().toString());
                    // Returning true consumes the search action; other editor actions fall through
                    // to default handling.
                    return true;
                }
                return false;
            }
        });
        gridView = findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                PermissionStore permissionStore = new PermissionStore();
                String lectureId = adapter.getItem(position).getId();
                // Read again at tap time rather than reused from the search, so expiry and counts
                // reflect the store as it is now.
                Permission permission = permissionStore.getPermission(lectureId);
                Intent intent;
                try {
                    if (permission != null) {
                        // An expired entry only alerts; otherwise the view count must parse above
                        // zero to open the video, and zero opens nothing.
                        if (ConnectionUtils.isExpired(permission.getExpiryDate())) {
                            ConnectionUtils.showAlert(ActivitySearch.this, AppConstants.ERROR,
                                    "Your video has been expired. Please sync data or contact to Administrator");
                        }
                        else if (Integer.parseInt(permission.getAllowedViews()) > 0) {
                            intent = new Intent(ActivitySearch.this, AVideoActivity.class);
                            intent.putExtra("filename", adapter.getItem(position));
                            startActivity(intent);
                        }
                    } else {
                        ConnectionUtils.showAlert(ActivitySearch.this, AppConstants.ERROR,
                                "No permission found to play this video. Please sync data or contact to Administrator");
                    }
                } catch (Exception e) {
                    // Any exception, such as a view count that parseInt cannot read, ends in this
                    // generic alert.
                    ConnectionUtils.showAlert(ActivitySearch.this, AppConstants.ERROR, "Please contact to Administrator to play.");

                }
            }
        });
    }
}
