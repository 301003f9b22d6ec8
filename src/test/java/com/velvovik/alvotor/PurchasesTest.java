package com.velvovik.alvotor;

import static com.velvovik.alvotor.MapAreaMeterActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.files2.MeasureState;

import java.io.InputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    @After
    public void polygonPanelClosed() {
        MeasureState.addPolygonMode = false;
    }

    @Test
    public void unpaidImportFromTheDrawerShowsThePurchaseList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MapAreaMeterActivity activity = start();
        DrawerTest.item(activity, 1);
        AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(list.isShowing());
        assertEquals(5, ((ListView) list.findViewById(R.id.lvIABFeatures)).getAdapter().getCount());
    }

    @Test
    public void aSecondPolygonUnpaidShowsTheMultiPolygonDialogWithItsPictureAndALink() throws Exception {
        MapAreaMeterActivity activity = start();
        activity.addPolygonButton.performClick();
        activity.findViewById(R.id.addNewPolygonBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        String picture = shadowOf((WebView) dialog.findViewById(R.id.wvAnimatedGif)).getLastLoadedUrl();
        assertEquals("file:///android_asset/plm_poly2_opt.gif", picture);
        try (InputStream gif = activity.getAssets().open("plm_poly2_opt.gif")) {
            assertEquals("GIF8", new String(gif.readNBytes(4), "US-ASCII"));
        }
        TextView link = (TextView) ((LinearLayout) dialog.findViewById(R.id.llLinksContainer)).getChildAt(0);
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
        assertEquals("Help", link.getText().toString());
        assertEquals(activity.getString(R.string.about_activity_footer_website), spans[0].getURL());
    }
}
