package com.velvovik.measuretools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import registry.AppEntry;
import registry.AppRegistry;

/**
 * Rows of the tools list. Each value is the index of an entry of AppRegistry.apps, shown with
 * its icon and name.
 */
public final class AppListAdapter extends ArrayAdapter<String> {

    public AppListAdapter(Context context, String[] values) {
        super(context, android.R.layout.simple_list_item_1, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        AppEntry entry = AppRegistry.apps.get(Integer.parseInt(getItem(position)));
        row.setText(entry.name);
        row.setCompoundDrawablesWithIntrinsicBounds(entry.imageResId, 0, 0, 0);
        return row;
    }
}
