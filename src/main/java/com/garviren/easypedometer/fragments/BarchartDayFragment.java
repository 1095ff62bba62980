/*
 * Shows one week of pedometer history as a column chart of goal percentage, beside a separate
 * one-day date label that two arrows step through. Week navigation state lives in the fields month
 * (0-based), year and weekNum (1 to 4), which the next and previous button handlers change before
 * calling generateDefaultData to relabel and redraw. generateDefaultData reloads every history row
 * from DatabaseHandler on each call, and until a handler sets nextMonth it resets month and year
 * to those of the last row. databaseHandler is created in onCreate, so it exists before
 * onCreateView first calls generateDefaultData.
 */
package com.garviren.easypedometer.fragments;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garviren.easypedometer.R;
import com.garviren.easypedometer.databases.DatabaseHandler;
import com.garviren.easypedometer.gettersetters.DateModel;
import com.garviren.easypedometer.gettersetters.HistoryGetterSetters;
import com.garviren.easypedometer.gettersetters.HistoryGraphModel;
import com.garviren.easypedometer.utils.Utills;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;

public class BarchartDayFragment extends Fragment implements OnClickListener {

	/**
	 * tvDate shows the single day; the other three label the week number, its day range and its
	 * year.
	 */
	TextView tvDate, tvWeekNum, tvMonth, tvYear;
	ImageView ivArrowBack, ivArrowNext;
	/**
	 * Day shown by tvDate; the arrows move it one day at a time, and it has no effect on the
	 * chart.
	 */
	DateModel dateModel = null;
	LinearLayout layout;
	private ColumnChartView chart;
	private ColumnChartData data;
	int day;

	Button btnNext, btnPrev;
	DatabaseHandler databaseHandler;

	/**
	 * Selected week of the month, 1 to 4; week 4 covers day 22 to the end of the month.
	 */
	int weekNum;
	int h_year;

	private ColumnChartData columnData;
	/**
	 * The month is 0-based, as in Calendar: it indexes monthNames directly, and 1 means February.
	 */
	int month = 0;
	/**
	 * monthIf, yearIf and year1 receive the last row's month and year, and monthFirst and
	 * yearFirst the first row's; yearFirst is the lowest year the previous button steps back to.
	 */
	int monthIf = 0, yearIf = 0;
	int year1 = 0;
	Calendar c = Calendar.getInstance();
	/**
	 * Starts at the current year and is replaced by the last history row's year on any load with
	 * history while nextMonth is false.
	 */
	int year = c.get(Calendar.YEAR);
	private AdView adView;
	int monthFirst = 0, yearFirst = 0;
	SharedPreferences pref;
	/**
	 * Set by either button once it crosses a month boundary; from then on generateDefaultData
	 * keeps the navigated month and year instead of resetting them from history.
	 */
	boolean nextMonth = false;
	int yearLimit = 0;

	/**
	 * Makes generateDefaultData pick the week from the latest row only on its first call that
	 * finds any history.
	 */
	boolean first_run = true;
	public BarchartDayFragment() {
	}

	/**
	 * Weekday labels, one per history row in the same order as the rows, rebuilt on each load.
	 */
	ArrayList<String> dayName = new ArrayList<String>();
	ArrayList<Integer> monthNumber = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		databaseHandler = new DatabaseHandler(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().setTitle(getString(R.string.text_chart));

		View view = inflater.inflate(R.layout.layout_bar_chart_day, container, false);
		dateModel = Utills.getCurrentDateModel();
		layout = (LinearLayout) view.findViewById(R.id.graph);
		ivArrowNext = (ImageView) view.findViewById(R.id.ivArrowNext);
		ivArrowBack = (ImageView) view.findViewById(R.id.ivArrowBack);
		tvDate = (TextView) view.findViewById(R.id.tvDate);

		ivArrowNext.setOnClickListener(this);
		ivArrowBack.setOnClickListener(this);

		setDate(dateModel);

		adView = (AdView) view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
		.addTestDevice(getString(R.string.testdevice))
		.build();

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				adView.setVisibility(View.GONE);
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});

		adView.loadAd(adRequest);

		// get the chart
		chart = (ColumnChartView) view.findViewById(R.id.chart);

		btnNext = (Button) view.findViewById(R.id.btn_next);
		btnPrev = (Button) view.findViewById(R.id.btn_prev);
		tvWeekNum = (TextView) view.findViewById(R.id.tv_week_num);
		tvMonth = (TextView) view.findViewById(R.id.tv_month);
		tvYear = (TextView) view.findViewById(R.id.tv_year);

		// The layout's initial text for this view must parse as an integer, or parseInt throws;
		// the value is replaced by 1 before the first load anyway.
		weekNum = Integer.parseInt(tvWeekNum.getText().toString());
		tvWeekNum.setText("Week 1");

		btnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Past week 4 the month advances, and December wraps to January of the next year.
				// With current year Y, year can still rise while it is at most Y+3, so the last
				// reachable year is Y+4; beyond that the step is undone.
				if (weekNum == 4 && month < 12) {
					nextMonth = true;
					
					month=month+1;
					if (month == 12) {
						month = 0;
						h_year = Calendar.getInstance().get(Calendar.YEAR);
						yearLimit=h_year+3;
						if(year<=yearLimit){
							year = year+1;
						}else{
							// Stays on December week 4 of the last year.
							month = 11;
							// Set to 3 so that the increment below brings it back to 4.
							weekNum = 3;
							btnNext.setEnabled(false);
						}
						
					}

				}

				// Example: at week 4 of March (month 2), month becomes 3 above and weekNum resets
				// to 1 here, so April week 1 is shown.
				if (weekNum < 4) {
					weekNum = weekNum + 1;
					tvWeekNum.setText("Week " + weekNum);
				} else {
					weekNum = 1;
					tvWeekNum.setText("Week " + weekNum);
				}
				generateDefaultData();
			}

		});

		btnPrev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnNext.setEnabled(true);
				h_year = Calendar.getInstance().get(Calendar.YEAR);

				// At January week 1 the year drops by one, but never below the year of the first
				// history entry, and month 12 lets the block below step back to December week 4.
				if (month == 0 && weekNum == 1 && year>yearFirst) {
					year = year - 1;
					month = 12;
				}

				// At week 1, weekNum is set to 5 so that the decrement below lands on week 4 of
				// the previous month. Example: week 1 of March (month 2) becomes week 4 of
				// February (month 1). At January week 1 of yearFirst neither block runs and
				// weekNum stays 1.
				if (weekNum == 1 && month > 0) {
					nextMonth = true;
					weekNum = 5;
					
					month=month-1;
					if (month == 12) {
						month = 0;
					}

				}

				if (weekNum <= 5 && weekNum > 1) {
					weekNum = weekNum - 1;
					tvWeekNum.setText("Week " + weekNum);
				} else {
					weekNum = 1;
					tvWeekNum.setText("Week " + weekNum);
				}
				generateDefaultData();
			}

		});
		// Overrides the parsed value; the first load may still replace it from the latest history
		// row.
		weekNum = 1;
		generateDefaultData();

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivArrowBack:
			layout.removeAllViews();
			// Only the date label and the graph container change here; the column chart is not
			// redrawn.
			dateModel = Utills.getPreviousDayDateModel(dateModel);
			setDate(dateModel);
			break;
		case R.id.ivArrowNext:
			layout.removeAllViews();
			dateModel = Utills.getNextDayDateModel(dateModel);
			setDate(dateModel);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the given date as text in the date view.
	 * 
	 * @param dateModel
	 */
	public void setDate(DateModel dateModel) {
		String date = Utills.getDateFromDateModel(dateModel);
		tvDate.setText(date);

	}

	/**
	 * Reloads all history on each call. Until nextMonth is set, month and year follow the last
	 * history entry.
	 */
	private void generateDefaultData() {

		// Every row is read on every call; rows are used by index, so dayName, month_data and
		// allHistory stay aligned.
		List<HistoryGetterSetters> allHistory = databaseHandler.getAllHistory();
		List<HistoryGraphModel> historyGraphModels = new ArrayList<HistoryGraphModel>();

		List<HistoryGraphModel> week = new ArrayList<HistoryGraphModel>();
		List<HistoryGraphModel> month_data = new ArrayList<HistoryGraphModel>();

		if (!nextMonth) {
			if (allHistory.size() > 0) {
				for (int i = 0; i < allHistory.size(); i++) {
					monthIf = allHistory.get(i).getDateModel().getMonth();
					yearIf = allHistory.get(i).getDateModel().getYear();
					month = allHistory.get(i).getDateModel().getMonth();
					year = year1 = allHistory.get(i).getDateModel().getYear();
					monthFirst = allHistory.get(0).getDateModel().getMonth();
					yearFirst = allHistory.get(0).getDateModel().getYear();

				}
			}
		}
		dayName.clear();
		for (int l = 0; l < allHistory.size(); l++) {

			int h_month = allHistory.get(l).getDateModel().getMonth();
			int h_year = allHistory.get(l).getDateModel().getYear();

			day = allHistory.get(l).getDateModel().getDay();
			// The stored month goes straight into GregorianCalendar, which counts months from 0,
			// matching the 0-based month field. DAY_OF_WEEK runs from 1 for Sunday to 7 for
			// Saturday.
			Calendar calendar = new GregorianCalendar(h_year, h_month, day);
			int result = calendar.get(Calendar.DAY_OF_WEEK);

			switch (result) {
			case 1:
				dayName.add("SUN");
				break;
			case 2:
				dayName.add("MON");
				break;
			case 3:
				dayName.add("TUE");
				break;
			case 4:
				dayName.add("WED");
				break;
			case 5:
				dayName.add("THU");
				break;
			case 6:
				dayName.add("FRI");
				break;
			case 7:
				dayName.add("SAT");
				break;
			}

			float goalByMonth = allHistory.get(l).getGoal();
			// Distance is stored as text; a value that is not a float makes parseFloat throw and
			// stops the load.
			float distByMonth = Float.parseFloat(allHistory.get(l).getDistance());
			month_data.add(new HistoryGraphModel(goalByMonth, distByMonth,
					dayName.get(l)));

			Log.i("by_month", "goal: " + goalByMonth + " dist: " + distByMonth);
		}

		String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
				"Aug", "Sep", "Oct", "Nov", "Dec" };
		
		
		// Maps the latest entry's day to a week: 1–7 → 1, 8–14 → 2, 15–21 → 3, 22–31 → 4, and
		// shows it in the week label. For example, day 18 gives week 3.
		if(allHistory.size()>0 && first_run){
			int date_now = allHistory.get(allHistory.size() - 1).getDateModel().getDay();
			first_run=false;
			if (date_now <= 7 ) {
				weekNum = 1;
			}
			if (date_now <= 14 && date_now > 7) {
				weekNum = 2;
			}
			if (date_now <= 21 && date_now > 14) {
				weekNum = 3;
			}
			if (date_now <= 31 && date_now > 21) {
				weekNum = 4;
			}
			tvWeekNum.setText("Week " + weekNum);
		}
		
			// monthNames[month] needs month in 0 to 11; these lines label the week even when no
			// row falls in it.
			if (weekNum == 1) {
				tvYear.setText("" + year);
				tvMonth.setText("1 " + monthNames[month] + " to 7 " + monthNames[month]);
				if (month < 1) {
					tvMonth.setText("1 Jan to 7 Jan");
				}
			}

			if (weekNum == 2) {
				tvYear.setText("" + year);
				tvMonth.setText("8 " + monthNames[month] + " to 14 " + monthNames[month]);
				if (month < 1) {
					tvMonth.setText("8 Jan to 14 Jan");
				}

			}

			if (weekNum == 3) {
				tvYear.setText("" + year);
				tvMonth.setText("15 " + monthNames[month] + " to 21 " + monthNames[month]);
				if (month < 1) {
					tvMonth.setText("15 Jan to 21 Jan");
				}

			}

			if (weekNum == 4) {
				tvYear.setText("" + year);
				tvMonth.setText("22 " + monthNames[month] + " to 31 " + monthNames[month]);
				// In the label, February's last week ends on day 28.
				if (month == 1) {
					tvMonth.setText("22 " + monthNames[month] + " to 28 " + monthNames[month]);
				}

				if (month < 1) {
					tvMonth.setText("22 Jan to 31 Jan");
				}

			}
		

		if (allHistory.size() > 0) {

			// collect the entries of the selected week

			for (int j = 0; j < month_data.size(); j++) {
				// A row counts for the chart only when its month and year equal the selected ones
				// and its day lies in the selected week's range; each such row adds one
				// HistoryGraphModel to week, in list order.
				int date = allHistory.get(j).getDateModel().getDay();
				int monthValue = allHistory.get(j).getDateModel().getMonth();
				int yearValue = allHistory.get(j).getDateModel().getYear();

				float goal = 0.0f;
				float dist = 0.0f;
				
				if(month==monthValue && year == yearValue){
					
					if(month<1){
						tvMonth.setText("Jan");
					}
					
					if (date > 0 && date <= 7 && weekNum == 1) {

						if (month_data.size() > 0) {
							goal = month_data.get(j).getGoal();
							dist = month_data.get(j).getDist();
							week.add(new HistoryGraphModel(goal, dist, dayName
									.get(j)));

						} else {
							week.add(new HistoryGraphModel(0.0f, 0.0f, dayName
									.get(j)));
						}

						tvMonth.setText("1 " + monthNames[month] + " to 7 "
								+ monthNames[month]);
						if (month < 1) {
							tvMonth.setText("1 Jan to 7 Jan");
						}
					}

					if (date > 7 && date <= 14 && weekNum == 2) {

						
						if (month_data.size() > 0) {
							goal = month_data.get(j).getGoal();
							dist = month_data.get(j).getDist();
							week.add(new HistoryGraphModel(goal, dist, dayName
									.get(j)));

						} else {
							week.add(new HistoryGraphModel(0.0f, 0.0f, dayName
									.get(j)));
						}
						
						
						
						
						tvMonth.setText("8 " + monthNames[month] + " to 14 "
								+ monthNames[month]);
						if (month < 1) {
							tvMonth.setText("8 Jan to 14 Jan");
						}
					}

					if (date > 14 && date <= 21 && weekNum == 3) {

						if (month_data.size() > 0) {
							goal = month_data.get(j).getGoal();
							dist = month_data.get(j).getDist();
							week.add(new HistoryGraphModel(goal, dist, dayName
									.get(j)));

						} else {
							week.add(new HistoryGraphModel(0.0f, 0.0f, dayName
									.get(j)));
						}
						
						
						tvMonth.setText("15 " + monthNames[month] + " to 21 "
								+ monthNames[month]);
						if (month < 1) {
							tvMonth.setText("15 Jan to 21 Jan");
						}
					}

					if (date > 21 && date <= 31 && weekNum == 4) {

						if (month_data.size() > 0) {
							goal = month_data.get(j).getGoal();
							dist = month_data.get(j).getDist();
							week.add(new HistoryGraphModel(goal, dist, dayName
									.get(j)));

						} else {
							week.add(new HistoryGraphModel(0.0f, 0.0f, dayName
									.get(j)));
						}
						
						
						tvMonth.setText("22 " + monthNames[month] + " to 31 "
								+ monthNames[month]);
						if (month == 1) {
							tvMonth.setText("22 " + monthNames[month] + " to 28 "
									+ monthNames[month]);
						}
						if (month < 1) {
							tvMonth.setText("22 Jan to 31 Jan");
						}
					}
				}
						// historyGraphModels receives every row, with zero goal and distance for
						// rows outside the selected week.
						HistoryGraphModel historyGraphModel = new HistoryGraphModel(
								goal, dist, dayName.get(j));
						historyGraphModels.add(historyGraphModel);
					

			}

			int numSubcolumns = 1;

			List<AxisValue> axisValues = new ArrayList<AxisValue>();
			List<Column> columns = new ArrayList<Column>();

			for (int i = 0; i < week.size(); i++) {

				float goal = week.get(i).getGoal();
				float dist = week.get(i).getDist();
				String dayString = week.get(i).getDay();
				// Goal percentage: distance 3.5 against goal 5 gives 70. A goal of 0 makes the
				// float division give infinity or NaN rather than throw.
				float achievedGoal = (100 * dist / goal);

				List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
				for (int j = 0; j < numSubcolumns; j++) {
					values.add(new SubcolumnValue(achievedGoal, ChartUtils
							.pickColor()));
				}

				// Column i is labeled with its row's weekday, so two rows on the same day give two
				// columns with the same label.
				axisValues.add(new AxisValue(i).setLabel(dayString));

				columns.add(new Column(values).setHasLabels(true));
			}

			// A week with no rows yields an empty chart; with no history at all this block is
			// skipped and the chart keeps its previous data.
			columnData = new ColumnChartData(columns);

			columnData.setAxisXBottom(new Axis(axisValues).setHasLines(true)
					.setName("Days").setTextColor(Color.BLACK));
			columnData.setAxisYLeft(new Axis().setHasLines(true)
					.setMaxLabelChars(3).setName("Goal Percentage")
					.setTextColor(Color.BLACK));

			chart.setColumnChartData(columnData);

			// Set value touch listener.
			chart.setOnValueTouchListener(new ValueTouchListener());

			// Set selection mode to keep the selected column highlighted.
			chart.setValueSelectionEnabled(true);

			chart.setZoomType(ZoomType.HORIZONTAL);

		}
	}

	/**
	 * Touch listener for the day columns; selections are ignored.
	 */
	private class ValueTouchListener implements ColumnChartOnValueSelectListener {

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex,
				SubcolumnValue value) {

		}

		@Override
		public void onValueDeselected() {

		}

	}

}
