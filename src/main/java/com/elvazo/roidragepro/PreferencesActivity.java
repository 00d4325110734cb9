/*
 * Shows the settings screen built from the preferences XML resource and copies two of its entries
 * into separate keys of the default shared preferences, "enableWatermark" and "watermarkMessage".
 * The resource must be added before the findPreference lookups, which only see entries loaded that
 * way. Both listeners share one editor and commit right after writing.
 */
package com.elvazo.roidragepro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class PreferencesActivity extends PreferenceActivity {
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		editor = sharedPrefs.edit();
		addPreferencesFromResource(R.xml.preferences);
		// With false, XML defaults are applied only if they were never applied before, so values
		// the user already saved are kept.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

		final CheckBoxPreference enableWmCheckBox = (CheckBoxPreference) findPreference("enableWatermarkPref");
		enableWmCheckBox.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// The checkbox toggles before this listener runs, so isChecked reports the new
				// state.
				editor.putBoolean("enableWatermark", enableWmCheckBox.isChecked());
				editor.commit();
				return true;
			}
		});
		
		final EditTextPreference editWmTextBox = (EditTextPreference) this.findPreference("editWatermarkPref");
		// Runs when the dialog's new text is confirmed, before the preference stores it.
		editWmTextBox.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Writes the current checkbox state again, so both keys are committed together.
				editor.putBoolean("enableWatermark", enableWmCheckBox.isChecked());
				editor.putString("watermarkMessage", (String) newValue);
				editor.commit();
				// Returning true lets the preference also store the new text under its own key.
				return true;
			}
		});

	}
}
