/*
 * Shows one page of jogging tips: a heading and a detail text from two string arrays, and an image
 * from a drawable table, all picked by the same "index" argument. The fragment must be created
 * through newInstance so that the argument exists. onCreate loads the string arrays before
 * onCreateView reads them.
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

public class JoggingPagerFragment extends Fragment {
    ScrollView parentScrollView, childScrollView;
    String[] title, detail;
    /**
     * Parallel to the title and detail arrays: entry n is the image for tip n, and entries 2 and 3
     * use the same drawable.
     */
    int[] joggingDrawableIds = {R.drawable.pair_shoes_03,
            R.drawable.goal,
            R.drawable.outdoor_indoor,
            R.drawable.outdoor_indoor,
            R.drawable.run_friend,
            R.drawable.run_2ndfriend,
            R.drawable.enjoy};

    /**
     * Puts pos in the arguments bundle, which is kept when the framework recreates the fragment
     * through its no-argument constructor.
     */
    public static JoggingPagerFragment newInstance(int pos) {
        JoggingPagerFragment f = new JoggingPagerFragment();
        Bundle args = new Bundle();
        args.putInt("index", pos);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getResources().getStringArray(R.array.jogging_title_array);
        detail = getResources().getStringArray(R.array.jogging_detail_array);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_jogging_pager_fragment, container, false);

        TextView tvJoggingHeading = (TextView) view.findViewById(R.id.tvJoggingHeading);
        TextView tvJoggingDetail = (TextView) view.findViewById(R.id.tvJoggingDetail);
        ImageView ivJoggingImage = (ImageView) view.findViewById(R.id.ivJoggingImage);
        parentScrollView = (ScrollView) view.findViewById(R.id.parentScrollView);

        // Precondition: the index must be below 7 and below the length of both string arrays, or
        // the array reads below throw.
        int index = getArguments().getInt("index");

        tvJoggingHeading.setText(title[index]);
        tvJoggingDetail.setText(detail[index]);
        ivJoggingImage.setImageResource(joggingDrawableIds[index]);

        return view;
    }
}
