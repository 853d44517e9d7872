/*
 * Template base for fragments. onCreateView stores the host activity and the inflater, inflates
 * the layout without attaching it, then calls initComponents with that root and then initData.
 */
package cn.welravia.wisdom.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：创建视图后依次调用initComponents、initData
 */
public abstract class BaseFragment extends Fragment {

	protected Context mContext;
	protected LayoutInflater mInflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mInflater = inflater;
		View view = inflater.inflate(getMainContentViewId(), container, false);
		// The view is not attached yet at this point, so subclasses must find child views through
		// the passed root, not through the activity.
		initComponents(view);
		initData();
		return view;
	}

	public abstract int getMainContentViewId();

	public abstract void initComponents(View view);

	public abstract void initData();

	public void showProgressBar() {
	}

	public void hideProgressBar() {
	}
}
