/*
 * Backs the main screen's pager with a fixed list of fragments: page i is fragment i of the list,
 * and the page count is the list's size. FragmentPagerAdapter keeps the fragments it has created
 * by position, so the list's order must not change once paging has started.
 */
package com.alravio.guard.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 主页ViewPager适配器：第i页就是列表中的第i个Fragment
 */
public class MainAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragmentList;

	public MainAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
