/*
 * Records the outcome of an HTTP task, so a test can poll done() until one of the callbacks has
 * arrived.
 */
package cn.welravia.wisdom.base;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

/** Keeps what a request handed to its callback. */
public class CallRecorder implements HttpCallBack<BaseResp> {
	public BaseResp response;
	public boolean networkError;

	@Override
	public void call(BaseResp response) {
		this.response = response;
	}

	@Override
	public void progress(Object... obj) {
	}

	@Override
	public void onNetWorkError() {
		networkError = true;
	}

	/**
	 * True after either a response or a network error. progress calls are ignored and never end
	 * the wait.
	 */
	public boolean done() {
		return response != null || networkError;
	}
}
