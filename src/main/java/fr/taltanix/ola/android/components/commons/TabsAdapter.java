package fr.taltanix.ola.android.components.commons;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pager adapter over a fixed set of tab fragments. Titles are matched to fragments by position
 * and are the tab labels of SlidingTabLayout.
 */
public class TabsAdapter extends FragmentStatePagerAdapter {

	private final Fragment[] fragments;
	private final String[] titles;

	public TabsAdapter(FragmentManager fragmentManager, Fragment[] fragments, String[] titles) {
		super(fragmentManager);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
