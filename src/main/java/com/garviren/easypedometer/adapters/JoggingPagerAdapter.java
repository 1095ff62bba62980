/*
 * Supplies a fixed set of seven ViewPager pages, each a JoggingPagerFragment built from its
 * position.
 */
package com.garviren.easypedometer.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garviren.easypedometer.fragments.JoggingPagerFragment;

public class JoggingPagerAdapter extends FragmentPagerAdapter {

    public JoggingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return JoggingPagerFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Positions handed to getItem therefore run from 0 to 6.
        return 7;
    }
}
