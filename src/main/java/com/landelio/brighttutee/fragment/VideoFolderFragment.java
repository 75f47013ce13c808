/*
 * Shows the chapters of one folder as an expandable list, where each chapter row holds a nested
 * list of that chapter's lectures. The folder id comes from the arguments in onCreate, chapters
 * are loaded in onViewCreated, and each chapter bind queries its lectures and passes them through
 * filterByPermission, which keeps only those with a permission whose remaining count is not "0".
 * Lecture rows show the remaining count, progress and a type icon; a click re-reads the
 * permission, rejects expired entries and opens the video player for videos with a count above
 * zero or the PDF viewer for documents.
 */
package com.landelio.brighttutee.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landelio.brighttutee.AVideoActivity;
import com.landelio.brighttutee.Pdf_view;
import com.landelio.brighttutee.R;
import com.landelio.brighttutee.helper.AppSettings;
import com.landelio.brighttutee.dao.ChapterStore;
import com.landelio.brighttutee.dao.LectureSearcher;
import com.landelio.brighttutee.dao.PermissionStore;
import com.landelio.brighttutee.model.ChapterItem;
import com.landelio.brighttutee.model.Lecture;
import com.landelio.brighttutee.model.Permission;
import com.landelio.brighttutee.util.AppConstants;
import com.landelio.brighttutee.util.ConnectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoFolderFragment extends Fragment {

    private RecyclerView recyclerView;
    private ChapterAdapter chapterAdapter;
    /**
     * Overwritten on every chapter bind, so it refers to the lecture adapter of the chapter bound
     * last.
     */
    private LectureRowAdapter videoAdapter;
    private String folderId;
    private TextView emptyView;
    /**
     * Receives the DURATION_TIME setting on each lecture bind.
     */
    private String durationTime = "0";

    /**
     * Walks the lectures in order and keeps each one isUnlocked accepts, so the result keeps the
     * input order; the permission table is read once per call, not per lecture. Example: with
     * permissions A remaining "2" and B remaining "0", lectures A, B, C yield just A, since C has
     * no entry.
     */
    private ArrayList<Lecture> filterByPermission(ArrayList<Lecture> lectureList) {
        ArrayList<Lecture> unlocked = new ArrayList<>();
        ArrayList<Permission> permissionArrayList = new PermissionStore().getAll();
        for (int i = 0; i < lectureList.size(); i++) {
            if (isUnlocked(permissionArrayList, lectureList.get(i).getId())) {
                unlocked.add(lectureList.get(i));
            }
        }
        return unlocked;
    }

    // Only the first permission found for the lecture decides
    private boolean isUnlocked(ArrayList<Permission> permissionArrayList, String lectureId) {
        for (Permission p : permissionArrayList) {
            if (p.getLectureId().equals(lectureId)) return !p.getRemaining().equals("0");
        }
        // No entry for the lecture counts as locked.
        return false;
    }

    public static VideoFolderFragment newInstance(Bundle args) {
        VideoFolderFragment fragment = new VideoFolderFragment();
        // The bundle is expected to carry the folder id under the key id, read back in onCreate.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_folder_chapter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.tvNoitem);
        recyclerView = view.findViewById(R.id.lectureRecyler);
        emptyView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        ChapterStore chapterStore = new ChapterStore();
        // Chapters are read synchronously on the main thread using folderId, which onCreate has
        // already set because a fragment's onCreate runs before its view is created; without
        // arguments folderId is null here.
        chapterAdapter = new ChapterAdapter(getActivity(), chapterStore.getChapters(folderId));
        recyclerView.setAdapter(chapterAdapter);
        chapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing id leaves folderId null, and the chapter query then runs with null.
            folderId = getArguments().getString("id");
        }
    }

    /**
     * Outer adapter with one row per chapter; expansion is kept on each ChapterItem rather than in
     * the holder, so a recycled row shows the right state.
     */
    private class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterHolder> {

        private Context context;
        private List<ChapterItem> chapters;
        private int selectedPosition;

        public ChapterAdapter(Context context, ArrayList<ChapterItem> chapters) {
            this.context = context;
            this.chapters = chapters;
        }

        @Override
        public int getItemCount() {
            return chapters.size();
        }

        @Override
        public void onBindViewHolder(ChapterHolder chapterHolder, final int position) {
            ChapterItem chapterItem = chapters.get(position);
            chapterHolder.titleView.setText(chapterItem.getTitle());

            LinearLayoutManager layoutManager = new LinearLayoutManager(VideoFolderFragment.this.getActivity());
            chapterHolder.lectureRecycler.setLayoutManager(layoutManager);
            LectureSearcher lectureSearcher = new LectureSearcher();

            // Each bind builds a fresh lecture adapter for this chapter, querying its lectures and
            // the full permission table, so scrolling back to a chapter re-reads the store.
            videoAdapter = new LectureRowAdapter(VideoFolderFragment.this.getActivity(), filterByPermission(lectureSearcher.getLectures(chapters.get(position).getId())));
            chapterHolder.lectureRecycler.setAdapter(videoAdapter);

            // Tapping toggles the expanded flag on the model and updates this holder's views
            // directly; collapsing switches the icons and hides the nested list, and the
            // background and title colour are reset by the next bind.
            chapterHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!chapterItem.isExpanded()) {
                        chapterItem.setExpanded(true);
                        chapterHolder.itemLayout.setBackground(context.getDrawable(R.drawable.list_bg_fill));
                        chapterHolder.plusIcon.setVisibility(View.GONE);
                        chapterHolder.titleView.setTextColor(Color.WHITE);
                        chapterHolder.minusIcon.setVisibility(View.VISIBLE);
                        chapterHolder.lectureRecycler.setVisibility(View.VISIBLE);
                        chapterHolder.plusFillIcon.setVisibility(View.GONE);
                    } else {
                        if (chapterItem.isExpanded()) {
                            chapterItem.setExpanded(false);
                            chapterHolder.minusIcon.setVisibility(View.GONE);
                            chapterHolder.plusIcon.setVisibility(View.VISIBLE);
                            chapterHolder.lectureRecycler.setVisibility(View.GONE);
                        }
                    }
                    selectedPosition = chapterHolder.getAdapterPosition();
                }
            });

            // The arrow icon is hidden on every chapter row.
            chapterHolder.arrowIcon.setVisibility(View.GONE);
            // Visuals are reapplied from the model on every bind because a recycled holder may
            // still show the state of the chapter it held before; expanded rows get the filled
            // background, white title, minus icon and visible lecture list, collapsed rows the
            // plain background, black title and plus icon.
            if (chapterItem.isExpanded()) {
                chapterHolder.itemLayout.setBackground(context.getDrawable(R.drawable.list_bg_fill));
                chapterHolder.plusIcon.setVisibility(View.GONE);
                chapterHolder.titleView.setTextColor(Color.WHITE);
                chapterHolder.minusIcon.setVisibility(View.VISIBLE);
                chapterHolder.lectureRecycler.setVisibility(View.VISIBLE);
                chapterHolder.plusFillIcon.setVisibility(View.GONE);
            } else if (!chapterItem.isExpanded()) {
                chapterHolder.itemLayout.setBackground(context.getDrawable(R.drawable.et_rect));
                chapterHolder.minusIcon.setVisibility(View.GONE);
                chapterHolder.titleView.setTextColor(Color.BLACK);
                chapterHolder.plusIcon.setVisibility(View.VISIBLE);
                chapterHolder.lectureRecycler.setVisibility(View.GONE);
            }
        }

        @Override
        public ChapterHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Each chapter row inflates menu_item_data, which contains the nested lecture
            // RecyclerView.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu_item_data, viewGroup, false);
            return new ChapterHolder(view);
        }

        public class ChapterHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            private ImageView minusIcon, plusIcon, plusFillIcon, arrowIcon;
            private LinearLayout itemLayout;
            private RecyclerView lectureRecycler;

            public ChapterHolder(View view) {
                super(view);

                titleView = view.findViewById(R.id.tvTitle);
                itemLayout = view.findViewById(R.id.layoutItemClicked);
                lectureRecycler = view.findViewById(R.id.letureRecycler);
                minusIcon = view.findViewById(R.id.minus);
                plusIcon = view.findViewById(R.id.plus);
                plusFillIcon = view.findViewById(R.id.plus_fill);
                arrowIcon = view.findViewById(R.id.ic_arrow);
            }
        }
    }

    /**
     * Inner adapter for one chapter's lectures, drawing each row's remaining count, progress bar
     * and type icon, and deciding on click whether to open the player or the PDF viewer.
     */
    private class LectureRowAdapter extends RecyclerView.Adapter<LectureRowAdapter.LectureRowHolder> {
        private Context context;
        private List<Lecture> lectures;
        private int selectedPosition;
        private String progress = "0";
        private long durationMinutes = 0;

        public LectureRowAdapter(Context context, ArrayList<Lecture> lectures) {
            this.context = context;
            this.lectures = lectures;
        }

        @Override
        public int getItemCount() {
            return lectures.size();
        }

        @Override
        public void onBindViewHolder(final LectureRowHolder lectureRowHolder, final int position) {
            final Lecture lecture = lectures.get(position);
            PermissionStore permissionStore = new PermissionStore();
            // The permission is looked up again per row; lectures reach this adapter only through
            // filterByPermission, which keeps only lectures with a matching permission entry, so
            // this lookup is expected to find one.
            Permission permission = permissionStore.getPermission(lectures.get(position).getId());

            final String remaining = permission.getRemaining();
            // Parsing and reprinting normalises the count, so "007" shows as "7"; a non-numeric
            // value throws NumberFormatException during binding.
            final String remainingText = String.valueOf(Integer.parseInt(remaining));

            // The stored DURATION_TIME value is copied into the fragment field and logged; it does
            // not affect the row.
            durationTime = AppSettings.getString(context, "DURATION_TIME");
            Log.d("gfdhj", durationTime);
            progress = permission.getProgress();
            // Progress is read as seconds and truncated to whole minutes for the log: "150" gives
            // 2.
            durationMinutes = TimeUnit.SECONDS.toMinutes(Long.parseLong(progress));

            Log.d("days", String.valueOf(durationMinutes));

            // The same progress string goes straight to the bar as its value, so it is read in the
            // bar's own scale rather than as minutes; a non-integer string throws here.
            lectureRowHolder.progressBar.setProgress(Integer.parseInt(progress));
            lectureRowHolder.durationView.setText(remainingText);
            lectureRowHolder.titleView.setText(lecture.getTitle());

            // Type matching ignores case. "doc" and "mcq" rows hide progress and duration, while
            // "video" shows them again, as a reused row may have hidden them.
            final String type = lecture.getType();
            if (type.toLowerCase().equals("doc")) {
                lectureRowHolder.menuIcon.setBackgroundResource(R.drawable.ic_pdf);
                lectureRowHolder.progressLayout.setVisibility(View.GONE);
                lectureRowHolder.durationView.setVisibility(View.GONE);
            } else if (type.toLowerCase().equals("mcq")) {
                lectureRowHolder.menuIcon.setBackgroundResource(R.drawable.ic_notes);
                lectureRowHolder.progressLayout.setVisibility(View.GONE);
                lectureRowHolder.durationView.setVisibility(View.GONE);
            } else if (type.toLowerCase().equals("video")) {
                lectureRowHolder.menuIcon.setBackgroundResource(R.drawable.video);
                lectureRowHolder.progressLayout.setVisibility(View.VISIBLE);
                lectureRowHolder.durationView.setVisibility(View.VISIBLE);
            }

            // The click handler captures the bind-time position and re-reads the permission from
            // the store, so a sync between binding and tapping is seen.
            lectureRowHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Permission permission = new PermissionStore().getPermission(lectures.get(position).getId());
                    try {
                        if (permission != null) {
                            // An expired permission stops here for every type, before any type
                            // check.
                            if (ConnectionUtils.isExpired(permission.getExpiryDate())) {
                                ConnectionUtils.showMessage(VideoFolderFragment.this.getActivity(), AppConstants.ERROR, "Your video has been expired. Please sync data or contact to Administrator");
                                return;
                            }
                            // A video opens only with a remaining count above zero; a count of
                            // zero does nothing and shows no message. PROGRESS is set to "1" in
                            // AppSettings before the player starts.
                            if (type.toLowerCase().equals("video")) {
                                if (Integer.parseInt(permission.getRemaining()) > 0) {
                                    Intent intent = new Intent(VideoFolderFragment.this.getActivity(), AVideoActivity.class);
                                    // The whole Lecture object is passed under the key filename.
                                    intent.putExtra("filename", lectures.get(position));
                                    AppSettings.putString(VideoFolderFragment.this.getActivity(), "PROGRESS", "1");
                                    startActivity(intent);
                                }
                            }
                            // Documents open in the PDF viewer with their URL and title whatever
                            // the remaining count; mcq rows pass both checks and open nothing.
                            if (type.toLowerCase().equals("doc")) {
                                Intent intent = new Intent(context, Pdf_view.class);
                                intent.putExtra("doc", lecture.getDocUrl());
                                intent.putExtra("file_name", lecture.getTitle());
                                startActivity(intent);
                            }
                        } else {
                            ConnectionUtils.showMessage(VideoFolderFragment.this.getActivity(), AppConstants.ERROR, "No permission found to play this video. Please sync data or contact to Administrator");
                        }
                    } catch (Exception e) {
                        // Any exception in the checks, such as a remaining value that does not
                        // parse, ends in this generic message.
                        ConnectionUtils.showMessage(VideoFolderFragment.this.getActivity(), AppConstants.ERROR, "Please contact to Administrator to play.");
                    }

                    selectedPosition = lectureRowHolder.getAdapterPosition();
                }
            });
        }

        @Override
        public LectureRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu_item_video, viewGroup, false);
            return new LectureRowHolder(view);
        }

        public class LectureRowHolder extends RecyclerView.ViewHolder {
            private TextView titleView, durationView;
            private RelativeLayout itemLayout, progressLayout;
            private ProgressBar progressBar;
            private AppCompatImageView menuIcon;

            public LectureRowHolder(View view) {
                super(view);

                titleView = view.findViewById(R.id.tvTitle);
                durationView = view.findViewById(R.id.timeDuration);
                menuIcon = view.findViewById(R.id.img_menu);
                itemLayout = view.findViewById(R.id.layoutItemClicked);
                progressBar = view.findViewById(R.id.customProgress);
                progressLayout = view.findViewById(R.id.layout_progress);
            }
        }
    }
}
