/*
 * Shows the bundled help page in a WebView with zoom controls, JavaScript and page-load progress
 * in the title bar. On platform levels above 4 it also turns on a wide viewport and, through
 * reflection, overview mode, so the class still loads on platforms that lack that setter. Each
 * time the activity resumes, MeasureState reapplies the screen orientation.
 */
package com.velvovik.alvotor;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.files2.MeasureState;

public class HelpActivity extends Activity {
	private WebView webView;

  // setLoadWithOverviewMode, looked up by reflection
  private static Method loadWithOverviewMethod = null;  
	/**
	 * Build.VERSION.SDK is the platform level as text, so it is parsed here; onCreate compares it
	 * with 4 to decide whether to make the newer WebSettings calls.
	 */
	Integer sdkVersion = Integer.parseInt(Build.VERSION.SDK);

	@Override
  protected void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);
  	
  	// Show progress in the title bar
  	this.requestWindowFeature(Window.FEATURE_PROGRESS);

  	// Set activity screen
    	setContentView(R.layout.help);
	
    this.webView = (WebView) findViewById(R.id.helpWV);
    this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    this.webView.getSettings().setLoadsImagesAutomatically(true);
    this.webView.getSettings().setBuiltInZoomControls(true);
    this.webView.getSettings().setSupportZoom(true);
    this.webView.setWebChromeClient(new WebChromeClient());
    this.webView.setWebViewClient(new HelpWebViewClient(this));
    this.webView.getSettings().setJavaScriptEnabled(true);
  
       if(sdkVersion > 4)
       {
          this.webView.getSettings().setUseWideViewPort( true );
          // Any failure to find or call setLoadWithOverviewMode only prints a stack trace, so the
          // help page still loads without overview mode.
          try
          {
             this.loadWithOverviewMethod = WebSettings.class.getMethod("setLoadWithOverviewMode", boolean.class);
          	 this.loadWithOverviewMethod.invoke( this.webView.getSettings(), true );
          }
          catch(SecurityException e)
          {
          	e.printStackTrace();
          }
          catch(NoSuchMethodException e)
          {
          	e.printStackTrace();
          }     
          catch(IllegalArgumentException e)
          {
          	e.printStackTrace();
          }               
          catch(IllegalAccessException e)
          {
          	e.printStackTrace();
          }              
          catch(InvocationTargetException e)
          {
          	e.printStackTrace();
          }
       }
    String u = "file:/" + "android_asset";
    u += "/help.png";
    u = "file:///android_asset/help.html";
    this.webView.loadUrl(u);
  }

  @Override
  protected void onResume() {
		super.onResume();
	  	// This runs on every resume, not only at creation, so the orientation is reapplied
	  	// whenever the activity returns to the foreground.
	  	MeasureState.applyOrientation(this); 		
	}
	
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
  	super.onConfigurationChanged( newConfig );
  	
  	}
  

}
