/*
 * Feeds a fixed list of fragments to a ViewPager through FragmentPagerAdapter, which asks getItem
 * for each page and keeps the fragments attached through the given FragmentManager.
 */
package com.telvolia.android.ihealth.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentsPagerAdapter extends FragmentPagerAdapter {  
  
    /**
     * The empty default is replaced by the constructor argument, which is kept as passed in.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();  
    
    public FragmentsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {  
        super(fm);  
        this.fragments = fragments;  
    }  
  
    @Override  
    public Fragment getItem(int index) {  
        // Called by the base class only when the page's fragment is not already in the
        // FragmentManager.
        return this.fragments.get(index);  
    }  
  
    @Override  
    public int getCount() {  
        return this.fragments.size();  
    }  
}
