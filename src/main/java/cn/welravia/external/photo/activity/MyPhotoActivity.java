/*
 * Hosts two pages in a ViewPager, with the user's shoots at index 0 and favorites at index 1,
 * under two top tabs that stay in step with it. Tab clicks set the page, and page selection sets
 * each tab's selected state. onChildRefresh routes by the pager's current item, while
 * onActivityResult routes by which tab is selected. Both fragments are created once in
 * initViewPager and kept in fields so the host can call them directly.
 */
package cn.welravia.external.photo.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.welravia.external.photo.adapter.MyShootPagerAdapater;
import cn.welravia.wisdom.base.BaseFragmentActicity;

import java.util.ArrayList;

/**
 * 我的照片
 */
public class MyPhotoActivity extends BaseFragmentActicity implements
        PhotoMainActivity.OnChildActivityClick {
    private TextView mTopMy, mTopFav;
    private ViewPager mPager;
    /**
     * Order of this list fixes the page indices used by onPageSelected, onChildRefresh and the tab
     * click listeners.
     */
    private ArrayList<Fragment> mFragmentList;
    private MyShootPagerAdapater mAdapter;
    private MyShootFragment myFragment;
    private MyFavFragment favFragment;

    @Override
    protected void initComponents() {
        mTopMy = (TextView) findViewById(R.id.photo_top_my);
        mTopFav = (TextView) findViewById(R.id.photo_top_fav);
        mPager = (ViewPager) findViewById(R.id.photo_my_viewpager);
    }

    @Override
    protected void initData() {
        mPager.setOnPageChangeListener(new OnPagerChangeListener());
        mTopMy.setOnClickListener(new OnMyClickLinstener());
        mTopFav.setOnClickListener(new OnFavClickLinstener());
        initViewPager();
        mPager.setCurrentItem(0);
        // Tab states are set directly here instead of relying on the page listener for the initial
        // page 0.
        mTopMy.setSelected(true);
        mTopFav.setSelected(false);
    }

    class OnPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // Index 0 selects the shoots tab and index 1 the favorites tab; with only two pages no
            // other index arrives.
            switch (index) {
            case 0:
                mTopMy.setSelected(true);
                mTopFav.setSelected(false);
                break;
            case 1:
                mTopMy.setSelected(false);
                mTopFav.setSelected(true);
                break;
            }
        }
    }

    /**
     * The first call builds both fragments and the adapter; later calls only notify the existing
     * adapter, so the fragment fields keep pointing at the pages in the pager.
     */
    private void initViewPager() {
        if (mAdapter == null) {
            mFragmentList = new ArrayList<Fragment>();
            myFragment = new MyShootFragment();
            favFragment = new MyFavFragment();
            mFragmentList.add(myFragment);
            mFragmentList.add(favFragment);
            mAdapter = new MyShootPagerAdapater(getSupportFragmentManager(),
                    mFragmentList);
            mPager.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.photo_my;
    }

    @Override
    protected Class<?> getResouceClass() {
        return null;
    }

    class OnMyClickLinstener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(0);
        }
    }

    class OnFavClickLinstener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(1);
        }
    }

    /**
     * Passes the host's refresh request only to the fragment on the current page; the other page
     * is not reloaded.
     */
    @Override
    public void onChildRefresh() {
        int currentItem = mPager.getCurrentItem();
        if (currentItem == 0) {
            if (myFragment != null) {
                myFragment.onChildRefresh();
            }
        } else if (currentItem == 1) {
            if (favFragment != null) {
                favFragment.onChildRefresh();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tab's selected state mirrors the current page through OnPagerChangeListener, so the
        // result reaches the fragment the user is viewing.
        if (mTopFav.isSelected()) {
            if (favFragment != null) {
                favFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (mTopMy.isSelected()) {
            if (myFragment != null) {
                myFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCityChange() {
    }
}
