package com.velvovik.alvotor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Offers the app's store link to a sharing app of the user's choice, then closes.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text, getPackageName()));
        startActivity(Intent.createChooser(send, getString(R.string.share_data_chooser_title)));
        finish();
    }
}
