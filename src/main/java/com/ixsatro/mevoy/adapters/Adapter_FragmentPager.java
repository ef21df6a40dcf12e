/*
 * Backs a ViewPager with an ordered list of fragments, which getItem and getCount read by
 * position. addFragment only appends, while addNewFragment and removeFragment also call
 * notifyDataSetChanged so an attached pager refreshes.
 */
package com.ixsatro.mevoy.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class Adapter_FragmentPager extends FragmentPagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();

    private long baseId = 0;

    public Adapter_FragmentPager(FragmentManager manager) {
        super(manager);
    }

    public void addFragment(Fragment fragment) {
        mFragmentList.add(fragment);
    }

    public void addNewFragment(Fragment fragment) {
        mFragmentList.add(fragment);
        notifyDataSetChanged();

    }

    public int getsize(){
        return mFragmentList.size();
    }

    /**
     * An index at or past the end is ignored, but a negative index still reaches remove and
     * throws.
     */
    public void removeFragment(int position){
        if (mFragmentList.size() > position) {
            mFragmentList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Reports every existing page as unmoved, so a data change alters only the page count and
     * already created fragments are kept as they are.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }


}
