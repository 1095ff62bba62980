/*
 * Loads one history row by the id in its arguments and fills the detail texts from it, converting
 * the stored metres and metres per second for the row's unit.
 */
package com.garviren.easypedometer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garviren.easypedometer.R;
import com.garviren.easypedometer.databases.DatabaseHandler;
import com.garviren.easypedometer.gettersetters.HistoryGetterSetters;
import com.garviren.easypedometer.utils.Utills;

/**
 * Shows one saved walk, looked up by the row id that HistoryFragment passes under "id".
 * Distance and speed are shown in the row's own units.
 */
public class HistoryDetailFragment extends Fragment {

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.text_history_detail));
        // Kept in the field because setText looks its texts up in it, so it must be set before any
        // setText call.
        view = inflater.inflate(R.layout.layout_history_detail, container, false);

        HistoryGetterSetters history = DatabaseHandler.getInstance(getActivity())
                .getHistory(getArguments().getString("id"));

        // Distance is stored in metres; e.g. 3218.68 m shown in imperial gives 3218.68 / 1609.34 =
        // 2.0 miles, and 2500 m in metric gives 2.5 kilometres.
        float distance = Float.parseFloat(history.getDistance());
        String distanceText, speedText;
        // Any unit other than "metric" is shown in miles.
        if (history.getDistanceUnit().equals("metric")) {
            distanceText = (distance / 1000) + " " + getString(R.string.kilometers);
            speedText = Utills.meterPerSectoKmPerHour(history.getSpeed()) + " " + getString(R.string.km_per_hour);
        } else {
            distanceText = (distance / 1609.34F) + " " + getString(R.string.miles);
            speedText = Utills.meterPerSectoMilePerHour(history.getSpeed()) + " " + getString(R.string.miles_per_hour);
        }

        setText(R.id.tvDetailDate, R.string.detail_date, history.getDate());
        setText(R.id.tvDetailSteps, R.string.detail_steps, history.getSteps());
        setText(R.id.tvDetailDistance, R.string.detail_distance, distanceText);
        setText(R.id.tvDetailSpeed, R.string.detail_speed, speedText);
        setText(R.id.tvDetailTime, R.string.detail_time_in_motion, history.getTimeInMotions());
        setText(R.id.tvDetailCalories, R.string.detail_calories, history.getCalories());
        setText(R.id.tvDetailGoal, R.string.detail_goal, history.getGoal() + "");
        // A row saved before any location broadcast has no map values and shows an empty text.
        setText(R.id.tvDetailMap, R.string.detail_map_values, history.getMapValues() == null ? "" : history.getMapValues());
        return view;
    }

    /**
     * Formats the label string with the value as its one argument.
     */
    private void setText(int viewId, int labelId, String value) {
        ((TextView) view.findViewById(viewId)).setText(getString(labelId, value));
    }
}
