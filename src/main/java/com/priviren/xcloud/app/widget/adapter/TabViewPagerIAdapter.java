/*
 * Supplies ViewPager tabs from a list of fragments, with page titles read from a separate array at
 * the same index.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class TabViewPagerIAdapter extends FragmentPagerAdapter{

	private List<Fragment> fragmetLst = null;
	private String[] _titles = null;

	public TabViewPagerIAdapter(FragmentManager fm,String[] titles,List<Fragment> fragments) {
		super(fm);
		this._titles = titles;
		if(fragments!=null)
		{
			this.fragmetLst = fragments;
		}
	}

	@Override
	public Fragment getItem(int position) {
		// Returns null for a missing or empty list or a position past its end.
		return (fragmetLst==null||fragmetLst.size()==0||position>=fragmetLst.size())?null:fragmetLst.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the ViewPager treat every page as changed when notifyDataSetChanged runs.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return fragmetLst!=null?fragmetLst.size():0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The titles array must have an entry for every fragment position.
		return _titles[position];
	}
}
