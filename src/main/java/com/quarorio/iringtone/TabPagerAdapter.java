/*
 * Supplies the main screen's pager with two tabs: position 0 gets a new IphoneToneFragment titled
 * Phone Tones, and every other position gets a NotificationToneFragment titled Notification Tones.
 */
package com.quarorio.iringtone;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the main screen: the phone tones first, then the notification tones.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new IphoneToneFragment();
        }
        return new NotificationToneFragment();
    }

    @Override
    public int getCount() {
        // This count must match the two cases that getItem and getPageTitle tell apart.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Phone Tones" : "Notification Tones";
    }
}
