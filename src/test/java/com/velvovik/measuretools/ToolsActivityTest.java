package com.velvovik.measuretools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovik.alvotor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsActivityTest {

    @Test
    public void listsTheToolsAndOpensTheTappedOneInTheStore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolsActivity.class);
        ToolsActivity activity = Robolectric.buildActivity(ToolsActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // The adapter's row view is built directly with a null convertView; its text must be the
        // app name.
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.app_name), row.getText().toString());

        // Clicking position 0 starts a view intent for the app's market details page.
        list.performItemClick(row, 0, 0);
        assertEquals("market://details?id=com.velvovik.alvotor", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
