/*
 * Supplies a fixed set of nineteen ViewPager pages, each a RunningPagerFragment built from its
 * position.
 */
package com.garviren.easypedometer.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garviren.easypedometer.fragments.RunningPagerFragment;

public class RunningPagerAdapter extends FragmentPagerAdapter {


    public RunningPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        return RunningPagerFragment.newInstance(position);

    }

    @Override
    public int getCount() {
        // Positions handed to getItem therefore run from 0 to 18.
        return 19;
    }
}
