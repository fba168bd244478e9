/*
 * Adds findView, which looks up a view by id and casts it to whatever type the caller expects.
 */
package com.priviren.xcloud.app.widget.fragment;

import android.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

	@SuppressWarnings({ "deprecation", "unchecked" })
	public <T> T findView(View layoutView,int viewResId){
		return (T) layoutView.findViewById(viewResId);
	}
}
