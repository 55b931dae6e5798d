/*
 * Pager adapter backed by a list the caller fills through getFragments; the page count and items
 * come straight from that list.
 */
package com.bravivio.android.base.extend.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment分页适配器
 */
public class BravivioPageFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    /**
     * Keeps setUserVisibleHint calls, which the lazy loading of the tabs waits for.
     */
    @SuppressWarnings("deprecation")
    public BravivioPageFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Returns the live list; after changing it, notifyDataSetChanged must be called so the pager
     * sees the change.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie in 0..size-1, otherwise get throws.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
