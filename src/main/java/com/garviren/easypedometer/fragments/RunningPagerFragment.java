/*
 * Shows one page of running tips by pairing a heading and a detail string with an image, all
 * looked up by one "index" argument. newInstance stores that argument. onCreate loads the title
 * and detail arrays from resources. onCreateView then reads the index and fills the heading, the
 * detail text and the image. The three arrays are indexed together, so their order must match
 * entry for entry.
 */
package com.garviren.easypedometer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garviren.easypedometer.R;

public class RunningPagerFragment extends Fragment {
    ScrollView parentScrollView, childScrollView;
    String[] title, detail;
    /**
     * Nineteen entries, in the same order as running_title_array and running_detail_array; entry n
     * is the image for tip n.
     */
    int[] runningDrawableIds = {R.drawable.morning_pulse_03,
            R.drawable.weight_03,
            R.drawable.excercise_daily_03,
            R.drawable.fruits_03,
            R.drawable.engergy_drink_03,
            R.drawable.right_cloths_03,
            R.drawable.laces_03,
            R.drawable.equation_03,
            R.drawable.economically_03,
            R.drawable.belly_breath_03,
            R.drawable.second_wind_03,
            R.drawable.against_trafficd_02,
            R.drawable.dog_territory_03,
            R.drawable.over_training_03,
            R.drawable.run_cold_03,
            R.drawable.cheat_sleep_03,
            R.drawable.injuries_03,
            R.drawable.training_practical_application_03,
            R.drawable.fitness_activities_03};

    /**
     * Creates the page through the arguments bundle, so the index survives when the framework
     * recreates the fragment.
     */
    public static RunningPagerFragment newInstance(int index) {
        RunningPagerFragment f = new RunningPagerFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here because onCreate runs before onCreateView, which indexes these arrays.
        title = getResources().getStringArray(R.array.running_title_array);
        detail = getResources().getStringArray(R.array.running_detail_array);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_running_fragment, container, false);

        TextView tvRunningHeading = (TextView) view.findViewById(R.id.tvRunningHeading);
        TextView tvRunningDetail = (TextView) view.findViewById(R.id.tvRunningDetail);
        ImageView ivRunningImage = (ImageView) view.findViewById(R.id.ivRunningImage);
        parentScrollView = (ScrollView) view.findViewById(R.id.parentScrollView);

        // Precondition: the index must be below 19 and below the length of both string arrays, or
        // the lookups throw ArrayIndexOutOfBoundsException.
        int index = getArguments().getInt("index");

        tvRunningHeading.setText(title[index]);
        tvRunningDetail.setText(detail[index]);
        ivRunningImage.setImageResource(runningDrawableIds[index]);

        return view;
    }
}
