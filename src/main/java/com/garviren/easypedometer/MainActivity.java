/*
 * Counts steps from the accelerometer and turns them, with the values set in Settings, into
 * today's history row, which it keeps in the database and shows on the home screen. StepDetector
 * calls onStep and the location receiver appends each broadcast position; both end in passValue,
 * which builds the row with todayHistory, adds it the first time and updates it after, then
 * refreshes the three texts. onCreate restores today's counters from the database before the
 * sensor and receiver are registered, so the first save continues the saved row. The options menu
 * swaps the other screens into the container through switchFrag.
 */
package com.garviren.easypedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviren.easypedometer.adapters.JoggingPagerAdapter;
import com.garviren.easypedometer.adapters.RunningPagerAdapter;
import com.garviren.easypedometer.databases.DatabaseHandler;
import com.garviren.easypedometer.fragments.AboutUsFragment;
import com.garviren.easypedometer.fragments.BarchartDayFragment;
import com.garviren.easypedometer.fragments.HistoryFragment;
import com.garviren.easypedometer.fragments.SongsFragment;
import com.garviren.easypedometer.gettersetters.DateModel;
import com.garviren.easypedometer.gettersetters.HistoryGetterSetters;
import com.garviren.easypedometer.pedometer.Settings;
import com.garviren.easypedometer.pedometer.StepDetector;
import com.garviren.easypedometer.pedometer.StepListener;
import com.garviren.easypedometer.services.BackgroundSoundService;
import com.garviren.easypedometer.services.LocationUpdateService;
import com.garviren.easypedometer.utils.MainConfig;
import com.garviren.easypedometer.utils.Utills;

/**
 * Counts steps from the accelerometer while it lives and keeps today's walk in one history row.
 * The home screen shows today's values above the container that holds the other screens.
 */
public class MainActivity extends FragmentActivity implements StepListener {

    /**
     * Steps closer together than this, in milliseconds, count towards the time in motion.
     */
    private static final long MOTION_GAP = 2000;

    /**
     * Registered with stepDetector in onCreate and unregistered in onDestroy, so steps are counted
     * only while this activity exists.
     */
    SensorManager sensorManager;
    StepDetector stepDetector;
    DatabaseHandler databaseHandler;
    SharedPreferences prefs;
    TextView tvSteps, tvDistance, tvCalories;

    /**
     * Today's step count; restored from today's saved row in onCreate, then raised by one in each
     * onStep.
     */
    int steps = 0;
    /**
     * In milliseconds, while the saved row keeps whole seconds only, e.g. 12345 ms is saved as 12
     * and restored as 12000.
     */
    long timeInMotion = 0;
    /**
     * Starts a whole gap back, so that the first step adds no time in motion.
     */
    long lastStepTime = -MOTION_GAP;
    /**
     * Positions as "latitude,longitude" pairs joined by ";", null until the first broadcast or a
     * saved row supplies them.
     */
    String mapValues;
    /**
     * True once today's row exists, so that later values update it instead of adding another.
     */
    boolean savedToday = false;

    BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, so such a broadcast adds "0.0,0.0".
            String fix = intent.getDoubleExtra(LocationUpdateService.KEY_LATITUDE, 0) + ","
                    + intent.getDoubleExtra(LocationUpdateService.KEY_LONGITUDE, 0);
            // The first point stands alone and later ones are joined with ";", e.g. "52.5,13.4"
            // then "52.5,13.4;52.6,13.5".
            mapValues = mapValues == null ? fix : mapValues + ";" + fix;
            // Each position saves and shows today's row at once, as a step does.
            passValue();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Publishes this instance in MainConfig.main, which MainActivityTest checks right after
        // launch.
        MainConfig.main = this;
        startService(new Intent(this, BackgroundSoundService.class));

        // prefs and databaseHandler must be set before todayHistory and showValues run below.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        databaseHandler = DatabaseHandler.getInstance(this);
        tvSteps = (TextView) findViewById(R.id.tvHomeSteps);
        tvDistance = (TextView) findViewById(R.id.tvHomeDistance);
        tvCalories = (TextView) findViewById(R.id.tvHomeCalories);

        // A new start on the same day goes on from today's saved row.
        DateModel today = Utills.getCurrentDateModel();
        for (HistoryGetterSetters history : databaseHandler.getAllHistory()) {
            DateModel date = history.getDateModel();
            // Only year, month and day are compared; the time of day in the DateModel is ignored.
            if (date.getYear() == today.getYear() && date.getMonth() == today.getMonth()
                    && date.getDay() == today.getDay()) {
                HistoryGetterSetters saved = databaseHandler.getHistory(history.getId());
                // Steps and time in motion are stored as text; time in motion comes back in
                // seconds, hence the factor 1000.
                steps = Integer.parseInt(saved.getSteps());
                timeInMotion = Long.parseLong(saved.getTimeInMotions()) * 1000;
                mapValues = saved.getMapValues();
                // Marks the row as present, so the next passValue updates it instead of adding a
                // second row for today.
                savedToday = true;
            }
        }
        // Shows the restored values, or zeros when no row for today exists yet, without saving
        // anything.
        showValues(todayHistory());

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        stepDetector = new StepDetector(this);
        sensorManager.registerListener(stepDetector,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
        // Listens only for ACTION_LOCATION_UPDATE broadcasts; the receiver is unregistered in
        // onDestroy.
        registerReceiver(locationReceiver, new IntentFilter(LocationUpdateService.ACTION_LOCATION_UPDATE));

        // On recreation the fragment manager restores the back stack itself, so the song screen is
        // added only on a fresh start; the music notification's intent carries ACTION_SONG_FRAG,
        // as SongsTest checks.
        if (savedInstanceState == null
                && BackgroundSoundService.ACTION_SONG_FRAG.equals(getIntent().getAction())) {
            switchFrag(new SongsFragment());
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate, which ends step counting and location
        // updates for this activity.
        sensorManager.unregisterListener(stepDetector);
        unregisterReceiver(locationReceiver);
        super.onDestroy();
    }

    @Override
    public void onStep() {
        // elapsedRealtime never goes back when the wall clock is changed, so a gap can't turn
        // negative.
        long now = SystemClock.elapsedRealtime();
        // Only short gaps count as motion; e.g. steps at 10000 and 11200 ms add 1200 ms, but a
        // next step at 14000 ms (gap 2800) adds nothing and only restarts the timing.
        if (now - lastStepTime < MOTION_GAP) {
            timeInMotion += now - lastStepTime;
        }
        // Updated on every step, counted gap or not, so a pause ends at the first step after it.
        lastStepTime = now;
        steps++;
        passValue();
    }

    /**
     * Saves today's values (added the first time today, updated after) and shows them.
     */
    @Override
    public void passValue() {
        // Built fresh from the counters and current settings each time, so a settings change
        // applies from the next save on.
        HistoryGetterSetters history = todayHistory();
        if (savedToday) {
            databaseHandler.updateHistory(history);
        } else {
            databaseHandler.addHistory(history);
            // Set only after the add, so a second call the same day updates rather than adds.
            savedToday = true;
        }
        showValues(history);
    }

    /**
     * Today's walk from the steps and time in motion so far, with the units, step length, body
     * weight and goal set in Settings.
     */
    private HistoryGetterSetters todayHistory() {
        // All settings are read as strings; the defaults apply when a key has never been saved.
        String units = prefs.getString("units", "metric");
        float stepLength = Float.valueOf(prefs.getString("step_length", "20"));
        float bodyWeight = Float.valueOf(prefs.getString("body_weight", "50"));
        boolean imperial = units.equals("imperial");

        // Step length is in inches (imperial) or centimetres (metric); distance is in metres.
        float distance = steps * stepLength * (imperial ? 0.0254f : 0.01f);
        // Walking burns about 0.57 kcal per pound of body weight per mile.
        float weightInPounds = imperial ? bodyWeight : bodyWeight * 2.20462f;
        // E.g. 1000 metric steps at the default 20 cm give 200 m; 50 kg is about 110.23 lb, so
        // 0.57 × 110.23 × 200 / 1609.34 gives about 7.81 kcal, 1609.34 being metres per mile.
        float calories = 0.57f * weightInPounds * distance / 1609.34f;
        // Metres per second over the time in motion.
        float speed = timeInMotion > 0 ? distance * 1000 / timeInMotion : 0;

        // Every value is stored as text: distance in metres and speed in m/s whatever the unit
        // (e.g. 200 m over 160000 ms gives "1.25"), time in motion in whole seconds; the id
        // argument is left null.
        HistoryGetterSetters history = new HistoryGetterSetters(null, Utills.getCurrentDateTime(),
                steps + "", distance + "", speed + "", (timeInMotion / 1000) + "", calories + "",
                null, mapValues, Integer.parseInt(prefs.getString("goal", "5000")));
        // The unit only tells readers such as HistoryDetailFragment how to show the metre
        // distance.
        history.setDistanceUnit(units);
        // This DateModel is what onCreate compares with the current date on the next start.
        history.setDateModel(Utills.getCurrentDateModel());
        return history;
    }

    /**
     * Values appear as stored, e.g. the distance in metres, inserted into the format strings.
     */
    private void showValues(HistoryGetterSetters history) {
        tvSteps.setText(getString(R.string.home_steps, history.getSteps()));
        tvDistance.setText(getString(R.string.home_distance, history.getDistance()));
        tvCalories.setText(getString(R.string.home_calories, history.getCalories()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every screen except Settings replaces the container through switchFrag; Settings is its
        // own activity, and unknown ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_history:
                switchFrag(new HistoryFragment());
                return true;
            case R.id.menu_chart:
                switchFrag(new BarchartDayFragment());
                return true;
            case R.id.menu_songs:
                switchFrag(new SongsFragment());
                return true;
            case R.id.menu_jogging_tips:
                switchFrag(TipsFragment.newInstance(false));
                return true;
            case R.id.menu_running_tips:
                switchFrag(TipsFragment.newInstance(true));
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(this, Settings.class));
                return true;
            case R.id.menu_about_us:
                switchFrag(new AboutUsFragment());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the fragment in place of the current one; Back returns to the one before.
     */
    public void switchFrag(Fragment fragment) {
        // commit runs the swap later on the main thread, which is why the tests idle the main
        // looper before reading the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows the jogging or the running tips in a ViewPager. Each instance has its own child
     * fragment manager, so one set's pages are never found again for the other set.
     */
    public static class TipsFragment extends Fragment {

        /**
         * Keeps the choice in the arguments rather than a field, so the fragment manager can
         * recreate the fragment with it.
         */
        static TipsFragment newInstance(boolean running) {
            TipsFragment f = new TipsFragment();
            Bundle args = new Bundle();
            args.putBoolean("running", running);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            boolean running = getArguments().getBoolean("running");
            // Set each time the view is made, so returning with Back restores this set's title.
            getActivity().setTitle(running ? R.string.text_running_tips : R.string.text_jogging_tips);
            ViewPager pager = new ViewPager(getActivity());
            // A view id lets the pager's state be saved and restored, and MainActivityTest finds
            // the pager by it.
            pager.setId(R.id.pager);
            if (running) {
                // getChildFragmentManager keeps the page fragments inside this fragment, so they
                // go when Back pops it.
                pager.setAdapter(new RunningPagerAdapter(getChildFragmentManager()));
            } else {
                pager.setAdapter(new JoggingPagerAdapter(getChildFragmentManager()));
            }
            return pager;
        }
    }
}
