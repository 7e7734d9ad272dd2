/*
 * Inflates the preference screen from R.xml.preferences; changes land in the default
 * SharedPreferences, for example the simple-mode flag "modalita".
 */
package it.evretor.android.logiclauncher;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The launcher's preference screen, over the default SharedPreferences that LogicLauncher reads.
 */
public class SettingsActivity extends PreferenceActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);
  }
}
