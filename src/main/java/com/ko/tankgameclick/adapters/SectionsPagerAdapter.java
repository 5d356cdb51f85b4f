/*
 * Supplies two pages to a ViewPager: position 0 holds a BigCookieFragment titled with
 * title_section2 and position 1 an UpgradesFragment titled with title_section3, both titles
 * uppercased in the default locale. Both fragments are made in the constructor, and
 * instantiateItem replaces the fields with the fragments the pager actually shows.
 */
package com.ko.tankgameclick.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ko.tankgameclick.R;
import com.ko.tankgameclick.fragment.BigCookieFragment;
import com.ko.tankgameclick.fragment.UpgradesFragment;

import java.util.Locale;

/**
 * Adapter for ViewPager with fragments.
 */
public final class SectionsPagerAdapter extends FragmentPagerAdapter {

    private Context mCtx;
    private BigCookieFragment mBigCookieFragment;
    private UpgradesFragment mUpgradesFragment;

    public SectionsPagerAdapter(final FragmentManager fm, final Context ctx) {
        super(fm);
        mBigCookieFragment = BigCookieFragment.newInstance();
        mUpgradesFragment = UpgradesFragment.newInstance();
        mCtx = ctx;
    }

    @Override
    public Fragment getItem(final int position) {
        Fragment retVal;
        // Any position other than 1 falls back to the cookie fragment.
        switch(position) {
            case 0:
                retVal = mBigCookieFragment;
                break;
            case 1:
                retVal = mUpgradesFragment;
                break;
            default:
                retVal = mBigCookieFragment;
                break;
        }
        return retVal;
    }

    /**
     * A pager that Android restores shows the fragments it saved, not the two made here, so
     * getItem hands on the ones shown.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // FragmentPagerAdapter returns a fragment already in the manager for this position, and
        // only otherwise calls getItem.
        final Fragment shown = (Fragment) super.instantiateItem(container, position);
        // Casts on the position, matching getItem: 1 is the upgrades page and everything else the
        // cookie page.
        if (position == 1) {
            mUpgradesFragment = (UpgradesFragment) shown;
        } else {
            mBigCookieFragment = (BigCookieFragment) shown;
        }
        return shown;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Stays null for any position other than 0 and 1.
        String retVal = null;
        final Locale locale = Locale.getDefault();
        switch (position) {
            case 0:
                retVal = mCtx.getString(R.string.title_section2).toUpperCase(locale);
                break;
            case 1:
                retVal = mCtx.getString(R.string.title_section3).toUpperCase(locale);
                break;
            default: break;
        }
        return retVal;
    }
}
