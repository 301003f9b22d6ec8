/*
 * Settings screen built from an XML preference resource. onCreate loads the summary string arrays
 * and fills value-to-label maps for time and GPS accuracy. It then looks up each preference by
 * key, sets each checkbox from its stored value and wires a reset item that writes fixed values.
 * updateSummaries rewrites every summary from the stored values and limits orientation to portrait
 * on small screens. It runs on each resume and on each change, and the activity receives change
 * callbacks only between onResume and onPause.
 */
package com.velvovik.alvotor;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.view.Display;

import java.util.HashMap;

import app.files2.MeasureState;

/**
 * Application preferences'.
 */
@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

  public ListPreference gpsFormatPref;
  public ListPreference timePref;
  public ListPreference accuracyGpsPref;
  public ListPreference orientationPref;
  public CheckBoxPreference zoomPointPref;
  public CheckBoxPreference removePointPref;
  public CheckBoxPreference whiteThemePref;
  public CheckBoxPreference soundPref;
  public CheckBoxPreference movePref;
  public CheckBoxPreference targetCoordinatesPref;
  public CheckBoxPreference distancesOnPathPref;
  public CheckBoxPreference polygonLabelPref;

  /**
   * Maps a stored list value to its display label, built once in onCreate from two index-paired
   * resource arrays.
   */
  public final HashMap timeSummaries = new HashMap();
  public final HashMap accuracyGpsSummaries = new HashMap();
  public SharedPreferences sharedPreferences;

  /**
   * Each checkbox summary array is read with index 0 when the box is checked and index 1 when it
   * is not.
   */
  public String[] zoomPointSummaries;
  public String[] removePointSummaries;
  public String[] whiteThemeSummaries;
  public String[] soundSummaries;
  public String[] moveSummaries;
  public String[] targetCoordinatesSummaries;
  public String[] distancesOnPathSummaries;
  public String[] polygonLabelSummaries;

  /**
   * Depends on the preferences and arrays set in onCreate, so it must only run after onCreate.
   */
  public final void updateSummaries() {
    // The raw stored value is put into the format string; a key with no stored value yields an
    // empty string.
    timePref.setSummary(getString(R.string.prefs_search_time, sharedPreferences.getString("listPref_Time", "")));
    accuracyGpsPref.setSummary(getString(R.string.prefs_gps_accuracy,
        sharedPreferences.getString("listPref_AccuracyGps", "")));

    zoomPointPref.setSummary(getPreferenceScreen().getSharedPreferences().getBoolean("checkboxPref_ZoomPoint", false)
        ? zoomPointSummaries[0]
        : zoomPointSummaries[1]);
    removePointPref.setSummary(getPreferenceScreen().getSharedPreferences().getBoolean("checkboxPref_RemovePoint",
        false) ? removePointSummaries[0] : removePointSummaries[1]);
    whiteThemePref.setSummary(getPreferenceScreen().getSharedPreferences().getBoolean("checkboxPref_WhiteTheme", false)
        ? whiteThemeSummaries[0]
        : whiteThemeSummaries[1]);
    soundPref.setSummary(getPreferenceScreen().getSharedPreferences().getBoolean("checkboxPref_Sound", false)
        ? soundSummaries[0]
        : soundSummaries[1]);
    movePref.setSummary(getPreferenceScreen().getSharedPreferences().getBoolean("checkboxPref_Move", false)
        ? moveSummaries[0]
        : moveSummaries[1]);
    targetCoordinatesPref.setSummary(getPreferenceScreen().getSharedPreferences().getBoolean(
        "checkboxPref_TargetShowCoordinates", false) ? targetCoordinatesSummaries[0] : targetCoordinatesSummaries[1]);
    distancesOnPathPref.setSummary(getPreferenceScreen().getSharedPreferences().getBoolean(
        "checkboxPref_ShowDistancesOnPath", false) ? distancesOnPathSummaries[0] : distancesOnPathSummaries[1]);
    polygonLabelPref.setSummary(getPreferenceScreen().getSharedPreferences().getBoolean("checkboxPref_ShowPolygonLabel",
        true) ? polygonLabelSummaries[0] : polygonLabelSummaries[1]);

    // Uses the label of the selected entry rather than the stored value string.
    gpsFormatPref.setSummary(getString(R.string.prefs_coord_format, gpsFormatPref.getEntry()));

    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    int densityDpi = metrics.densityDpi;
    // Converts pixels to dp as px times 160 over densityDpi with integer division; for example
    // 1080 px at 480 dpi gives 360 dp.
    int dpWidth = metrics.widthPixels * DisplayMetrics.DENSITY_DEFAULT / densityDpi;
    int dpHeight = metrics.heightPixels * DisplayMetrics.DENSITY_DEFAULT / densityDpi;
    // If either side is under 480 dp the orientation list is reduced to one portrait entry with
    // value "1" and that value is selected; with 360 dp across, this branch is taken.
    boolean invalid = dpWidth < 480 || dpHeight < 480;
    if (invalid) {
      orientationPref.setEntries(new String[] { getString(R.string.perfs_screen_orientation_portrait) });
      orientationPref.setEntryValues(new String[] { "1" });
      orientationPref.setValue("1");
      orientationPref.setSummary(getString(R.string.prefs_screen_orientation_summary, orientationPref.getEntry()));
    } else {
      orientationPref.setSummary(orientationPref.getEntry());
    }
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);

    zoomPointSummaries = getResources().getStringArray(R.array.listArray_ZoomPoint_Summ);
    removePointSummaries = getResources().getStringArray(R.array.listArray_RemovePoint_Summ);
    whiteThemeSummaries = getResources().getStringArray(R.array.listArray_WhiteTheme_Summ);
    soundSummaries = getResources().getStringArray(R.array.listArray_Sound_Summ);
    moveSummaries = getResources().getStringArray(R.array.listArray_Move_Summ);
    targetCoordinatesSummaries = getResources().getStringArray(R.array.listArray_TargetShowCoordinates_Summ);
    distancesOnPathSummaries = getResources().getStringArray(R.array.listArray_ShowDistancesOnPath_Summ);
    polygonLabelSummaries = getResources().getStringArray(R.array.listArray_ShowPolygonLabel_Summ);

    // The maps are final per instance, so each new activity finds them empty and fills them; the
    // loop runs over listValues, so the label array must be at least as long.
    if (timeSummaries.isEmpty()) {
      String[] listSumaries = getResources().getStringArray(R.array.listArray_Time);
      String[] listValues = getResources().getStringArray(R.array.listValues_Time);
      for (int i = 0; i < listValues.length; i++) {
        timeSummaries.put(listValues[i], listSumaries[i]);
      }
    }

    if (accuracyGpsSummaries.isEmpty()) {
      String[] listSumaries = getResources().getStringArray(R.array.listArray_AccuracyGps);
      String[] listValues = getResources().getStringArray(R.array.listValues_AccuracyGps);
      for (int i = 0; i < listValues.length; i++) {
        accuracyGpsSummaries.put(listValues[i], listSumaries[i]);
      }
    }
    // findPreference returns null for a key missing from the XML, so the setChecked calls below
    // would then throw; the casts also assume these are checkbox and list preferences.
    zoomPointPref = (CheckBoxPreference) getPreferenceScreen().findPreference("checkboxPref_ZoomPoint");
    removePointPref = (CheckBoxPreference) getPreferenceScreen().findPreference("checkboxPref_RemovePoint");
    whiteThemePref = (CheckBoxPreference) getPreferenceScreen().findPreference("checkboxPref_WhiteTheme");
    soundPref = (CheckBoxPreference) getPreferenceScreen().findPreference("checkboxPref_Sound");
    movePref = (CheckBoxPreference) getPreferenceScreen().findPreference("checkboxPref_Move");
    targetCoordinatesPref = (CheckBoxPreference) getPreferenceScreen()
        .findPreference("checkboxPref_TargetShowCoordinates");
    distancesOnPathPref = (CheckBoxPreference) getPreferenceScreen().findPreference("checkboxPref_ShowDistancesOnPath");
    polygonLabelPref = (CheckBoxPreference) getPreferenceScreen().findPreference("checkboxPref_ShowPolygonLabel");
    timePref = (ListPreference) getPreferenceScreen().findPreference("listPref_Time");
    accuracyGpsPref = (ListPreference) getPreferenceScreen().findPreference("listPref_AccuracyGps");
    gpsFormatPref = (ListPreference) getPreferenceScreen().findPreference("listPref_FormatGps");
    orientationPref = (ListPreference) getPreferenceScreen().findPreference("listPref_Orientation");
    sharedPreferences = getPreferenceScreen().getSharedPreferences();
    // Uses these fallbacks only when the key has not been stored yet.
    zoomPointPref.setChecked(sharedPreferences.getBoolean("checkboxPref_ZoomPoint", true));
    removePointPref.setChecked(sharedPreferences.getBoolean("checkboxPref_RemovePoint", true));
    whiteThemePref.setChecked(sharedPreferences.getBoolean("checkboxPref_WhiteTheme", true));
    soundPref.setChecked(sharedPreferences.getBoolean("checkboxPref_Sound", false));
    movePref.setChecked(sharedPreferences.getBoolean("checkboxPref_Move", true));
    targetCoordinatesPref.setChecked(sharedPreferences.getBoolean("checkboxPref_TargetShowCoordinates", false));
    distancesOnPathPref.setChecked(sharedPreferences.getBoolean("checkboxPref_ShowDistancesOnPath", false));
    polygonLabelPref.setChecked(sharedPreferences.getBoolean("checkboxPref_ShowPolygonLabel", true));

    // Each setValue or setChecked persists its value; while the listener is registered, every
    // changed key triggers onSharedPreferenceChanged and so refreshes the summaries. Returning
    // true marks the click as handled.
    getPreferenceScreen().findPreference("customPref_Reset")
        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            timePref.setValue("2");
            accuracyGpsPref.setValue("8");
            zoomPointPref.setChecked(true);
            removePointPref.setChecked(true);
            whiteThemePref.setChecked(false);
            soundPref.setChecked(false);
            movePref.setChecked(true);
            targetCoordinatesPref.setChecked(false);
            distancesOnPathPref.setChecked(false);
            polygonLabelPref.setChecked(true);
            gpsFormatPref.setValue("1");
            orientationPref.setValue("1");
            return true;
          }
        });
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Pairs with the registration in onResume, so no changes are delivered while the screen is
    // paused.
    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Applies the stored orientation before the summaries are refreshed.
    MeasureState.applyOrientation(this);
    // Runs before registration, so a setValue("1") inside updateSummaries on resume does not call
    // back into this activity.
    updateSummaries();
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    updateSummaries();
  }

}
