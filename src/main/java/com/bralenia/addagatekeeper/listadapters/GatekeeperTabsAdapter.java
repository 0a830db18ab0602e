package com.bralenia.addagatekeeper.listadapters;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of the landing screen's sub-module pager. The adapter reads the two arrays the landing
 * activity owns (page fragments and page names, keyed by position), so after the activity rebuilds
 * them a notifyDataSetChanged swaps the pages.
 */
public class GatekeeperTabsAdapter extends FragmentPagerAdapter {

    private final SparseArray<Fragment> fragments;
    private final SparseArray<String> names;

    public GatekeeperTabsAdapter(FragmentManager fm, SparseArray<Fragment> fragments, SparseArray<String> names) {
        super(fm);
        this.fragments = fragments;
        this.names = names;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Each fragment instance has its own id, so a fragment that comes back (the landing keeps its
     * module fragments) is re-attached, and a new one is added instead of an old page at the same
     * position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    /**
     * A page whose fragment is no longer in the array is dropped; one that moved follows its new
     * position.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = fragments.indexOfValue((Fragment) object);
        return index < 0 ? POSITION_NONE : fragments.keyAt(index);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return names.get(position);
    }
}
