package com.velvovik.alvotor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velvovik.about.AboutActivity;
import com.velvovik.billing.BillingHelper;

/**
 * Dispatches taps on the menu drawer list by position. Positions 0 to 2 open the file list screen
 * with request codes 100, 300 and 400. Positions 3, 4 and 9 open outside links; 5, 6 and 8 open
 * app screens; and 7 shows the tutorial. File actions stop early when ensureStoragePermission
 * returns true, and import and export also check purchases through billingHelper2. Cases that end
 * with break close the drawer afterwards, while cases that return leave it open.
 */
final class MenuDrawerItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    MenuDrawerItemClickListener(final MapAreaMeterActivity activity) {
        owner = activity;
    }

    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
        // Skipped for position 7, which shows the tutorial instead; every other tap clears the
        // tutorial before acting.
        if (i != 7) owner.hideTutorial();
        switch (i) {
            case 0: {
                // When this returns true, the tap ends here: no screen is started and the drawer
                // stays open.
                if (owner.ensureStoragePermission(view)) return;
                owner.trackCustomDimension("File Open Activity");
                final int k = 100;
                final Intent intent12 = new Intent(owner, FileListActivity.class);
                // The same value is used both as the startActivityForResult code and as the
                // "requestCode" extra, so the started screen and the result callback see the same
                // number.
                final Intent intent13 = intent12.putExtra("requestCode", k).putExtra("filename", owner.fileName);
                owner.startActivityForResult(intent13, k);
                break;
            }
            case 1: {
                if (owner.ensureStoragePermission(view)) return;
                owner.trackCustomDimension("File Import Activity");
                // Import is allowed when there is no billing helper or when either MPF or AAF has
                // been bought. For example, with a helper present and only AAF bought, the file
                // list opens with code 300. Otherwise the mpf purchase dialog is shown.
                if (owner.billingHelper2 == null || owner.billingHelper2.isPurchased(BillingHelper.Product.MPF) || owner.billingHelper2.isPurchased(BillingHelper.Product.AAF)) {
                    final int j = 300;
                    final Intent intent = new Intent(owner, FileListActivity.class);
                    final Intent intent1 = intent.putExtra("requestCode", j).putExtra("filename", owner.fileName);
                    owner.startActivityForResult(intent1, j);
                } else {
                    owner.showIabDialog("com.velvovik.alvotor.iab.mpf");
                }
                break;
            }
            case 2: {
                if (owner.ensureStoragePermission(view)) return;
                owner.trackCustomDimension("File Export Activity");
                // This is the import rule in negated form: with a helper present and neither
                // product bought, the purchase dialog is shown and break then closes the drawer.
                if (owner.billingHelper2 != null && !owner.billingHelper2.isPurchased(BillingHelper.Product.MPF) && !owner.billingHelper2.isPurchased(BillingHelper.Product.AAF)) {
                    owner.showIabDialog("com.velvovik.alvotor.iab.mpf");
                    break;
                }
                // Export needs a series that has points; without one, a short toast is shown and
                // the return leaves the drawer open.
                if (!owner.app.session.hasSeries() || !owner.app.session.getSeries().hasPoints()) {
                    Toast.makeText(owner.getApplicationContext(), R.string.message_no_points_available, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The series title becomes the suggested file name, and a map bitmap is captured,
                // so both are stored on the activity before the file list screen starts.
                owner.fileName = owner.app.session.getSeries().title;
                owner.screenshot = owner.captureMapBitmap();
                final int m = 400;
                final Intent intent10 = new Intent(owner, FileListActivity.class);
                final Intent intent11 = intent10.putExtra("requestCode", m).putExtra("filename", owner.fileName);
                owner.startActivityForResult(intent11, m);
                break;
            }
            case 3: {
                owner.trackCustomDimension("Tools Screen");
                final Intent intent8 = new Intent(Intent.ACTION_VIEW);
                intent8.setData(Uri.parse(owner.getString(R.string.market_developer_mobile_link)));
                owner.startActivity(intent8);
                break;
            }
            case 4: {
                owner.trackCustomDimension("Rate App");
                // Tries the market: scheme first; if no app handles it, the catch retries with the
                // R.string.market prefix and the same details path.
                final Uri uri = Uri.parse((new StringBuilder()).append("market://details?id=").append(owner.getPackageName()).toString());
                final Intent intent7 = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    owner.startActivity(intent7);
                } catch (final ActivityNotFoundException activitynotfoundexception) {
                    final Intent intent5 = new Intent(Intent.ACTION_VIEW);
                    final String s = (new StringBuilder()).append(owner.getString(R.string.market)).append("details?id=").append(owner.getPackageName()).toString();
                    final Uri uri1 = Uri.parse(s);
                    intent5.setData(uri1);
                    owner.startActivity(intent5);
                }
                break;
            }
            case 5: {
                owner.trackCustomDimension("Share App");
                final Intent intent4 = new Intent(owner, ShareActivity.class);
                owner.startActivity(intent4);
                break;
            }
            case 6: {
                owner.trackCustomDimension("Preferences Activity");
                final Intent intent3 = new Intent(owner, Preferences.class);
                owner.startActivity(intent3);
                break;
            }
            case 7:
                owner.showTutorial();
                break;
            case 8: {
                owner.trackCustomDimension("About App");
                final Intent intent2 = new Intent(owner, AboutActivity.class);
                // getText passes a CharSequence, so any styling in these resources is carried into
                // the extras.
                intent2.putExtra("about_text", owner.getText(R.string.about_activity_text));
                intent2.putExtra("about_website", owner.getText(R.string.about_activity_footer_website));
                owner.startActivity(intent2);
                break;
            }
            case 9: {
                owner.trackCustomDimension("Alvotor Blog");
                final Uri uri2 = Uri.parse(owner.getString(R.string.alvotor_blog_url));
                final Intent intent6 = new Intent(Intent.ACTION_VIEW, uri2);
                owner.startActivity(intent6);
                break;
            }
            // Other positions do nothing except close the drawer below.
            default:
                break;
        }
        // Reached only by cases that break; the early returns above skip closing the drawer.
        owner.drawerLayout.closeDrawer(owner.drawerContainer);
    }

    final MapAreaMeterActivity owner;
}
