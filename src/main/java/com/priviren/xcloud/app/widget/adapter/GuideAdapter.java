/*
 * Feeds a ViewPager from a list of ready-made page views. The add and remove methods change the
 * list inside ThreadUtils.runOnUIThread with a new Handler and then call notifyDataSetChanged.
 * getItemPosition returns POSITION_NONE, so after each change the pager drops and recreates its
 * pages instead of keeping old positions. instantiateItem adds the page to the pager and returns
 * the view itself as its key, which isViewFromObject matches by identity.
 */
package com.priviren.xcloud.app.widget.adapter;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.priviren.xcloud.app.tools.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPage适配器
 *
 */
public class GuideAdapter extends PagerAdapter {

	/**
	 * 要显示视图数组
	 */
	private List<View> viewList = null;

	/**
	 * 添加视图View
	 * 
	 * @param view
	 *            视图View
	 */
	public GuideAdapter(View view) {
		// The field starts as null, so this branch always creates the list here.
		if (viewList == null) {
			viewList = new ArrayList<View>();
		}
		viewList.add(view);
	}

	/**
	 * 构造函数
	 * 
	 * @param viewList
	 *            待显示Viwe数组
	 */
	public GuideAdapter(List<View> viewList) {
		// The list is kept by reference; a null list gives a count of 0, and instantiateItem then
		// returns null.
		this.viewList = viewList;
	}

	/**
	 * 增加View,并更新适配器
	 * 
	 * @param view
	 */
	public void AddView(final View view) {
		// new Handler() binds to the calling thread's Looper, so this method, like the other add
		// and remove methods, must be called on a thread that has one, or the constructor throws.
		ThreadUtils.runOnUIThread(new Handler(), new Runnable() {

			@Override
			public void run() {
				if (viewList != null) {
					viewList.add(view);
				}
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * 从Vew结合中移除值为view的视图,并更新调适器
	 * 
	 * @param view
	 */
	public void RemoveView(final View view) {
		ThreadUtils.runOnUIThread(new Handler(), new Runnable() {

			@Override
			public void run() {
				if (viewList != null) {
					// Removes the first matching view; if the view is absent, the list is
					// unchanged but the adapter is still notified.
					viewList.remove(view);
				}
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * 从Vew结合中移除position位置的视图,并更新调适器
	 * 
	 * @param position
	 */
	public void RemoveViewAt(final int position) {
		ThreadUtils.runOnUIThread(new Handler(), new Runnable() {

			@Override
			public void run() {
				if (viewList != null) {
					// An index out of range throws inside the runnable.
					viewList.remove(position);
				}
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	 @Override
	 public Object instantiateItem(View view, int position) {
		 if ((viewList == null) || (viewList.isEmpty())){
			 return null;
		 }
		 
		 ((ViewPager) view).addView(viewList.get(position));
		 return viewList.get(position);
	 }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view object that instantiateItem added and returned.
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	/**
	 * 获取当前位置的View
	 * 
	 * @param position
	 * @return
	 */
	public View getView(int position) {
		// Unlike getCount, there is no null check, and the index goes straight to List.get.
		return this.viewList.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every page makes each notifyDataSetChanged rebuild all
		// pages.
		return POSITION_NONE;
	}

	/**
	 * 从Vew结合中移除position位置的视图,并更新调适器
	 * 
	 * @param position
	 */
	public void RemoveView(final int position) {
		// Same as RemoveViewAt; a View argument picks RemoveView(View), while an int picks this
		// index-based overload.
		ThreadUtils.runOnUIThread(new Handler(), new Runnable() {

			@Override
			public void run() {
				if (viewList != null) {
					viewList.remove(position);
				}
				notifyDataSetChanged();
			}
		});
	}
}
