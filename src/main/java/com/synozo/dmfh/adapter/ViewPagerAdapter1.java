package com.synozo.dmfh.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The adapter of the second slot pager on the single-doctor screen. It pages its fragments the
 * same way as ViewPagerAdapter.
 */
public class ViewPagerAdapter1 extends ViewPagerAdapter {

    public ViewPagerAdapter1(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
