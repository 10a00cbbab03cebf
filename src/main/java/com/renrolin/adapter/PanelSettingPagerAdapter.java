/*
 * Gives the settings pager a single page. FragmentPagerAdapter calls getItem only when its manager
 * holds no fragment for that position, and getItem builds a fresh MainPanelFragment.
 */
package com.renrolin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renrolin.fragment.MainPanelFragment;

/**
 * The pages of PanelSettingActivity: one page, for the main panel.
 */
public class PanelSettingPagerAdapter extends FragmentPagerAdapter {

    public PanelSettingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new MainPanelFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }
}
