/*
 * Gives a ViewPager three fixed pages and creates each page's fragment when the pager asks for its
 * position.
 */
package com.milanor.cam.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.milanor.cam.ui.frag.HomeAboutFrag;
import com.milanor.cam.ui.frag.HomeDevicesFrag;
import com.milanor.cam.ui.frag.HomeEvntFrag;

/**
 * The main screen's pages: devices (0), event records (1) and about (2).
 */
public class HomePageAdapter extends FragmentPagerAdapter {

    public HomePageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 gives the about page. getCount keeps positions within 0
        // to 2.
        switch (position) {
            case 0:
                return new HomeDevicesFrag();
            case 1:
                return new HomeEvntFrag();
            default:
                return new HomeAboutFrag();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
