package com.velvovik.alvotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

import app.files2.MeasureState;

//
// This Activity displays a dialog that lists the saved screenshot files so one can be selected.
//
public class FileOpenActivity extends Activity {
  private MeasureState manager = null;
  String [] fileNames;										// A list of screenshot files
  String selectedPath;
  
  // Directory in which screenshots are saved
  File screenshotDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/com.velvovik.alvotor/screenshots");


	@Override
  protected void onCreate(Bundle savedInstanceState) {
  	super.onCreate(savedInstanceState);

  	// List the screenshot files of the directory into the fileNames array
		if (screenshotDir.exists()) {
			ScreenshotFilter screenshotFilter = new ScreenshotFilter(this);
			// File.list returns null when the directory cannot be read or is not a directory, so
			// fileNames may be null. onCreateDialog checks for that.
			fileNames = screenshotDir.list(screenshotFilter);
		}
		else fileNames = new String[0];
		
		// Display file list
  	showDialog(1000);

  	// Get the session manager
  	this.manager = MeasureState.getInstance(getApplicationContext());
  }

  
  ///////////////////////////////////////////////////////////////////////////
  //	Create dialog to display a list of screenshots
  ///////////////////////////////////////////////////////////////////////////
	@Override
	protected Dialog onCreateDialog(int id) {		    
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    AlertDialog dialog;
	    
	    switch(id) {
	    case 1000:
	        builder.setTitle(R.string.load_file_title);
	        // With a null list the dialog is created without items and is not shown here. An empty
	        // array still shows a dialog with no entries.
	        if (fileNames == null) dialog = builder.create();
	        else {
	        	builder.setItems(fileNames, new FileSelectListener(this));
	            dialog = builder.show();
	        }
	        break;
        default:
        	dialog = builder.show();
	    }
	    return dialog;
	}
}
