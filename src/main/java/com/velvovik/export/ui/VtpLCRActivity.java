/*
 * Shows a portrait screen with two buttons: one opens this package's market listing through an
 * ACTION_VIEW intent, and the other finishes the activity.
 */
package com.velvovik.export.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvovik.alvotor.R;

public class VtpLCRActivity extends Activity {
	
	public Button     buyButton;
	public Button     exitButton;

    /** Called when the activity is first created. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lca_ans);
		// Initialize views
		buyButton = (Button)findViewById(R.id.buy_button);
		exitButton = (Button)findViewById(R.id.exit_button);

        // Locks this screen to portrait orientation whatever the device's current rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Needed event handlers
        buyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Uri uri = 
                    Uri.parse("http://market.android.com/details?id=" + getPackageName());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }
}
