/*
 * Supplies each lecture's title and type to TwoLineAdapter's rows. SearchFragment builds a new
 * instance for each search result.
 */
package com.landelio.brighttutee.adapter;

import android.content.Context;

import com.landelio.brighttutee.model.Lecture;

import java.util.ArrayList;

/**
 * A grid of lectures, each with its title and type.
 */
public class LectureAdapter extends TwoLineAdapter<Lecture> {

    public LectureAdapter(Context context, ArrayList<Lecture> lectures) {
        super(context, lectures);
    }

    @Override
    String firstLine(Lecture lecture) {
        return lecture.getTitle();
    }

    @Override
    String secondLine(Lecture lecture) {
        return lecture.getType();
    }
}
