/*
 * Seeds history rows straight into the database before launching the activity, then drives the
 * history list, the detail screen and the weekly chart and checks their texts and column values.
 * The walks fall in the current and the previous calendar year, so the chart's paging is checked
 * across a month and a year boundary. Each row has a goal of 5000, so a column's value is its
 * distance as a percentage of 5000.
 */
package com.garviren.easypedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garviren.easypedometer.databases.DatabaseHandler;
import com.garviren.easypedometer.fragments.HistoryDetailFragment;
import com.garviren.easypedometer.fragments.HistoryFragment;
import com.garviren.easypedometer.gettersetters.DateModel;
import com.garviren.easypedometer.gettersetters.HistoryGetterSetters;
import com.garviren.easypedometer.utils.Utills;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

@RunWith(RobolectricTestRunner.class)
public class HistoryChartTest {

    /**
     * Taken from the current clock, so the walk dates stay relative to the year the tests run in.
     */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Opened on the application context; rows are added before launch so the screens read them
     * when they open.
     */
    final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    void addWalk(int year, int month, int day, String distance, String unit) {
        // DateModel months are 0-based while the date text is 1-based, so month 1, day 10 gives
        // YEAR/2/10; the other values are fixed, e.g. 1234 steps and 600 s.
        HistoryGetterSetters walk = new HistoryGetterSetters(null, year + "/" + (month + 1) + "/" + day,
                "1234", distance, "10", "600", "55", null, "52.5,13.4", 5000);
        walk.setDistanceUnit(unit);
        walk.setDateModel(new DateModel(year, month, day, 9, 0, 0));
        db.addHistory(walk);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void select(MainActivity activity, int menuId, final int position) {
        // Sends a context-menu choice as a long press on the list would, with the row position
        // carried in AdapterContextMenuInfo.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(menuId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        });
    }

    @Test
    public void historyListsWalksNewestFirstAndDeletesThem() {
        addWalk(YEAR, 0, 3, "2500", "metric");
        addWalk(YEAR, 1, 10, "3218.68", "imperial");
        MainActivity activity = MainActivityTest.launch();
        View view = MainActivityTest.open(activity, R.id.menu_history).getView();
        ListView list = (ListView) view.findViewById(R.id.lvHistory);

        assertEquals(View.GONE, view.findViewById(R.id.tvEmpty).getVisibility());
        // The February walk is row 0 although it was added second: newest first.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals(YEAR + "/2/10", text(newest, R.id.tvDate));
        // 3218.68 m in imperial shows as 2.0 miles; 2500 m in metric as 2.5 kilometers.
        assertEquals("2.0 miles", text(newest, R.id.tvDistance));
        assertEquals("2.5 kilometers", text(list.getAdapter().getView(1, null, list), R.id.tvDistance));

        // Deleting row 0 removes the February walk, so only the 2500 m January walk stays.
        select(activity, HistoryFragment.MENU_CONTEXT_DELETE_ID, 0);
        assertEquals(1, list.getAdapter().getCount());
        List<HistoryGetterSetters> left = db.getAllHistory();
        assertEquals(1, left.size());
        assertEquals("2500", left.get(0).getDistance());

        select(activity, HistoryFragment.MENU_CONTEXT_DELETE_ALL_ID, 0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, db.getAllHistory().size());
        // Opening the history again with no rows shows the empty text.
        view = MainActivityTest.open(activity, R.id.menu_history).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void tappingAWalkShowsItsDetailAndBackReturns() {
        addWalk(YEAR, 1, 10, "3218.68", "imperial");
        MainActivity activity = MainActivityTest.launch();
        ListView list = (ListView) MainActivityTest.open(activity, R.id.menu_history).getView().findViewById(R.id.lvHistory);
        // The detail screen that the click opens is committed only when the main looper is idled.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(HistoryDetailFragment.class, detail.getClass());
        View view = detail.getView();
        assertEquals("Date: " + YEAR + "/2/10", text(view, R.id.tvDetailDate));
        assertEquals("Steps: 1234", text(view, R.id.tvDetailSteps));
        assertEquals("Distance: 2.0 miles", text(view, R.id.tvDetailDistance));
        // The stored speed "10" shown in miles per hour.
        assertEquals("Speed: 22.37 mph", text(view, R.id.tvDetailSpeed));
        assertEquals("Time in motion: 600 s", text(view, R.id.tvDetailTime));
        assertEquals("Calories: 55 kcal", text(view, R.id.tvDetailCalories));
        // The goal is shown in metres.
        assertEquals("Goal: 5000 m", text(view, R.id.tvDetailGoal));
        assertEquals("Map values: 52.5,13.4", text(view, R.id.tvDetailMap));

        // Back pops the detail and leaves HistoryFragment in the container.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HistoryFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
    }

    /** Asserts the week, month range and year labels, and the goal percentage of each column. */
    static void assertWeek(View view, String week, String range, int year, float... percents) {
        assertEquals(week, text(view, R.id.tv_week_num));
        assertEquals(range, text(view, R.id.tv_month));
        assertEquals("" + year, text(view, R.id.tv_year));
        // Only the first value of each column is compared, and an empty percents list means the
        // week has no columns at all.
        List<Column> columns = ((ColumnChartView) view.findViewById(R.id.chart)).getColumnChartData().getColumns();
        assertEquals(percents.length, columns.size());
        for (int i = 0; i < percents.length; i++) {
            // Values match within 0.001.
            assertEquals(percents[i], columns.get(i).getValues().get(0).getValue(), 1e-3);
        }
    }

    @Test
    public void chartOpensOnTheLatestWeekAndStepsAcrossMonthsAndYears() {
        // With a goal of 5000, the 2500, 1000 and 4000 m walks give columns of 50, 20 and 80
        // percent.
        addWalk(YEAR - 1, 11, 24, "2500", "metric");
        addWalk(YEAR, 0, 3, "1000", "metric");
        addWalk(YEAR, 1, 10, "4000", "metric");
        MainActivity activity = MainActivityTest.launch();
        View view = MainActivityTest.open(activity, R.id.menu_chart).getView();
        View prev = view.findViewById(R.id.btn_prev), next = view.findViewById(R.id.btn_next);

        // The chart opens on the week of the latest walk, 10 February, which is week 2 (8 to 14);
        // weeks are counted within the month in blocks of seven days.
        assertWeek(view, "Week 2", "8 Feb to 14 Feb", YEAR, 80);
        prev.performClick();
        // A week with no walk has no columns.
        assertWeek(view, "Week 1", "1 Feb to 7 Feb", YEAR);
        prev.performClick();
        assertWeek(view, "Week 4", "Jan", YEAR);
        // Three more steps back reach week 1 of January, with the walk of 3 January at 20 percent.
        prev.performClick();
        prev.performClick();
        prev.performClick();
        assertWeek(view, "Week 1", "1 Jan to 7 Jan", YEAR, 20);
        prev.performClick();
        // Stepping back from January's first week crosses into week 4 of the previous year's
        // December, which runs to the 31st.
        assertWeek(view, "Week 4", "22 Dec to 31 Dec", YEAR - 1, 50);
        next.performClick();
        assertWeek(view, "Week 1", "1 Jan to 7 Jan", YEAR, 20);
        // Four steps forward from January's first week go through weeks 2, 3 and 4 to February's
        // first week.
        next.performClick();
        next.performClick();
        next.performClick();
        next.performClick();
        assertWeek(view, "Week 1", "1 Feb to 7 Feb", YEAR);

        // The day texts are independent of the week paging and start on today.
        DateModel today = Utills.getCurrentDateModel();
        assertEquals(Utills.getDateFromDateModel(today), text(view, R.id.tvDate));
        // ivArrowNext moves one day forward; two presses of ivArrowBack then land on the day
        // before today.
        view.findViewById(R.id.ivArrowNext).performClick();
        assertEquals(Utills.getDateFromDateModel(Utills.getNextDayDateModel(today)), text(view, R.id.tvDate));
        view.findViewById(R.id.ivArrowBack).performClick();
        view.findViewById(R.id.ivArrowBack).performClick();
        assertEquals(Utills.getDateFromDateModel(Utills.getPreviousDayDateModel(today)), text(view, R.id.tvDate));
    }

    @Test
    public void chartOpensInTheLatestWalksYear() {
        // With only a previous-year walk, the chart still opens on that walk's week rather than in
        // the current year.
        addWalk(YEAR - 1, 11, 24, "2500", "metric");
        MainActivity activity = MainActivityTest.launch();
        assertWeek(MainActivityTest.open(activity, R.id.menu_chart).getView(), "Week 4", "22 Dec to 31 Dec", YEAR - 1, 50);
    }
}
