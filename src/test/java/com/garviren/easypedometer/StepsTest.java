/*
 * Drives the pedometer end to end under Robolectric. walk feeds accelerometer readings through the
 * shadow SensorManager of an activity started by MainActivityTest.launch. The tests then read
 * today's row back through DatabaseHandler to check steps, distance, units, time, speed, calories
 * and goal. onlyRowOfToday finds that row and also fails if a walk added a second one. Other tests
 * change the default SharedPreferences, check that LocationUpdateService starts and stops, and
 * send GPS fixes to check its broadcasts. Each test starts from Robolectric's fresh application,
 * so no row or preference carries over.
 */
package com.garviren.easypedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.garviren.easypedometer.databases.DatabaseHandler;
import com.garviren.easypedometer.gettersetters.DateModel;
import com.garviren.easypedometer.gettersetters.HistoryGetterSetters;
import com.garviren.easypedometer.pedometer.Settings;
import com.garviren.easypedometer.services.LocationUpdateService;
import com.garviren.easypedometer.utils.Utills;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepsTest {

    /** Sends n acceleration peaks, 500 ms apart, each followed by a reading at rest. */
    static void walk(MainActivity activity, int n) {
        // sendSensorEventToListeners only reaches listeners already registered with this manager,
        // so the activity must be launched before walking.
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        for (int i = 0; i < n; i++) {
            // Each step is one reading with z at 15 and one at 9.8; the tests count on one step
            // per such pair, so walk(activity, 3) must give "3".
            for (float z : new float[]{15f, 9.8f}) {
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                        .setValues(new float[]{0, 0, z}).build());
            }
            // idleFor advances Robolectric's clock 500 ms and runs main-looper tasks that fall
            // due, so n steps span (n-1) × 500 ms; for 3 steps the first and last are 1000 ms
            // apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * Tests edit these with commit(), which writes at once, so the app sees each change before the
     * next line runs.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Matches rows on the year alone, so any row of the current year counts as today's, while a
     * row dated a year back never matches. Fails when two rows match, re-reads the match by id
     * with getHistory, and gives null when nothing matches.
     */
    static HistoryGetterSetters onlyRowOfToday(DatabaseHandler db) {
        DateModel today = Utills.getCurrentDateModel();
        HistoryGetterSetters found = null;
        for (HistoryGetterSetters h : db.getAllHistory()) {
            if (h.getDateModel().getYear() == today.getYear()) {
                assertNull("a second row for today", found);
                found = db.getHistory(h.getId());
            }
        }
        return found;
    }

    @Test
    public void stepPeaksRecordTodaysWalkAndShowIt() {
        MainActivity activity = MainActivityTest.launch();
        walk(activity, 3);

        HistoryGetterSetters today = onlyRowOfToday(new DatabaseHandler(activity));
        assertEquals("3", today.getSteps());
        // 3 steps of the default 20 cm; two 500 ms gaps in motion
        assertEquals(0.6f, Float.parseFloat(today.getDistance()), 1e-4);
        assertEquals("metric", today.getDistanceUnit());
        // The two 500 ms gaps make 1000 ms, stored as "1"; the speed below is then 0.6 / 1 = 0.6.
        assertEquals("1", today.getTimeInMotions());
        assertEquals(0.6f, Float.parseFloat(today.getSpeed()), 1e-4);
        // 0.57 kcal per pound (50 kg) per mile
        assertEquals(0.57 * 50 * 2.20462 * 0.6 / 1609.34, Float.parseFloat(today.getCalories()), 1e-5);
        // With no goal set in preferences, today's row gets 5000.
        assertEquals(5000, today.getGoal());
        assertEquals(activity.getString(R.string.home_steps, "3"),
                ((TextView) activity.findViewById(R.id.tvHomeSteps)).getText().toString());

        // Recorded with the route off: the detail shows no map values.
        ListView list = (ListView) MainActivityTest.open(activity, R.id.menu_history).getView().findViewById(R.id.lvHistory);
        // Clicks the first history row; the idle then runs the pending fragment change that shows
        // its detail.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Map values: ", HistoryChartTest.text(activity.findViewById(R.id.container), R.id.tvDetailMap));
    }

    @Test
    public void laterStepsAndRestartsUpdateTodaysRowOnly() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        DateModel today = Utills.getCurrentDateModel();
        // A row with 7 steps dated a year back, so onlyRowOfToday passes it over and it must
        // survive the walks unchanged.
        HistoryGetterSetters lastMonth = new HistoryGetterSetters(null, "earlier", "7", "14", "1", "2", "1", null, null, 5000);
        lastMonth.setDistanceUnit("metric");
        lastMonth.setDateModel(new DateModel(today.getYear() - 1, today.getMonth(), today.getDay(), 9, 0, 0));
        db.addHistory(lastMonth);

        // Two launches walk 2 then 1 steps; the second must add to today's row, giving 3, since a
        // new row would make onlyRowOfToday fail.
        walk(MainActivityTest.launch(), 2);
        walk(MainActivityTest.launch(), 1);

        assertEquals("3", onlyRowOfToday(db).getSteps());
        List<HistoryGetterSetters> all = db.getAllHistory();
        // Only the old row and today's row exist, and the first one returned keeps its 7 steps.
        assertEquals(2, all.size());
        assertEquals("7", all.get(0).getSteps());
    }

    @Test
    public void imperialUnitsGiveTheDistanceFromInches() {
        // With imperial units the step length of 30 is read as inches: 2 × 30 × 0.0254 = 1.524,
        // which is what the row stores as its distance.
        prefs().edit().putString("units", "imperial").putString("step_length", "30").commit();
        MainActivity activity = MainActivityTest.launch();
        walk(activity, 2);
        HistoryGetterSetters today = onlyRowOfToday(new DatabaseHandler(activity));
        assertEquals(2 * 30 * 0.0254f, Float.parseFloat(today.getDistance()), 1e-4);
        assertEquals("imperial", today.getDistanceUnit());
    }

    @Test
    public void settingsConvertUnitsAndSwitchTheLocationService() {
        MainActivity activity = MainActivityTest.launch();
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // setup() takes the Settings screen started by the menu through create and resume, so it
        // is live while the preferences below change.
        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();

        prefs().edit().putString("units", "imperial").commit();
        // Switching to imperial turns the defaults of 20 and 50 into "8.0" and "110.0"; the one
        // step then covers 8 × 0.0254 = 0.2032.
        assertEquals("8.0", prefs().getString("step_length", null));
        assertEquals("110.0", prefs().getString("body_weight", null));
        walk(activity, 1);
        assertEquals(8 * 0.0254f, Float.parseFloat(onlyRowOfToday(new DatabaseHandler(activity)).getDistance()), 1e-4);

        prefs().edit().putString("units", "metric").commit();
        // Switching back restores exactly "20.0" and "50.0".
        assertEquals("20.0", prefs().getString("step_length", null));
        assertEquals("50.0", prefs().getString("body_weight", null));

        // Pops any service already started, so the next check sees only the one started by turning
        // graph_map on.
        shadowOf(settings).getNextStartedService();
        prefs().edit().putBoolean("graph_map", true).commit();
        assertEquals(LocationUpdateService.class.getName(),
                shadowOf(settings).getNextStartedService().getComponent().getClassName());
        prefs().edit().putBoolean("graph_map", false).commit();
        assertEquals(LocationUpdateService.class.getName(),
                shadowOf(settings).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void locationFixesAreBroadcastAndKeptInTodaysWalkUntilTheServiceStops() {
        MainActivity activity = MainActivityTest.launch();
        // create() runs onCreate only; the idle after it runs the client's posted connect, so
        // location updates are requested before any fix is sent.
        ServiceController<LocationUpdateService> service = Robolectric.buildService(LocationUpdateService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // The fix reaches the listener registered on LocationManager's GPS provider for the main
        // looper, and the idle delivers it.
        shadowOf(manager).simulateLocation(location(52.5, 13.4));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals(LocationUpdateService.ACTION_LOCATION_UPDATE, broadcasts.get(0).getAction());
        assertEquals(13.4, broadcasts.get(0).getDoubleExtra(LocationUpdateService.KEY_LONGITUDE, 0), 1e-9);
        // Today's row keeps the fix as "latitude,longitude".
        assertEquals("52.5,13.4", onlyRowOfToday(new DatabaseHandler(activity)).getMapValues());

        // After destroy, a second fix must add no broadcast, so the count stays 1.
        service.destroy();
        shadowOf(manager).simulateLocation(location(52.6, 13.5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
