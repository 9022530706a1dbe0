/*
 * Serves a fixed list of Fragments as ViewPager pages, one per list entry, in list order.
 */
package com.telvolia.android.ihealth.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * @remark 加载fragment的adapter
 */
public class FragmentTabAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> fragments;
	public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments=fragments;
	}
	@Override
	//刷新时重建所有页面
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every page count as removed on notifyDataSetChanged, so the pager
		// rebuilds them.
		return POSITION_NONE;
	}
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}


}
