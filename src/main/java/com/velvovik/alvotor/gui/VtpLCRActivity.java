package com.velvovik.alvotor.gui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvovik.alvotor.R;

/**
 * Refusal screen: opens the app's store page or closes.
 */
public class VtpLCRActivity extends Activity
{
	public Button exitButton;
	public Button buyButton;
	
	/** Called when the activity is first created. */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.lca_ans);
        
        buyButton = ((Button)findViewById(R.id.buy_button));
        exitButton = ((Button)findViewById(R.id.exit_button));
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		buyButton.setOnClickListener
        (
	    	new View.OnClickListener()
    		{
	    		public void onClick(View v)
	            {
	    			// The market string resource is joined directly to "details?id=" and the
	    			// package name, so it must end where that path can follow.
	    			Uri uri = Uri.parse(getString(R.string.market) + "details?id=" + getPackageName());
	    			Intent intent;
	    			intent = new Intent(Intent.ACTION_VIEW, uri);
	    			// Throws ActivityNotFoundException if nothing on the device handles this URI.
	    			startActivity(intent);
	            }
    		}
	    );

		exitButton.setOnClickListener
        (
	    	new View.OnClickListener()
    		{
	    		public void onClick(View v)
	            {
	    			// Only this activity is finished.
	    			finish();
	            }
    		}
	    );
    }
}
