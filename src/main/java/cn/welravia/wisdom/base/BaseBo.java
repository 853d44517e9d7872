/*
 * Base for business objects. It keeps the calling activity and an optional response callback,
 * which stays null until it is passed in or set through setHttpCallBack.
 */
package cn.welravia.wisdom.base;

import android.app.Activity;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

/**
 * 业务处理基类
 */
public class BaseBo {

	protected HttpCallBack<BaseResp> icall;
	protected Activity mActivity;

	public BaseBo(Activity act) {
		this.mActivity = act;
	}

	public BaseBo(Activity act, HttpCallBack<BaseResp> icall) {
		this(act);
		this.icall = icall;
	}

	public void setHttpCallBack(HttpCallBack<BaseResp> icall) {
		this.icall = icall;
	}
}
