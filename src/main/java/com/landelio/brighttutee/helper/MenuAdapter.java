/*
 * Shows each menu string as one built-in text row, using the string itself as the row text.
 */
package com.landelio.brighttutee.helper;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The drawer's menu rows.
 */
public class MenuAdapter extends ArrayAdapter<String> {

    public MenuAdapter(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
