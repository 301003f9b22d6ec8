package app.files2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.files.DocumentFileUtils;
import com.velvovik.about.AboutActivity;
import com.velvovik.alvotor.FileListActivity;
import com.velvovik.alvotor.MapAreaMeterActivity;
import com.velvovik.alvotor.Preferences;
import com.velvovik.alvotor.R;
import com.velvovik.alvotor.ShareActivity;
import f9.FeatureUtil;

// Handles clicks on the items of the navigation drawer.
public final class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    public final MapAreaMeterActivity activity;

    public DrawerItemClickListener(MapAreaMeterActivity activity) {
        this.activity = activity;
    }

    /**
     * Positions 0 to 10 follow the drawer entries; any other position only cancels the current
     * action before the final drawer call.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 8 runs onSpecialDrawerItem without the current action being cancelled first.
        if(position != 8) activity.cancelCurrentAction();

        Intent i;
        switch (position) {

            case 0:
                MapAreaMeterActivity.logEvent("drawer_set_root", "tap");
                // start the picker at the current root or at Documents/alvotor
                Uri uri = MeasureState.folderUri == null ?
                        Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADocuments%2Fplanimeter")
                        : MeasureState.folderUri;
                DocumentFileUtils.launchOpenDocumentTree(activity.rootDirectoryLauncher, uri);
                break;
            case 1:

                MapAreaMeterActivity.logEvent("drawer_file_open", "tap");
                // The requestCode extra differs per entry: 100 here, 300 for import and 400 for
                // export.
                i = new Intent(activity, FileListActivity.class)
                        .putExtra("requestCode", 100)
                        .putExtra("filename", activity.fileName);
                activity.startActivityForResult(i, 100);
                break;
            case 2:
                MapAreaMeterActivity.logEvent("drawer_file_import", "tap");
                // Import and export are only offered when the "polygons" feature is available.
                if(!FeatureUtil.isEnabled("polygons")) {
                    activity.onFeatureLocked();
                    break;
                }

                i = new Intent(activity, FileListActivity.class)
                        .putExtra("requestCode", 300)
                        .putExtra("filename", activity.fileName);
                activity.startActivityForResult(i, 300);

                break;
            case 3:
                MapAreaMeterActivity.logEvent("drawer_file_export", "tap");
                if(!FeatureUtil.isEnabled("polygons")) {
                    activity.onFeatureLocked();
                }
                else{
                    // Export needs a current plan with points; this return also skips the drawer
                    // call at the end.
                    if(!MeasureState.session.hasPlan() || !MeasureState.session.currentPlan().hasPoints()) {
                        Toast.makeText(activity.getApplicationContext(), R.string.message_no_points_available,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The plan name replaces activity.fileName before the bitmap and the intent
                    // are built.
                    activity.fileName = MeasureState.session.currentPlan().title; // take the file name from the current plan
                    activity.screenshot = activity.createPlanBitmap();

                    Intent intent = new Intent(activity, FileListActivity.class);
                    intent.putExtra("requestCode", 400);
                    intent.putExtra("filename", activity.fileName);
                    activity.startActivityForResult(intent, 400);
                }
                break;
            case 4:
                activity.logScreen("Tools Screen");
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(activity.getString(R.string.market_developer_mobile_link)));
                activity.startActivity(i);
                break;
            case 5:
                activity.logScreen("Rate App");
                // The market: scheme needs a store app; if none handles it,
                // ActivityNotFoundException leads to the R.string.market prefix instead.
                Uri rateUri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, rateUri);
                try{
                    activity.startActivity(rateIntent);
                }
                catch(ActivityNotFoundException e){
                    i = new Intent(Intent.ACTION_VIEW);
                    String rateUriString = activity.getString(R.string.market) + "details?id=" + activity.getPackageName();
                    i.setData(Uri.parse(rateUriString));
                    activity.startActivity(i);
                }
                break;
            case 6:
                activity.logScreen("Share App");
                i = new Intent(activity, ShareActivity.class);
                activity.startActivity(i);
                break;
            case 7:
                activity.logScreen("Preferences Activity");
                i = new Intent(activity, Preferences.class);
                activity.startActivity(i);
                break;
            case 8:
                activity.onSpecialDrawerItem();
                break;
            case 9:
                activity.logScreen("About App");
                i = new Intent(activity, AboutActivity.class);
                // getText keeps any styling in the resource text, which getString would drop.
                i.putExtra("about_text", activity.getText(R.string.about_activity_text));
                i.putExtra("about_website", activity.getText(R.string.about_activity_footer_website));
                activity.startActivity(i);
                break;
            case 10:
                activity.logScreen("Alvotor Blog");
                Uri blogUri = Uri.parse(activity.getString(R.string.alvotor_blog_url));
                activity.startActivity(new Intent(Intent.ACTION_VIEW, blogUri));
                break;
        }
        // Close the drawer when the item is clicked.
        activity.drawerLayout.closeDrawer(activity.drawerContainer);
    }
}
