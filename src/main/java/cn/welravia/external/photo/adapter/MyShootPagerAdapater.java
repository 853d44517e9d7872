/*
 * Serves a fixed list of fragments to a ViewPager. getItem indexes into the list given at
 * construction and getCount returns its size; with no list, getItem gives null and getCount gives
 * 0. instantiateItem records each position's fragment the first time it is requested.
 */
package cn.welravia.external.photo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * @description 返回不同页的fragment
 */
public class MyShootPagerAdapater extends FragmentPagerAdapter
{
	/**
	 * Keeps the fragment first handed out for each page. Later calls still go through
	 * FragmentPagerAdapter, which attaches again a fragment that destroyItem detached.
	 */
	private SparseArray<Fragment> mPositionFragment=new SparseArray<Fragment>() ;
	private ArrayList<Fragment> mFragmentsList;
	
	/**
	 * This constructor leaves the list null, so the pager shows no pages.
	 */
	public MyShootPagerAdapater(FragmentManager fm) {
		super(fm);
	}
	
	public MyShootPagerAdapater(FragmentManager fm,ArrayList<Fragment> fragments) {
		super(fm);
		this.mFragmentsList=fragments;
	}

	@Override
	public Fragment getItem(int pos) {
		// pos must be below the list size; there is no bounds check.
		return mFragmentsList!=null?mFragmentsList.get(pos):null;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// Both branches return the superclass result; the check only decides whether to record the
		// fragment.
		if(mPositionFragment.get(position)==null){
			mPositionFragment.put(position, getItem(position)); 
			return super.instantiateItem(container, position);
		}else
			return super.instantiateItem(container, position);
	}

	@Override
	public int getCount() {
		return mFragmentsList!=null?mFragmentsList.size():0;
	}
}
