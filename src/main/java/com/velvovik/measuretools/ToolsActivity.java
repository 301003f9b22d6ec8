/*
 * Lists related measurement tools built from resource arrays and, on a tap, opens that entry's
 * store page, falling back to its web page.
 */
package com.velvovik.measuretools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvovik.alvotor.R;

import registry.AppEntry;
import registry.AppRegistry;

import java.util.ArrayList;

public class ToolsActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // The activity is being created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_activity);

        // title
        setTitle(R.string.title_measurement_tools_activity);

        // build the list of apps to display
        AppRegistry.apps = new ArrayList<>();

        // AppRegistry.apps is replaced by a new list just above on every onCreate, so recreating
        // the activity rebuilds it rather than appending duplicates; icons and names come from
        // parallel arrays matched by index.
        TypedArray arrayImages  = getResources().obtainTypedArray(R.array.listArray_AppIco);
        String[] listNames  = getResources().getStringArray(R.array.listArray_AppName);

        // The count comes from the icon array; the name array needs at least as many entries, or
        // listNames[i] throws.
        for (int i = 0; i < arrayImages.length(); i++) {
            // getResourceId returns -1 for an entry that is not a resource reference.
            int imageID = arrayImages.getResourceId(i, -1);
            String appName = listNames[i];
            AppRegistry.apps.add(new AppEntry(i, imageID, appName));
        }
        // recycle releases the TypedArray and must come after its last read.
        arrayImages.recycle();

        // put list items
        ListView listView = findViewById(R.id.listView);
        // The adapter receives index strings, not names: three apps give "0", "1", "2".
        String[] values = new String[AppRegistry.apps.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Integer.toString(i);
        }
        AppListAdapter adapter = new AppListAdapter(this, values);
        listView.setAdapter(adapter);

        // install the click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Context context = ToolsActivity.this;

                // The position indexes two parallel URI arrays: the store URI is tried first, and
                // if the lookup or startActivity throws, for example ActivityNotFoundException
                // when nothing can handle it, the web URL at the same position is opened.
                try {
                    // try marketURI
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    String id2 = context.getResources().getStringArray(R.array.listArray_AppOnGooglePlay)[position];
                    in.setData(Uri.parse(id2));
                    context.startActivity(in);

                } catch (Exception e) {
                    // try webURL

                    Intent in = new Intent(Intent.ACTION_VIEW);
                    // An exception thrown in this fallback is not caught and leaves the click
                    // handler.
                    String entry = context.getResources().getStringArray(R.array.listArray_AppOnGooglePlayWeb)[position];
                    in.setData(Uri.parse(entry));
                    context.startActivity(in);
                }


            }
        });
    }
}
