/*
 * Chainable callback. On a successful response it runs onSuccess first, usually to store the
 * result, and then hands the same response, success or not, to the optional next callback. Network
 * errors are only forwarded. With no next, failures and network errors are dropped silently.
 */
package cn.welravia.wisdom.city.common;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

/**
 * 请求结果：成功时先处理（保存结果），再把结果交给下一个回调（可为空）
 */
public abstract class SuccessCallBack implements HttpCallBack<BaseResp> {

	private final HttpCallBack<BaseResp> next;

	public SuccessCallBack() {
		this(null);
	}

	public SuccessCallBack(HttpCallBack<BaseResp> next) {
		this.next = next;
	}

	protected abstract void onSuccess(BaseResp response);

	@Override
	public void call(BaseResp response) {
		if (response.isSuccess()) {
			onSuccess(response);
		}
		if (next != null) {
			next.call(response);
		}
	}

	@Override
	public void progress(Object... obj) {
	}

	@Override
	public void onNetWorkError() {
		if (next != null) {
			next.onNetWorkError();
		}
	}
}
