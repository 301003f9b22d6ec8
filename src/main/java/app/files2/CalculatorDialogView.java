/*
 * Builds a dialog body that multiplies a typed factor by the current series' first value and by
 * the session's first total, then shows the value, the product and the total product in the chosen
 * area unit. The constructor inflates the layout, wires the factor field and calls refreshValues
 * once, so the fields are filled before any typing. Every edit of the factor field reruns
 * refreshValues, which reads MeasureState.session and MeasureState.areaUnit, so both must be set
 * up before this view is built. Only the factor field has the text watcher, so writing the three
 * result fields does not start the calculation again.
 */
package app.files2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovik.alvotor.MapAreaMeterActivity;

import com.velvovik.alvotor.R;

import units.AreaUnit;

import java.util.Locale;

public final class CalculatorDialogView extends LinearLayout {
    public final EditText valueInput;
    public final EditText areaInput;
    public final EditText volumeInput;
    public final EditText totalVolumeInput;
    public final TextView areaNameView;
    public final Context hostContext;

    public CalculatorDialogView(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.plm_calculator_dialog, this, true);
        hostContext = context;
        valueInput = (EditText) findViewById(R.id.etKValue);
        areaInput = (EditText) findViewById(R.id.etAreaValue);
        volumeInput = (EditText) findViewById(R.id.etVValue);
        totalVolumeInput = (EditText) findViewById(R.id.etTotalVValue);
        areaNameView = (TextView) findViewById(R.id.tvAreaName);
        valueInput.addTextChangedListener(
            new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(final CharSequence s,
                                              final int start,
                                              final int count,
                                              final int after) {
                }

                @Override
                public void onTextChanged(final CharSequence s,
                                          final int start,
                                          final int before,
                                          final int count) {
                    // Runs on each keystroke, so the results follow the factor as it is typed.
                    refreshValues();
                }
            });
        valueInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				// Raises the soft keyboard only when the field gains focus; losing focus changes
				// nothing.
				if(hasFocus){
					final InputMethodManager imm = (InputMethodManager)hostContext.getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(valueInput, 0);
				}
			}
		});
        // Pressing Done clears focus from the factor field.
        valueInput.setOnEditorActionListener(new EditorDoneListener());
        refreshValues();
    }

    /**
     * Reads values in base units, multiplies them by the factor, converts each to the current area
     * unit and writes them with two decimals.
     */
    public void refreshValues() {
        // A factor that is not a number, such as "1,5", leaves the fields as they were.
        final double factor;
        try {
            // Prefixing "0" makes empty input parse as 0 and ".5" as 0.5, while "2.5" becomes
            // "02.5", still 2.5; "-1" becomes "0-1" and fails to parse.
            factor =
                Double.valueOf("0" + valueInput.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // With factor 2 and a first value of 150.0, volume is 300.0 before conversion.
        double area = MeasureState.session.getSeries().getValues()[0];
        double volume = factor * area;
        double totalVolume = factor * MeasureState.session.getTotals()[0];

        // The unit check comes after the products are computed, but nothing is written until it
        // passes, so a missing unit leaves every field unchanged.
        if (MeasureState.areaUnit == null || MeasureState.areaUnit.getCurrent() == null) {
            return;
        }

        double areaTo = MapAreaMeterActivity.convert(area, AreaUnit.base(), MeasureState.areaUnit.getCurrent());
        double volumeTo = MapAreaMeterActivity.convert(volume, AreaUnit.base(),
            MeasureState.areaUnit.getCurrent());
        double totalVolumeTo = MapAreaMeterActivity.convert(totalVolume, AreaUnit.base(),
            MeasureState.areaUnit.getCurrent());
        String areaName = hostContext.getString(R.string.plm_calculator_area_name,
            MeasureState.areaUnit.getCurrent().name);
        areaNameView.setText(areaName);
        // Locale.US keeps a period as the decimal separator, so 12.3456 shows as "12.35" whatever
        // the device locale.
        String areaText = String.format(Locale.US, "%.2f", areaTo);
        areaInput.setText(areaText);
        String tvolume = String.format(Locale.US, "%.2f", volumeTo);
        volumeInput.setText(tvolume);
        String totalVolumeStr = String.format(Locale.US, "%.2f", totalVolumeTo);
        totalVolumeInput.setText(totalVolumeStr);
    }
}
