/*
 * Static helpers shared across the app: a network check, current date-time text, a one-button
 * alert dialog, temperature and speed conversions from numeric strings, and stepping and
 * formatting for DateModel. DateModel takes Calendar's fields directly, so its month is 0-based
 * like Calendar.MONTH. The stepping methods rebuild a Calendar from the model's year, month and
 * day, move it, and read a new model back. The hour, minute and second in each result come from
 * the current time, not from the input.
 */
package com.garviren.easypedometer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garviren.easypedometer.R;
import com.garviren.easypedometer.gettersetters.DateModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utills {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		// The result is true whenever the system reports an active network and false when it
		// reports none.
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;

	}

	public static String getCurrentDateTime() {
		// getDateTimeInstance uses the default locale's default date and time style.
		String mydate = DateFormat.getDateTimeInstance().format(
				Calendar.getInstance().getTime());
		return mydate;
	}

	public static void showOkDialog(Context context, String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(context.getString(R.string.app_name));
		alertDialog.setMessage(msg);
		// The single button's listener only dismisses the dialog.
		alertDialog.setButton(context.getString(R.string.text_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	public static double kelvinToCelsius(String kelvin) {
		// parseDouble throws NumberFormatException for text that is not a number and
		// NullPointerException for null; no default is returned.
		double kelvinD = Double.parseDouble(kelvin);
		double celsius = kelvinD - 273.15;
		return celsius;
	}

	public static double kelvinToFahrenheit(String kelvin) {
		double celsius = kelvinToCelsius(kelvin);
		// Example: "300" gives 26.85 C, then 1.8 × 26.85 + 32 is about 80.33 F.
		double fahrenheit = (1.8f * celsius + 32.0);
		return fahrenheit;
	}

	public static double meterPerSectoMilePerHour(String speed) {
		double speedD = Double.parseDouble(speed);
		double milesPerHour = speedD * 2.2369399f;
		// Multiplying by 100, rounding and dividing by 100.0 keeps two decimals: 10 m/s gives
		// 22.369399, which becomes 2236.94 and rounds to 2237, returned as 22.37.
		return (Math.round(milesPerHour * 100)) / 100.0;
	}

	public static double meterPerSectoKmPerHour(String speed) {
		double speedD = Double.parseDouble(speed);
		double kmPerHour = speedD * 3.6f;
		// Same two-decimal rounding: 10 m/s times 3.6f lands just under 36, and rounding returns
		// 36.0.
		return (Math.round(kmPerHour * 100)) / 100.0;
	}
	
	public static DateModel getCurrentDateModel(){
		Calendar myCal = Calendar.getInstance();
		DateModel dateModel = new DateModel(myCal.get(Calendar.YEAR),
				myCal.get(Calendar.MONTH), myCal.get(Calendar.DAY_OF_MONTH),
				myCal.get(Calendar.HOUR_OF_DAY), myCal.get(Calendar.MINUTE),
				myCal.get(Calendar.SECOND));
		return dateModel;
	}
	
	public static DateModel getNextDayDateModel(DateModel dateModel){
		Calendar myCal = Calendar.getInstance();
		myCal.set(Calendar.YEAR, dateModel.getYear());
		myCal.set(Calendar.MONTH, dateModel.getMonth());
		myCal.set(Calendar.DAY_OF_MONTH, dateModel.getDay());
		// add rolls over month and year ends: the last day of a month plus one gives day 1 of the
		// next month, and the year advances after the last month.
		myCal.add(Calendar.DAY_OF_MONTH, 1);
		
		DateModel nextdateModel = new DateModel(myCal.get(Calendar.YEAR),
				myCal.get(Calendar.MONTH), myCal.get(Calendar.DAY_OF_MONTH),
				myCal.get(Calendar.HOUR_OF_DAY), myCal.get(Calendar.MINUTE),
				myCal.get(Calendar.SECOND));
		 return nextdateModel;
	}
	
	public static DateModel getPreviousDayDateModel(DateModel dateModel){
		Calendar myCal = Calendar.getInstance();
		myCal.set(Calendar.YEAR, dateModel.getYear());
		myCal.set(Calendar.MONTH, dateModel.getMonth());
		myCal.set(Calendar.DAY_OF_MONTH, dateModel.getDay());
		myCal.add(Calendar.DAY_OF_MONTH, -1);
		
		DateModel nextdateModel = new DateModel(myCal.get(Calendar.YEAR),
				myCal.get(Calendar.MONTH), myCal.get(Calendar.DAY_OF_MONTH),
				myCal.get(Calendar.HOUR_OF_DAY), myCal.get(Calendar.MINUTE),
				myCal.get(Calendar.SECOND));
		 return nextdateModel;
	}
	
	public static DateModel getNextMonthDateModel(DateModel dateModel){
		Calendar myCal = Calendar.getInstance();
		myCal.set(Calendar.YEAR, dateModel.getYear());
		myCal.set(Calendar.MONTH, dateModel.getMonth());
		myCal.set(Calendar.DAY_OF_MONTH, dateModel.getDay());
		// When the target month is shorter, Calendar clamps the day, so day 31 plus one month into
		// a 30-day month gives day 30.
		myCal.add(Calendar.MONTH,1);
		
		DateModel nextdateModel = new DateModel(myCal.get(Calendar.YEAR),
				myCal.get(Calendar.MONTH), myCal.get(Calendar.DAY_OF_MONTH),
				myCal.get(Calendar.HOUR_OF_DAY), myCal.get(Calendar.MINUTE),
				myCal.get(Calendar.SECOND));
		 return nextdateModel;
	}
	
	public static DateModel getPreviousMonthDateModel(DateModel dateModel){
		Calendar myCal = Calendar.getInstance();
		myCal.set(Calendar.YEAR, dateModel.getYear());
		myCal.set(Calendar.MONTH, dateModel.getMonth());
		myCal.set(Calendar.DAY_OF_MONTH, dateModel.getDay());
		myCal.add(Calendar.MONTH,-1);
		
		DateModel nextdateModel = new DateModel(myCal.get(Calendar.YEAR),
				myCal.get(Calendar.MONTH), myCal.get(Calendar.DAY_OF_MONTH),
				myCal.get(Calendar.HOUR_OF_DAY), myCal.get(Calendar.MINUTE),
				myCal.get(Calendar.SECOND));
		 return nextdateModel;
	}

	public static  Calendar getCalendarFromModel(DateModel model){
		Calendar myCal = Calendar.getInstance();
		myCal.set(Calendar.YEAR, model.getYear());
		myCal.set(Calendar.MONTH, model.getMonth());
		myCal.set(Calendar.DAY_OF_MONTH, model.getDay());
		// Only the date fields are set, so the returned Calendar keeps the current time of day.
		return myCal;
	}

	
	public static String getDateFromDateModel(DateModel model){
		Calendar myCal = Calendar.getInstance();
		myCal.set(Calendar.YEAR, model.getYear());
		myCal.set(Calendar.MONTH, model.getMonth());
		myCal.set(Calendar.DAY_OF_MONTH, model.getDay());
		// The java.sql.Date only carries the millisecond value into the formatter; MM prints the
		// 0-based month one higher, so month index 0 appears as 01.
		java.sql.Date date = new java.sql.Date(myCal.getTimeInMillis());
		String dateString = new SimpleDateFormat("yyyy/MM/dd").format(date);
		return dateString;
	}
	
	public static String getDateFromDateModelWithText(DateModel model){
		Calendar myCal = Calendar.getInstance();
		myCal.set(Calendar.YEAR, model.getYear());
		myCal.set(Calendar.MONTH, model.getMonth());
		myCal.set(Calendar.DAY_OF_MONTH, model.getDay());
		java.sql.Date date = new java.sql.Date(myCal.getTimeInMillis());
		// Four or more M letters print the full month name in the default locale, followed by a
		// comma and the year with no space.
		String dateString = new SimpleDateFormat("MMMMMM,yyyy").format(date);
		return dateString;
	}
}
