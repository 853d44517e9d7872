/*
 * Shows one advert at a time from AdvertisingMgr's cache. A Handler runnable advances index every
 * TURN_TIME milliseconds and re-posts itself, and a DataSetObserver redraws the current advert
 * when the manager's data changes. initData registers the observer before requesting, so a
 * response is not missed. onDestroyView stops the timer and unregisters the observer before the
 * view goes away.
 */
package cn.welravia.wisdom.city.home.fragment;

import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.base.BaseFragment;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.home.datamgr.AdvertisingMgr;
import cn.welravia.wisdom.city.home.entity.AdvertisingEntity;
import cn.welravia.wisdom.city.utils.CityImageLoader;

import java.util.List;

/**
 * 首页广告：当前城市的广告每隔几秒轮换一条（startCallBack开始，removeCallBack停止）
 */
public class AdvertingFragment extends BaseFragment {

	/** 轮换间隔 */
	private static final int TURN_TIME = 4000;

	private ImageView advertImage;
	private TextView advertTitle;
	private CityImageLoader loader;
	/**
	 * Shared by the timer and the observer. It only ever grows, and showAdvert reduces it to a
	 * valid position with a modulus.
	 */
	private int index = 0;
	private final Handler handler = new Handler();
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			index++;
			showAdvert();
			handler.postDelayed(this, TURN_TIME);
		}
	};
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			showAdvert();
		}
	};

	@Override
	public void initComponents(View view) {
		advertImage = (ImageView) view.findViewById(R.id.adverting_image);
		advertTitle = (TextView) view.findViewById(R.id.adverting_title);
		loader = new CityImageLoader(mContext);
	}

	@Override
	public void initData() {
		AdvertisingMgr.getInstance().registerDataSetObserver(observer);
		showAdvert();
		AdvertisingMgr.getInstance().requestAdvertising(mContext);
		startCallBack();
	}

	private void showAdvert() {
		AdvertisingEntity entity = AdvertisingMgr.getInstance().getAdvertisingEntity();
		List<AdvertisingEntity.Advert> adverts = entity == null ? null : entity.getList();
		// With no entity or an empty list, the image and title shown before stay as they were.
		if (adverts == null || adverts.isEmpty()) {
			return;
		}
		// Example: with three adverts and index 4, 4 % 3 = 1 selects the second advert.
		AdvertisingEntity.Advert advert = adverts.get(index % adverts.size());
		advertTitle.setText(advert.getTitle());
		loader.loadUrl(advertImage, advert.getImage());
	}

	/** 开始轮换 */
	public void startCallBack() {
		// Removing first keeps repeated starts from stacking several timers on the same runnable.
		handler.removeCallbacks(turn);
		handler.postDelayed(turn, TURN_TIME);
	}

	/** 停止轮换 */
	public void removeCallBack() {
		handler.removeCallbacks(turn);
	}

	@Override
	public void onDestroyView() {
		removeCallBack();
		AdvertisingMgr.getInstance().unregisterDataSetObserver(observer);
		super.onDestroyView();
	}

	@Override
	public int getMainContentViewId() {
		return R.layout.fragment_adverting;
	}
}
