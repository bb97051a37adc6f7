/*
 * A pager adapter over a list of fragments supplied by the caller.
 */
package com.obvomex.dior.logic.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public HomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The caller's list is kept, not copied, so later changes to it change the pages.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be between 0 and size minus 1, or the list throws.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
