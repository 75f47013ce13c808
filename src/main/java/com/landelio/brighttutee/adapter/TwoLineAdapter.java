/*
 * Subclasses supply two strings per item, and getView writes them into the platform's two-line row
 * after the base adapter inflates or reuses it.
 */
package com.landelio.brighttutee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of two lines of text, each read from the row's item.
 */
abstract class TwoLineAdapter<T> extends ArrayAdapter<T> {

    TwoLineAdapter(Context context, List<T> items) {
        // Naming text1 lets the base class find a TextView in the two-line layout. It writes
        // toString there, which getView then overwrites.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    abstract String firstLine(T item);

    abstract String secondLine(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(firstLine(getItem(position)));
        ((TextView) view.findViewById(android.R.id.text2)).setText(secondLine(getItem(position)));
        return view;
    }
}
