/*
 * Shows the main layout and ties a location service's lifetime to the time the activity is in the
 * foreground. onResume binds to GpsPositionServiceLocal, and onPause unbinds and then stops it.
 * The connection callback only casts the binder and calls getService, and keeps no reference to
 * the result.
 */
package com.velvovik.alvotor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

public class AlvotorActivity extends Activity {

  public final static int defaultValue = 0;

  /**
   * bindService and unbindService must receive the same connection object, so it is held in one
   * final field.
   */
  public final ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      ((GpsPositionServiceLocal.GpsPositionBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
    }
  };

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
  }

  /**
   * @see android.app.Activity#onPause()
   */
  @Override
  public final void onPause() {
    super.onPause();
    // Unbound first, or stopService cannot stop the service.
    unbindService(serviceConnection);
    Intent locationService = new Intent(getApplicationContext(), GpsPositionServiceLocal.class);
    stopService(locationService);
  }

  /**
   * @see android.app.Activity#onResume()
   */
  @Override
  public final void onResume() {
    super.onResume();
    Intent locationService = new Intent(getApplicationContext(), GpsPositionServiceLocal.class);
    // BIND_AUTO_CREATE creates the service if it is not running, so each resume starts it again
    // after the last pause stopped it.
    bindService(locationService, serviceConnection, BIND_AUTO_CREATE);
  }
}
