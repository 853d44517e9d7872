/*
 * A single process-wide instance forwards requests to PhotoApiService to list the user's own photo
 * items and to remove one. Each request uses the callback supplied with that call. The first
 * context given to newInstance is kept for good; later contexts are ignored.
 */
package cn.welravia.external.photo.bo;

import android.content.Context;

import cn.welravia.external.photo.api.PhotoApiService;
import cn.welravia.external.photo.common.Config;
import cn.welravia.wisdom.base.BaseBo;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

public class MyShootBo extends BaseBo {

	private Context mContext;

	static Object syncObject = new Object();
	private static MyShootBo mMyShootBo;

	private MyShootBo(Context context) {
		super(null);
		mContext = context;
	}

	public static MyShootBo newInstance(Context context)

	{
		synchronized (syncObject) {
			if (mMyShootBo == null) {
				mMyShootBo = new MyShootBo(context);
			}
		}
		return mMyShootBo;
	}

	/**
	 * Unlike MyFavBo.query, the mobile comes from the caller; the page size is fixed by
	 * Config.PAGE_NUMBER.
	 */
	public void query(HttpCallBack<BaseResp> icall, int currentPage, String mobile) {
		PhotoApiService.getService(mContext).queryMyShoot(icall, currentPage, Config.PAGE_NUMBER, mobile);
	}

	/**
	 * 移除我的爆料
	 * 
	 * @param icall
	 * @param guid
	 */
	public void removeMyShoot(HttpCallBack<BaseResp> icall, String guid) {
		PhotoApiService.getService(mContext).removeShoot(icall, guid);
	}
}
