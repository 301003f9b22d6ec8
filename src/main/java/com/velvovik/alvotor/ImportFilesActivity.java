/*
 * Handles ACTION_VIEW intents that carry a data URI. It grants the app read access to the URI,
 * stores the URI and an open flag in the default shared preferences, then brings VtpLCIActivity to
 * the front and finishes. Intents with another action or with no data are ignored, and this
 * activity stays open.
 */
package com.velvovik.alvotor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.velvovik.alvotor.gui.VtpLCIActivity;

import java.util.Objects;

public class ImportFilesActivity extends Activity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Objects.toString(intent);

        if(intent == null)
        {
        }
        else if(TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW))
        {
            Uri uri = intent.getData();
            if(uri != null)
            {
                grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putBoolean("open_tmp_kml", true);
                editor.putString("open_kml_uri", uri.toString());
                // commit writes synchronously, so both values are stored before VtpLCIActivity is
                // started.
                editor.commit();

                Intent startIntent = new Intent(this, VtpLCIActivity.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(startIntent);

                finish();
            }
        }
    }
}
