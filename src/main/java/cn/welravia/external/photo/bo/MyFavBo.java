/*
 * A single process-wide instance forwards vote, favourite and favourite-list requests to
 * PhotoApiService. Each request uses the callback the caller passes in with that call. The
 * instance keeps only a context, so several screens can share it and still get their own results.
 * The favourite-list query adds the page size from Config and the mobile stored in preferences.
 */
package cn.welravia.external.photo.bo;

import android.content.Context;

import cn.welravia.external.photo.api.PhotoApiService;
import cn.welravia.external.photo.common.Config;
import cn.welravia.wisdom.base.BaseBo;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

public class MyFavBo extends BaseBo {

	private Context mContext;

	static Object syncObject = new Object();
	private static MyFavBo mMyFavBo;

	/**
	 * Passes null to the BaseBo constructor, so no callback is held here; every request method
	 * takes its own.
	 */
	private MyFavBo(Context context) {
		super(null);
		mContext = context;
	}

	/**
	 * The instance is created on the first call and keeps that first context; contexts given to
	 * later calls are ignored.
	 */
	public static MyFavBo newInstance(Context context)

	{
		synchronized (syncObject) {
			if (mMyFavBo == null) {
				mMyFavBo = new MyFavBo(context);
			}
		}
		return mMyFavBo;
	}

	/**
	 * 点赞
	 * 
	 * @param icall
	 * @param guid
	 */
	public void vote(HttpCallBack<BaseResp> icall, long guid) {
		// Votes take a long guid, while the favourite methods below take it as a String.
		PhotoApiService.getService(mContext).vote(icall, guid);
	}

	/**
	 * 取消点赞
	 * 
	 * @param icall
	 * @param guid
	 */
	public void cancelVote(HttpCallBack<BaseResp> icall, long guid) {
		PhotoApiService.getService(mContext).cancelVote(icall, guid);
	}

	/**
	 * 取消收藏
	 * 
	 * @param icall
	 * @param guid
	 */
	public void cancelFav(HttpCallBack<BaseResp> icall, String guid) {
		PhotoApiService.getService(mContext).cancelFav(icall, guid);
	}

	/**
	 * 添加收藏
	 * 
	 * @param icall
	 * @param guid
	 */
	public void addFav(HttpCallBack<BaseResp> icall, String guid) {
		PhotoApiService.getService(mContext).addFav(icall, guid);
	}

	/**
	 * 查询我的收藏列表
	 * 
	 * @param icall
	 * @param currentPage
	 */
	public void query(HttpCallBack<BaseResp> icall, int currentPage) {
		// The mobile is read from the "k_mobile" preference on each call.
		String mobile = SharedPreferencesUtil.getValue(mContext,
				"k_mobile");
		PhotoApiService.getService(mContext).queryMyFav(icall, currentPage,
				Config.PAGE_NUMBER, mobile);
	}

}
