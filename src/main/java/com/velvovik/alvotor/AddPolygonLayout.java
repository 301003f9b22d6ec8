/*
 * Builds the polygon panel from add_polygons_layout and wires its controls to the shared session
 * in MeasureState: add, step forward or back, remove one or all, recolor and rename the selected
 * polygon. Each handler logs an event through the hosting MapAreaMeterActivity, checks the
 * session, changes it, then asks the activity to clear its selection and redraw. refreshControls
 * reads the session back into the panel: button states, title, counter, color swatch and totals
 * converted to the chosen units. Removal and title typing are handled by separate listener and
 * watcher classes, which reach back into this layout for its activity, context and
 * refreshControls.
 */
package com.velvovik.alvotor;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.colorpicker.ColorPickerDialog;
import com.android.colorpicker.ColorPickerPalette;

import f9.FeatureUtil;

import app.files2.ColorSelectListener;
import app.files2.MeasureState;

import model.Measurement;
import model.PointSeries;

import units.AreaUnit;
import units.Unit;

import java.util.List;

public class AddPolygonLayout extends RelativeLayout {


    /**
     * Kept for the toasts and dialogs that the removal listeners build, which reach it through
     * their layout field.
     */
    public final Context context;

    // POLYGON CONTROLS
    public final ImageButton prevButton;
    public final ImageButton nextButton;
    public final ImageButton removeButton;
    public final ImageButton colorPickerButton;
    public final EditText titleEdit;
    public final TextView countText;
    public final TextView perimeterTotalText;
    public final TextView areaTotalText;
    public final TextView distanceTotalText;
    /**
     * Set only when the inflating context is a MapAreaMeterActivity, yet every handler and
     * refreshControls call through it, so the panel must be hosted by that activity.
     */
    public MapAreaMeterActivity activity;



    /**
     * Constructor used for XML inflation; it delegates with defStyle 0.
     */
    public AddPolygonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddPolygonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation with attachToRoot true must come first, since every findViewById below looks
        // up children that it adds to this layout.
        LayoutInflater.from(context).inflate(R.layout.add_polygons_layout, this, true);

        this.context=context;

        if (context instanceof MapAreaMeterActivity) {
            activity = (MapAreaMeterActivity)context;
        }

        // polygon controls
        ImageButton addNewButton = findViewById(R.id.addNewPolygonBtn);
        prevButton = findViewById(R.id.polygonNavLeftBtn);
        nextButton = findViewById(R.id.polygonNavRightBtn);
        removeButton = findViewById(R.id.removePolygonBtn);
        colorPickerButton = findViewById(R.id.polygonColorPicker);
        titleEdit = findViewById(R.id.polygonTitle);
        countText = findViewById(R.id.polygonN);
        distanceTotalText = findViewById(R.id.polygonTotalD);
        areaTotalText = findViewById(R.id.polygonTotalA);
        perimeterTotalText = findViewById(R.id.polygonTotalP);

        // The watcher writes each keystroke into the selected polygon's title; the Done action
        // below stores the text again and also refreshes the views.
        titleEdit.addTextChangedListener(new TitleTextWatcher());

        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done is consumed by returning true; any other IME action returns false so
                // its default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    activity.logEvent("Polygon Panel", "Done with entering title");

                    // store the entered title on the current polygon
                    MeasureState.session.getSelected().title = v.getText().toString();

                    activity.refreshViews();
                    return true;
                }
                return false;
            }
        });

        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the polygons feature is locked, the activity is told and nothing is added.
                if (!FeatureUtil.isEnabled("polygons")) {
                    activity.onFeatureLocked();
                    return;
                }

                activity.logEvent("Polygon Panel", "Add New Polygon");

                Measurement measurement = MeasureState.session;

                // not enough points placed in current selection
                if (!measurement.getSelected().hasEnoughPoints()) {
                    return;
                }

                // A full session shows a toast instead of adding another polygon.
                if (measurement.isFull()) {
                    Toast.makeText(context, context.getString(R.string.polygons_max_num_reached_msg), Toast.LENGTH_SHORT).show();
                    return;
                }

                // add new/next polygon with the fill color following the current one
                PointSeries curSelection = measurement.getSelected();



                // The new polygon takes the palette color after the current one, for both fill and
                // outline; with a palette A, B, C and the current fill B, the new polygon gets C.
                PointSeries selection = new PointSeries();
                int fillColor = nextFillColor(AddPolygonLayout.this, curSelection.style.fillColor);
                selection.style.fillColor = fillColor;
                selection.style.lineColor = fillColor;




                measurement.add(selection);




                if (measurement.getSelected() == null) {
                    return; // something went wrong
                }

                // The confirmation toast appears only when the session still has a selection after
                // the add.
                Toast.makeText(context, R.string.polygons_add_new_confirmation, Toast.LENGTH_SHORT).show();

                // deselect all
                activity.clearSelection();
                activity.refreshMap(false);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.logEvent("Polygon Panel", "Go to Next Polygon");

                Measurement measurement = MeasureState.session;

                // Navigation does nothing until the session reports ready.
                if (!measurement.isReady()) {
                    return;
                }

                // an empty current polygon is removed rather than left in the chain
                if (((List) measurement.getSelected().points.items).isEmpty() && measurement.size() > 1) {
                    measurement.removeSelected();
                } else {
                    // Otherwise only the selected index moves; no polygon is created or removed.
                    measurement.polygons.selected = measurement.polygons.nextIndex();
                }

                // deselect all
                activity.clearSelection();
                activity.refreshMap(false);
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.logEvent("Polygon Panel", "Go to Prev Polygon");

                Measurement measurement = MeasureState.session;

                if (!measurement.isReady()) {
                    return;
                }

                // Same rule as Next, but stepping backwards with previousIndex: an empty current
                // polygon is dropped when others remain.
                if (((List) measurement.getSelected().points.items).isEmpty() && measurement.size() > 1) {
                    measurement.removeSelected();
                } else {
                    measurement.polygons.selected = measurement.polygons.previousIndex();
                }

                // deselect all
                activity.clearSelection();
                activity.refreshMap(false);
            }
        });

        // A short click removes the selected polygon and a long click removes all; the long-click
        // listener returns true, so a long press never also fires the short click.
        removeButton.setOnClickListener(new RemoveCurrentListener(this));

        removeButton.setOnLongClickListener(new RemoveAllListener(this));

        colorPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A short click cycles the selected polygon to the next palette color, set on
                // outline and fill alike, then refreshes the views.
                activity.logEvent("Polygon Panel", "Set net fill color");

                Measurement measurement = MeasureState.session;

                if (!measurement.isReady()) {
                    return;
                }

                PointSeries selection = measurement.getSelected();
                int fillColor = nextFillColor(AddPolygonLayout.this, selection.style.fillColor);
                selection.style.lineColor = fillColor;
                selection.style.fillColor = fillColor;

                activity.refreshViews();
            }
        });

        colorPickerButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(final View v) {
                activity.logEvent("Polygon Panel", "Open color palette");

                Measurement measurement = MeasureState.session;

                // Returning true even when not ready still consumes the long press, so the
                // short-click color cycle does not run as well.
                if (!measurement.isReady()) {
                    return true;
                }

                PointSeries selection = measurement.getSelected();
                // The dialog gets the fill_colors palette in 4 columns, with the polygon's current
                // fill preselected.
                final int[] colors = getResources().getIntArray(R.array.fill_colors);
                final int selectedColor = selection.style.fillColor;
                final ColorPickerDialog d = new ColorPickerDialog();
                Bundle arguments = new Bundle();
                arguments.putInt("title_id", R.string.color_picker_default_title);
                arguments.putInt("columns", 4);
                arguments.putInt("size", colors.length);
                d.setArguments(arguments);

                // colors and selectedColor are assigned directly, and the palette is redrawn only
                // if the dialog already holds one.
                if (d.colors != colors || d.selectedColor != selectedColor) {
                    d.colors = colors;
                    d.selectedColor = selectedColor;
                    ColorPickerPalette palette = d.palette;
                    if (palette != null) {
                        palette.drawPalette(selectedColor, d.descriptions, colors);
                    }
                }

                // The listener is handed this layout and the polygon that is selected at the
                // moment the dialog opens.
                d.listener=new ColorSelectListener(AddPolygonLayout.this, selection);

                d.show(activity.getFragmentManager(), "color_picker");
                return true;
            }
        });

        // Fills the controls once at construction, which already needs activity to be set.
        refreshControls();

    }

    // returns the fill color following the given one, wrapping around to the first
    public static int nextFillColor(AddPolygonLayout layout, int current) {
        // Linear search for current: with palette A, B, C, B gives C, C wraps to A, and a color
        // not in the palette gives A. The palette must hold at least one color, since both
        // fallbacks read colors[0].
        int[] colors = layout.getResources().getIntArray(R.array.fill_colors);
        for (int i = 0; i < colors.length; ++i) {
            if(colors[i] == current) {
                if(i < colors.length - 1) {
                    return colors[i + 1];

                } else {
                    return colors[0];
                }
            }
        }
        return colors[0];
    }

    public final void refreshControls() {
        // ensure no control remains in edit mode
        titleEdit.clearFocus();

        // Focus is cleared and the keyboard hidden before the readiness check, so this happens
        // even when the session is not ready.
        android.view.inputmethod
                .InputMethodManager imm = (android.view.inputmethod
                .InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(),0);

        Measurement measurement = MeasureState.session;

        if (!measurement.isReady())
        {
            return;
        }

        // determine whether buttons should be enabled

        if (measurement.size()==1) {

            removeButton.setEnabled(false);

            nextButton.setEnabled(false);

            prevButton.setEnabled(false);

            removeButton.setColorFilter(Color.LTGRAY, android.graphics.PorterDuff.Mode.SRC_ATOP);

        } else {
            // enable
            removeButton.setEnabled(true);

            nextButton.setEnabled(true);

            prevButton.setEnabled(true);

            removeButton.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }

        PointSeries selection = measurement.getSelected();

        if (selection == null) { // something went wrong
            return;
        }

        // setText fires TitleTextWatcher, which writes the same text back into the selected
        // polygon.
        titleEdit.setText(selection.title);

        // The counter is 1-based: selected index 1 of 3 polygons shows "# 2/3 ".
        countText.setText(String.format("# %s/%s ", (measurement.polygons.selected + 1), measurement.size()));

        // Tinting the color button with the fill color makes it act as a swatch for the current
        // polygon.
        colorPickerButton.setColorFilter(selection.style.fillColor, android.graphics.PorterDuff.Mode.SRC_ATOP);

        // set the result text
        double[] res = measurement.getTotals().clone();

        // set the total
        if (MeasureState.areaUnit != null && MeasureState.areaUnit.getSelected() != null) {
            // The clone keeps the session totals in base units. Index 0 is area, 1 distance and 2
            // perimeter; a total with no chosen unit keeps its previous text. Area and perimeter
            // show with the area labels, distance with the distance label.
            res[0] = MapAreaMeterActivity.convert(res[0], AreaUnit.baseUnit(), MeasureState.areaUnit.getSelected());
            String text = context.getString(R.string.polygons_total_area, res[0], MeasureState.areaUnit.getSelected().symbol);
            areaTotalText.setText(text);
            areaTotalText.setVisibility(MeasureState.areaShown ? View.VISIBLE : View.GONE);
        }

        if (MeasureState.perimeterUnit!=null && MeasureState.perimeterUnit.getSelected()!=null) {
            // Perimeter converts from Unit.baseUnit, the length base it shares with distance, not
            // from AreaUnit's base.
            res[2] = MapAreaMeterActivity.convert(res[2], Unit.baseUnit(), MeasureState.perimeterUnit.getSelected());
            String text = context.getString(R.string.polygons_total_perimeter,
                    res[2], MeasureState.perimeterUnit.getSelected().symbol);
            perimeterTotalText.setText(text);
            perimeterTotalText.setVisibility(MeasureState.areaShown ? View.VISIBLE : View.GONE);
        }

        if (MeasureState.distanceUnit!=null && MeasureState.distanceUnit.getSelected()!=null) {
            res[1] = MapAreaMeterActivity.convert(res[1], Unit.baseUnit(), MeasureState.distanceUnit.getSelected());
            String text = context.getString(R.string.polygons_total_distance,
                    res[1], MeasureState.distanceUnit.getSelected().symbol);
            distanceTotalText.setText(text);
            distanceTotalText.setVisibility(MeasureState.distanceShown ? View.VISIBLE : View.GONE);
        }

    }

}
