/*
 * When its dialog button is pressed, stores false under the drawmode_message key in the default
 * shared preferences of the application context. The value persists across launches of the app.
 */
package app.files2;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velvovik.alvotor.MapAreaMeterActivity;

// Turns off the draw mode message.
public final class DrawModeMessageListener implements DialogInterface.OnClickListener {

    public final MapAreaMeterActivity activity;

    public DrawModeMessageListener(MapAreaMeterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean("drawmode_message", false);
        // commit() writes synchronously and returns a success flag, which this method does not
        // read.
        e.commit();
    }
}
