/*
 * Shows the preference screen inflated from R.xml.preferences and reacts to changes in the default
 * shared preferences. When the units preference changes, it converts the stored step length and
 * body weight between metric and imperial, rounding to whole numbers, and then rebuilds the screen
 * so the new values appear. When graph_map changes, it starts or stops LocationUpdateService. The
 * listener is registered in onCreate and removed in onDestroy.
 */
package com.garviren.easypedometer.pedometer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.garviren.easypedometer.R;
import com.garviren.easypedometer.services.LocationUpdateService;

public class Settings extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    CheckBoxPreference cb;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Without this registration, onSharedPreferenceChanged would never run; the matching
        // unregister happens in onDestroy.
        prefs.registerOnSharedPreferenceChangeListener(this);

        cb = (CheckBoxPreference) findPreference("weather");
        getPreferenceScreen().findPreference("temperature").setEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        prefsEditor = sharedPreferences.edit();
        if (key.equals("units")) {
            // The listener is detached while the converted values are committed, so those writes
            // do not call back into this method.
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            String unit = sharedPreferences.getString("units", "");
            // For any units value other than imperial or metric, nothing is converted, but the
            // screen is still reloaded below. A stored step length or body weight that is not a
            // number makes Float.valueOf throw.
            if (unit.equals("imperial")) {
                // centimetres to inches, kilograms to pounds
                float step_length = Float.valueOf(sharedPreferences.getString(
                        "step_length", "20"));
                // For example, 50 cm × 0.39370078 = 19.685, which rounds to 20. The rounded int is
                // kept in a float, so the stored string reads "20.0".
                step_length = Math.round(step_length * 0.39370078f);
                prefsEditor
                        .putString("step_length", step_length + "")
                        .commit();

                float body_weight = Float.valueOf(sharedPreferences.getString(
                        "body_weight", "50"));
                body_weight = Math.round(body_weight * 2.20462f);
                prefsEditor
                        .putString("body_weight", body_weight + "")
                        .commit();
            } else if (unit.equals("metric")) {
                // inches to centimetres, pounds to kilograms
                float step_length = Float.valueOf(sharedPreferences.getString(
                        "step_length", "20"));
                // For example, 20 inches × 2.54 = 50.8, which rounds to 51 cm.
                step_length = Math.round(step_length * 2.54f);
                prefsEditor
                        .putString("step_length", step_length + "")
                        .commit();

                float body_weight = Float.valueOf(sharedPreferences.getString(
                        "body_weight", "50"));
                // For example, 110 pounds × 0.453592 = 49.9, which rounds to 50 kilograms.
                body_weight = Math.round(body_weight * 0.453592f);
                prefsEditor
                        .putString("body_weight", body_weight + "")
                        .commit();
            }

            prefs.registerOnSharedPreferenceChangeListener(this);

            // reload so the converted values are shown
            setPreferenceScreen(null);
            // Clearing the screen and inflating the XML again builds fresh preference views that
            // read the values just committed.
            addPreferencesFromResource(R.xml.preferences);

        }
        // This check is separate from the units branch, so the service is started or stopped on
        // every change of graph_map.
        if (key.equals("graph_map")) {

            boolean graph_map = sharedPreferences.getBoolean("graph_map",
                    false);
            if (graph_map) {
                startService(new Intent(Settings.this, LocationUpdateService.class));

            } else {

                stopService(new Intent(Settings.this, LocationUpdateService.class));
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
