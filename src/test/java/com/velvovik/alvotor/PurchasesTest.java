/*
 * Robolectric tests of the multi-polygon panel, which is open to a paid user and not to an unpaid
 * one. The paid test draws a triangle, adds a second polygon and checks its fill colour and empty
 * labels, and moves between the two polygons with the left and right buttons. It then clears
 * everything with a confirmed long press on the remove button. The unpaid test checks that adding
 * a polygon instead shows a dialog with an animated picture and a help link. Both tests change
 * static flags in MeasureState and BillingHelper, which the @After step puts back.
 */
package com.velvovik.alvotor;

import static com.velvovik.alvotor.MapAreaMeterActivityTest.answerYes;
import static com.velvovik.alvotor.MapAreaMeterActivityTest.series;
import static com.velvovik.alvotor.MapAreaMeterActivityTest.start;
import static com.velvovik.alvotor.MapAreaMeterActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.files2.MeasureState;

import com.velvovik.billing.BillingHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    /**
     * MeasureState and the purchase flags are static and outlive a test, so they are reset here;
     * without this, a paid or open panel from one test would carry into the next.
     */
    @After
    public void polygonPanelClosedAndUnpaid() {
        MeasureState.addPolygonMode = false;
        BillingHelper.setPurchased(BillingHelper.Product.MPF.ordinal(), false);
    }

    @Test
    public void paidPolygonPanelAddsStepsAndRemovesAllAndTheLabelsFollow() {
        // The session is emptied first so that the polygon count and labels start from a single
        // empty series.
        new MapAreaMeterActivityTest().emptySession();
        BillingHelper.setPurchased(BillingHelper.Product.MPF.ordinal(), true);
        MapAreaMeterActivity activity = start();
        // The panel button opens the polygon panel, and the three taps that follow draw a triangle
        // in the first polygon.
        activity.addPolygonButton.performClick();
        tap(activity, 100, 200);
        tap(activity, 200, 200);
        tap(activity, 200, 300);
        String firstArea = activity.areaLabel.getText().toString();
        // A second polygon is added and selected, so the series read below is the new, empty one.
        activity.findViewById(R.id.addNewPolygonBtn).performClick();
        assertEquals(2, MeasureState.session.size());
        int[] colors = activity.getResources().getIntArray(R.array.fill_colors);
        // The second polygon takes the second entry of R.array.fill_colors.
        assertEquals(colors[1], series().style.fillColor);
        assertEquals("Area: 0.00 m²", activity.areaLabel.getText().toString());
        // The panel's distance total shows with the distance label.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.polygonTotalD).getVisibility());

        // These taps draw a second triangle in the new polygon, so the two area labels compared
        // below are expected to differ.
        tap(activity, 100, 400);
        tap(activity, 150, 450);
        tap(activity, 100, 450);
        String secondArea = activity.areaLabel.getText().toString();
        // Left selects the first polygon and right the second again; each time the area label must
        // follow the selection.
        activity.findViewById(R.id.polygonNavLeftBtn).performClick();
        assertEquals(firstArea, activity.areaLabel.getText().toString());
        activity.findViewById(R.id.polygonNavRightBtn).performClick();
        assertEquals(secondArea, activity.areaLabel.getText().toString());

        // A long press on remove asks to remove all polygons, and answerYes confirms it. What
        // stays is one series with no points and zeroed labels.
        activity.findViewById(R.id.removePolygonBtn).performLongClick();
        answerYes();
        assertEquals(1, MeasureState.session.size());
        assertEquals(0, series().getPointCount());
        assertEquals("Area: 0.00 m²", activity.areaLabel.getText().toString());
        assertEquals("Distance: 0.00 m", activity.distanceLabel.getText().toString());
    }

    @Test
    public void aSecondPolygonUnpaidShowsTheMultiPolygonDialogWithItsPictureAndALink() {
        // This test leaves the purchase unset, so adding a second polygon is refused and the
        // dialog shows instead.
        MapAreaMeterActivity activity = start();
        activity.addPolygonButton.performClick();
        activity.findViewById(R.id.addNewPolygonBtn).performClick();
        // The dialog is posted, so the main looper must idle before it can be found.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // The WebView's last loaded URL gives the picture that the dialog shows.
        String picture = shadowOf((WebView) dialog.findViewById(R.id.wvAnimatedGif)).getLastLoadedUrl();
        assertEquals("file:///android_asset/plm_poly2_opt.gif", picture);
        // The first child of the links container is the link; its URLSpan carries the web address,
        // while its visible text is "Help".
        TextView link = (TextView) ((LinearLayout) dialog.findViewById(R.id.llLinksContainer)).getChildAt(0);
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
        assertEquals("Help", link.getText().toString());
        assertEquals(activity.getString(R.string.about_activity_footer_website), spans[0].getURL());
    }
}
