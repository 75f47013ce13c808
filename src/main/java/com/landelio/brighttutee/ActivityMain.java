/*
 * The main screen hosts content fragments, a navigation drawer and a bottom bar, and refreshes
 * local tables from a server. A sync is a chain of POST requests: courses, subjects, chapters,
 * lectures, then registrations. Each step is started from the previous step's success handler, and
 * all steps share one static progress dialog, which any failure dismisses. Every step empties its
 * local store and refills it from the reply, except registrations, which are merged by last-update
 * value; after the last step the lecture grid is shown. On resume, stored play-history rows are
 * uploaded one at a time, and rows the server confirms are deleted.
 */
package com.landelio.brighttutee;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import com.landelio.brighttutee.dao.ChapterStore;
import com.landelio.brighttutee.dao.CourseStore;
import com.landelio.brighttutee.dao.LectureSearcher;
import com.landelio.brighttutee.dao.PermissionStore;
import com.landelio.brighttutee.dao.PlayHistoryStore;
import com.landelio.brighttutee.dao.SubjectStore;
import com.landelio.brighttutee.helper.AppSettings;
import com.landelio.brighttutee.helper.MenuAdapter;
import com.landelio.brighttutee.model.ChapterResponse;
import com.landelio.brighttutee.model.CourseResponse;
import com.landelio.brighttutee.model.FaqResponse;
import com.landelio.brighttutee.model.LectureResponse;
import com.landelio.brighttutee.model.Permission;
import com.landelio.brighttutee.model.PlayHistoryResponse;
import com.landelio.brighttutee.model.PlayItem;
import com.landelio.brighttutee.model.RegistrationResponse;
import com.landelio.brighttutee.model.SubjectResponse;
import com.landelio.brighttutee.fragment.FaqsFragment;
import com.landelio.brighttutee.fragment.LectureGridFragment;
import com.landelio.brighttutee.fragment.PermissionListFragment;
import com.landelio.brighttutee.fragment.SearchFragment;
import com.landelio.brighttutee.fragment.SettingsFragment;
import com.landelio.brighttutee.fragment.SupportFragment;
import com.landelio.brighttutee.fragment.VideoFolderFragment;
import com.landelio.brighttutee.fragment.VideoListFragment;
import com.landelio.brighttutee.util.AppConstants;
import com.landelio.brighttutee.util.ConnectionUtils;
import com.landelio.brighttutee.util.PreferenceStore;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityMain extends AppCompatActivity {
    /**
     * Last fragment built by showFragment; it is handed to the transaction and given the bundle as
     * its arguments.
     */
    private Fragment currentFragment;
    private TextView userName;
    private ImageView syncImage;
    /**
     * True until the first showFragment call clears it; onResume uses it to warn an offline user
     * and show the default grid only before any fragment has been shown.
     */
    private boolean firstLoad = true;
    ListView menuList;
    private CircleImageView profileImage;
    private BottomNavigationView bottomNav;
    /**
     * Static dialog shared by the whole sync chain. Each fetchAllData call creates a new one, and
     * fetchCourses shows it, so the chain methods must only run after fetchAllData has set it;
     * every step dismisses it on error.
     */
    public static ProgressDialog progress;
    /**
     * Snapshot of pending play-history rows loaded in onResume; syncPlayHistory walks it by index,
     * so it must be set before the first upload starts.
     */
    private ArrayList<PlayItem> playItems;
    private ImageView syncGif;
    /**
     * Copy of the stored "SPLASH_SCREEN" setting. A value of "0" makes onCreate sync at once; any
     * other value shows the confirmation dialog first. A successful registration step stores "1".
     */
    private String splashFlag = "";
    /**
     * Kept in a field so the dialog's button handlers, created in showUpdateDialog, can dismiss
     * it.
     */
    private Dialog updateDialog;

    // Uploads one pending play-history entry, then continues with the next one
    private void syncPlayHistory(final PlayItem item, final int index) {
        // Posts the item's fields (see getParams). Uploads run one after another: the next item is
        // sent only from this success handler, so a network error or an unparsable reply stops the
        // walk, and the remaining rows wait for the next onResume.
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://lessons.example/api/fetch_upload_playHistory", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Sam_Response_play_his", response.toString());
                try {
                    // A malformed reply throws here and lands in the catch below, which prints the
                    // stack trace and sends nothing further.
                    PlayHistoryResponse playHistoryResponse = new Gson().fromJson(response, PlayHistoryResponse.class);
                    // Only a 200 status deletes the local row. For any other status the row stays
                    // stored, so it is sent again on a later resume, but the walk still moves on.
                    if (playHistoryResponse.getStatus() == 200) {
                        PlayHistoryStore playHistoryStore = new PlayHistoryStore();
                        playHistoryStore.deleteById(item.getId());
                        playHistoryStore.close();
                    }

                    // Continues while another item exists. With three items, index 0 leads to 1
                    // and index 1 leads to 2; index 2 stops, because size 3 is not greater than 3.
                    if (playItems.size()>(index+1)){
                        syncPlayHistory(playItems.get(index+1), index+1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Response : ", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields come straight from the PlayItem getters; Volley builds the body from
                // them when the request is sent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("lid", item.getLid());
                params.put("user_id", item.getUserId());
                params.put("reg_id", item.getRegId());
                params.put("admin_id", item.getAdminId());
                params.put("duration", item.getDuration());
                params.put("lecture", item.getLecture());
                params.put("datetime", item.getDatetime());
                params.put("last_update", item.getLastUpdate());
                return params;
            }
        };
        // Ten-second timeout per attempt, with Volley's default retry count and backoff
        // multiplier; every request in this class uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Each call creates a new Volley request queue just for this one request.
        Volley.newRequestQueue(this).add(stringRequest);

    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and hides the window in the recent-apps preview;
        // keep-screen-on stops the display from sleeping while this activity is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        profileImage = findViewById(R.id.ivProfile_image);
        // Read before anything else uses it, because the branch further down chooses between an
        // immediate sync and the update prompt.
        splashFlag = AppSettings.getString(ActivityMain.this, "SPLASH_SCREEN");
        Log.d("dadagfsga", splashFlag);
        bottomNav = findViewById(R.id.navigation);
        FloatingActionButton fab = findViewById(R.id.fab);
        // Re-runs the full sync and the FAQ fetch with the stored admin id; the button is hidden
        // on the next line.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchAllData(PreferenceStore.getInstance(ActivityMain.this).getString("admin_id"), true);
                fetchFaqs();
            }
        });
        fab.setVisibility(View.GONE);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Class Viewer");


        syncGif = findViewById(R.id.scyn_gif);
        syncImage = findViewById(R.id.scyn);
        userName = findViewById(R.id.tvUsername);
        // Shows the name stored in preferences under "name".
        userName.setText(PreferenceStore.getInstance(this).getString("name"));
        menuList = findViewById(R.id.lvMenu);
        menuList.setAdapter(new MenuAdapter(this, ConnectionUtils.getMenuItems()));
        // Glide loads the animated sync drawable into syncGif so it plays.
        Glide.with(this).load(R.drawable.sync_gif).into(syncGif);
        // When offline, only the animated image is hidden and nothing is fetched. When online, the
        // sync icon is hidden, the whole back stack is cleared, and the user must confirm in the
        // dialog before any fetch starts.
        syncImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConnectionUtils.isConnected(ActivityMain.this)) {
                    syncGif.setVisibility(View.GONE);
                } else {
                    syncImage.setVisibility(View.GONE);
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    showUpdateDialog();
                }
            }
        });


        // "0" fetches FAQs and syncs straight away without asking. Any other value, including a
        // flag never stored before, shows the dialog, whose Cancel goes directly to the lecture
        // grid from local data.
        if (splashFlag.equalsIgnoreCase("0")) {
            fetchFaqs();
            fetchAllData(PreferenceStore.getInstance(ActivityMain.this).getString("admin_id"), true);
        } else {
            showUpdateDialog();
        }

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each drawer tap first clears the whole back stack, so the chosen screen becomes
                // the only entry.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Positions map to screens: 0 is the grid, 1 is support, 2 is the PROFILE code and
                // 3 is FAQs. Any other position only clears the stack and closes the drawer.
                if (position == 0) {
                    showFragment(VIDEOS, null);
                } else if (position == 1) {
                    getSupportFragmentManager().popBackStack(2, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    showFragment(SUPPORT, null);
                } else if (position == 2) {
                    getSupportFragmentManager().popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    showFragment(PROFILE, null);
                } else if (position == 3) {
                    getSupportFragmentManager().popBackStack(2, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    showFragment(FAQS, null);
                }
                // The drawer closes after the fragment transaction is committed, whichever
                // position was tapped.
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.START);
            }
        });

        // Home, support and profile clear the whole back stack before showing their fragment.
        // Search opens a separate activity and leaves the stack alone. Every branch reports the
        // item as selected by returning true.
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.llHome:
                        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        showFragment(VIDEOS, null);
                        return true;
                    case R.id.lvPermission:
                        getSupportFragmentManager().popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        showFragment(PERMISSION, null);
                        return true;
                    case R.id.Support:
                        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        showFragment(SUPPORT, null);
                        return true;
                    case R.id.llProfile:
                        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        showFragment(PROFILE, null);
                        break;
                    case R.id.llSearch:
                        Intent intent = new Intent(ActivityMain.this, ActivitySearch.class);
                        startActivity(intent);

                        return true;
                }
                return true;
            }
        });
    }

    /**
     * Third link of the chain. On a 200 status the chapter table is emptied, refilled from the
     * reply, and lectures are fetched next. Any other status, a parse exception or a network error
     * dismisses the shared dialog and ends the chain, so the later tables keep their old rows.
     */
    private void fetchChapters(final String adminId, final boolean fetchFully) {
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://lessons.example/api/fetch_chapter_tb", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Chapter_TB_Response: ", response.toString());
                try {
                    ChapterResponse chapterResponse = new Gson().fromJson(response, ChapterResponse.class);
                    if (chapterResponse.getStatus() == 200) {
                        ChapterStore chapterStore = new ChapterStore();
                        // Full replacement: because the table is cleared first, chapters the
                        // server no longer returns are removed locally.
                        chapterStore.deleteAll();
                        for (int i = 0; i < chapterResponse.getData().size(); i++) {
                            chapterStore.insert(chapterResponse.getData().get(i));
                        }
                        chapterStore.close();
                        // fetchFully is only passed along here; within the chain, only
                        // fetchCourses reads it.
                        fetchLectures(adminId, fetchFully);
                    } else {
                        progress.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin_id", adminId);
                // The user id is read from preferences when Volley builds the body, not when the
                // request object is created.
                params.put("user_id", PreferenceStore.getInstance(ActivityMain.this).getString("user_id"));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * First link of the chain: shows the shared dialog as non-cancelable and requests courses. On
     * a 200 status the course table is replaced and fetchSubjects follows; otherwise the dialog is
     * dismissed and the chain stops.
     */
    private void fetchCourses(final String adminId, final boolean fetchFully) {
        if (fetchFully && splashFlag.equalsIgnoreCase("0")) {
            progress.show();
            progress.setCancelable(false);
        }
        // Reached on every call, whatever fetchFully and the splash flag hold.
        progress.show();
        progress.setCancelable(false);

        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://lessons.example/api/fetch_course_tb", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("COurse_DB_Response : ", response.toString());
                try {
                    CourseResponse courseResponse = new Gson().fromJson(response, CourseResponse.class);
                    if (courseResponse.getStatus() == 200) {
                        CourseStore courseStore = new CourseStore();
                        // Same clear-then-insert pattern as the other tables, so the course table
                        // mirrors the latest reply.
                        courseStore.deleteAll();
                        for (int i = 0; i < courseResponse.getData().size(); i++) {
                            courseStore.insert(courseResponse.getData().get(i));
                        }
                        courseStore.close();
                        fetchSubjects(adminId, fetchFully);
                    } else {
                        progress.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin_id", adminId);
                params.put("user_id", PreferenceStore.getInstance(ActivityMain.this).getString("user_id"));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Volley.newRequestQueue(this).add(stringRequest);
    }

    // Sync chain: courses -> subjects -> chapters -> lectures -> registrations
    private void fetchAllData(final String adminId, final boolean fetchFully) {
        // When offline, nothing happens: no dialog is created, no request is sent, and every store
        // keeps its old rows.
        if (ConnectionUtils.isConnected(this)) {
            // Replaces the static reference before fetchCourses shows it; every later step
            // dismisses this same instance.
            progress = new ProgressDialog(this);
            progress.setMessage("Please Wait...");
            fetchCourses(adminId, fetchFully);
        }
    }

    /**
     * Fourth link. It posts only admin_id, replaces the lecture table on a 200 status and then
     * hands off to fetchRegistrations; failures dismiss the dialog and end the chain.
     */
    private void fetchLectures(final String adminId, final boolean fetchFully) {
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://lessons.example/api/fetch_lecture_tb", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("LECTURE_TB_Response : ", response.toString());
                try {
                    LectureResponse lectureResponse = new Gson().fromJson(response, LectureResponse.class);
                    if (lectureResponse.getStatus() == 200) {
                        LectureSearcher lectureSearcher = new LectureSearcher();
                        lectureSearcher.deleteAll();
                        for (int i = 0; i < lectureResponse.getData().size(); i++) {
                            lectureSearcher.insert(lectureResponse.getData().get(i));
                        }

                        lectureSearcher.close();
                        fetchRegistrations(adminId, fetchFully);
                    } else {
                        progress.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin_id", adminId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Last link. The dialog is dismissed as soon as any reply arrives. Whatever the status, the
     * reply handler ends by marking the data as synced and showing the lecture grid. A network
     * error also shows the grid, but it does not set the synced flag.
     */
    private void fetchRegistrations(final String adminId, final boolean fetchFully) {
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://lessons.example/api/fetch_regfile_tb", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                Log.e("REGISTER_TB_Response : ", response.toString());
                try {
                    RegistrationResponse registrationResponse = new Gson().fromJson(response, RegistrationResponse.class);
                    if (registrationResponse.getStatus() == 200) {

                        PermissionStore permissionStore = new PermissionStore();
                        // Keep the stored permission unless the server sent a changed one
                        ArrayList<Permission> merged = new ArrayList<>();
                        // For each server row with an id already stored: if the last-update values
                        // match, the stored copy is kept; if they differ, the server copy is
                        // taken. New ids always take the server copy. Example: stored id 7 with
                        // value A and server id 7 with A keeps the stored object; a server value
                        // of B takes the server object.
                        for (int i = 0; i < registrationResponse.getData().size(); i++) {
                            if (permissionStore.findById(registrationResponse.getData().get(i).getId()) != null) {
                                if (!permissionStore.findById(registrationResponse.getData().get(i).getId()).getLastUpdate().equals(registrationResponse.getData().get(i).getLastUpdate())) {
                                    permissionStore.deleteById(registrationResponse.getData().get(i).getId());
                                    merged.add(registrationResponse.getData().get(i));
                                } else {
                                    merged.add(permissionStore.findById(registrationResponse.getData().get(i).getId()));
                                }
                            } else {
                                merged.add(registrationResponse.getData().get(i));
                            }
                        }

                        // The table is then emptied and refilled from the merged list, so stored
                        // rows whose ids the server did not return are dropped.
                        permissionStore.deleteAll();
                        // Logs the size right after clearing, before the merged rows are inserted.
                        Log.e("Total Permissin : ", "" + permissionStore.getAll().size());
                        for (int i = 0; i < merged.size(); i++) {
                            permissionStore.insert(merged.get(i));
                        }
                        permissionStore.close();

                        // Refreshes the field from settings, so it holds the stored value from
                        // before this step writes "1".
                        splashFlag = AppSettings.getString(ActivityMain.this, "SPLASH_SCREEN");
                        if (splashFlag.equalsIgnoreCase("0")) {
                        }
                        // From now on, onCreate shows the confirmation dialog instead of syncing
                        // at once.
                        AppSettings.putString(ActivityMain.this, "SPLASH_SCREEN", "1");
                    } else {
                        progress.dismiss();
                        if (firstLoad) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progress.dismiss();

                    if (firstLoad) {
                    }
                }
                // Set even when the status was not 200 or parsing failed; onResume reads it to
                // decide whether to warn an offline user.
                PreferenceStore.getInstance(ActivityMain.this).putBoolean("data_syncd", true);
                showFragment(VIDEOS, null);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                if (firstLoad) {
                }
                showFragment(VIDEOS, null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin_id", adminId);
                params.put("user_id", PreferenceStore.getInstance(ActivityMain.this).getString("user_id"));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Second link: on a 200 status it replaces the subject table and continues with fetchChapters;
     * any failure dismisses the dialog and stops the chain.
     */
    private void fetchSubjects(final String adminId, final boolean fetchFully) {
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://lessons.example/api/fetch_subject_tb", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("FECH_SUBJ_Respons: ", response.toString());
                try {
                    SubjectResponse subjectResponse = new Gson().fromJson(response, SubjectResponse.class);
                    if (subjectResponse.getStatus() == 200) {
                        SubjectStore subjectStore = new SubjectStore();
                        subjectStore.deleteAll();
                        for (int i = 0; i < subjectResponse.getData().size(); i++) {
                            subjectStore.insert(subjectResponse.getData().get(i));
                        }
                        subjectStore.close();
                        fetchChapters(adminId, fetchFully);
                    } else {
                        progress.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("admin_id", adminId);
                params.put("user_id", PreferenceStore.getInstance(ActivityMain.this).getString("user_id"));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Volley.newRequestQueue(this).add(stringRequest);
    }


    /**
     * Asks before syncing. Cancel skips the sync and shows the grid from the current local data.
     * OK fetches FAQs and runs the full sync, and the registration step then shows the grid. A new
     * dialog is built on each call and stored in updateDialog.
     */
    private void showUpdateDialog() {
        updateDialog = new Dialog(this);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setContentView(R.layout.update);
        updateDialog.show();
        final Button cancelButton = updateDialog.findViewById(R.id.btnCancle);
        final Button okButton = updateDialog.findViewById(R.id.btnOk);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateDialog.dismiss();
                showFragment(VIDEOS, null);

            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateDialog.dismiss();
                fetchFaqs();
                fetchAllData(PreferenceStore.getInstance(ActivityMain.this).getString("admin_id"), true);

            }
        });
    }


    /**
     * Screen codes accepted by showFragment; any other value takes its default branch.
     */
    public final static int VIDEOS = 111;
    public final static int FOLDER = 333;
    public final static int VIDEO_LIST = 222;
    public final static int SETTINGS = 444;
    public final static int FAQS = 999;
    public final static int SUPPORT = 666;
    public static final int PERMISSION = 555;
    public static final int PROFILE = 1111;

    /**
     * Builds the fragment for a code, swaps it into the container, and pushes the transaction onto
     * the back stack, so Back returns to the previous screen. Any exception is caught and ignored,
     * leaving the current screen in place.
     */
    public void showFragment(int fragment, Bundle bundle) {
        try {
            // Cleared before anything can fail, so even a call that throws ends onResume's
            // first-load handling.
            firstLoad = false;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            boolean known = true;
            switch (fragment) {
                case VIDEOS:
                    // The grid is created directly and gets the bundle through setArguments below;
                    // the other screens pass the bundle to their newInstance.
                    currentFragment = new LectureGridFragment();
                    break;
                case FAQS:
                    currentFragment = FaqsFragment.newInstance(bundle);
                    break;
                case VIDEO_LIST:
                    currentFragment = VideoListFragment.newInstance(bundle);
                    break;
                case FOLDER:
                    currentFragment = VideoFolderFragment.newInstance(bundle);
                    break;
                case SETTINGS:
                    currentFragment = SettingsFragment.newInstance(bundle);
                    break;
                case SUPPORT:
                    currentFragment = SupportFragment.newInstance(bundle);
                    break;
                case PERMISSION:
                    currentFragment = PermissionListFragment.newInstance(bundle);
                    break;
                case PROFILE:
                    currentFragment = SearchFragment.newInstance(bundle);
                    break;
                default:
                    known = false;
                    break;
            }
            // Unknown codes keep the current fragment without placing it again
            if (known) {
                ft.replace(R.id.container, currentFragment);
            }
            currentFragment.setArguments(bundle);

            // Each call adds one back-stack entry; onBackPressed pops entries while more than one
            // remains.
            ft.addToBackStack(null);
            ft.commit();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it pops a fragment while more than one entry
        // is stacked; with one entry or none, it shows a toast and finishes the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                Toast.makeText(ActivityMain.this, "Want Exit...", Toast.LENGTH_LONG).show();
                this.finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings action clears the back stack, then reruns the FAQ fetch and the full sync
        // without asking first.
        if (id == R.id.action_settings) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fetchFaqs();
            fetchAllData(PreferenceStore.getInstance(ActivityMain.this).getString("admin_id"), true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches FAQ data on its own, without the shared dialog and outside the sync chain. On a
     * success status, the raw reply text, not the parsed object, is saved under "faqs_string". A
     * failure is only logged and leaves any earlier copy in place.
     */
    public void fetchFaqs() {
        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                "https://lessons.example/api/fetch_faq_tb",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response : ", response.toString());
                        try {
                            FaqResponse faqResponse = new Gson().fromJson(response, FaqResponse.class);
                            if (faqResponse.getStatus() == AppConstants.SUCCESS) {
                                PreferenceStore.getInstance(ActivityMain.this).putString("faqs_string", response);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Response : ", error.toString());
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        Volley.newRequestQueue(this).add(stringRequest);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the profile picture from the file path stored under "imgf" on every resume, so a
        // newer file at that path appears on return.
        if (PreferenceStore.getInstance(ActivityMain.this).getString("imgf") != null) {
            profileImage.setImageURI(Uri.fromFile(new File(PreferenceStore.getInstance(ActivityMain.this).getString("imgf"))));
        }

        // Warns only on a first load, while offline, when no registration reply has ever been
        // received.
        if (firstLoad && !ConnectionUtils.isConnected(this) && !PreferenceStore.getInstance(this).getBoolean("data_syncd")) {
            ConnectionUtils.showMessage(this, AppConstants.ERROR, "Please connect to the internet");
        }
        // On an offline first load, clears the stack and shows the grid from local data, because
        // the offline sync does nothing and so never shows it.
        if (firstLoad && !ConnectionUtils.isConnected(this)) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            showFragment(VIDEOS, null);
        }

        // Two seconds after each resume, connectivity is checked again. If online, every pending
        // play-history row is loaded into playItems and uploading starts at index 0; an empty
        // table sends nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ConnectionUtils.isConnected(ActivityMain.this)) {
                    PlayHistoryStore playHistoryStore = new PlayHistoryStore();
                    // Snapshot taken before uploading; rows added after this point wait for the
                    // next resume.
                    playItems = playHistoryStore.getAll();
                    playHistoryStore.close();
                    if (playItems.size() > 0) {
                        syncPlayHistory(playItems.get(0), 0);
                    }
                }
            }
        }, 2000);
    }
}
