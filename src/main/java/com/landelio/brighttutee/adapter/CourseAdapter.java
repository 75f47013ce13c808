/*
 * Binds courses to built-in single-line rows. A tap hands the course id, under the key "id", to
 * the host activity's fragment switcher.
 */
package com.landelio.brighttutee.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landelio.brighttutee.ActivityMain;
import com.landelio.brighttutee.model.Course;

import java.util.ArrayList;

/**
 * The course grid's cells; tapping a course opens its chapters.
 */
public class CourseAdapter extends ArrayAdapter<Course> {

    public CourseAdapter(Context context, ArrayList<Course> courses) {
        super(context, android.R.layout.simple_list_item_1, courses);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The built-in layout's root is a TextView, so the cast holds even when convertView is a
        // recycled row.
        TextView view = (TextView) super.getView(position, convertView, parent);
        final Course course = getItem(position);
        view.setText(course.getTitle());
        // The listener is set on every bind, so a recycled row always opens the course it now
        // shows. The cast needs the adapter to be built with the main activity as its context.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", course.getId());
                ((ActivityMain) getContext()).showFragment(ActivityMain.FOLDER, bundle);
            }
        });
        return view;
    }
}
