/*
 * AsyncTask base whose result is always a BaseResp. When a context is given, onPreExecute cancels
 * the task if no network is available. Progress updates and the final result are forwarded on the
 * UI thread to the callback, if one is set.
 */
package cn.welravia.wisdom.base;

import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;

/**
 * 异步请求基类：结果为BaseResp，在UI线程交给回调的call；无网络时回调onNetWorkError
 */
public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, BaseResp> {

	protected HttpCallBack iCall;
	protected Context mContext;

	public BaseTask(HttpCallBack iCall) {
		this.iCall = iCall;
	}

	public BaseTask(HttpCallBack iCall, Context context) {
		this(iCall);
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		if (mContext != null && !CommonUtils.isNetConnectionAvailable(mContext)) {
			// A task cancelled before it runs never reaches onPostExecute, so in that case the
			// callback only gets onNetWorkError and never call.
			cancel(true);
			if (iCall != null) {
				iCall.onNetWorkError();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		if (iCall != null) {
			iCall.progress((Object[]) values);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(BaseResp result) {
		if (iCall != null) {
			iCall.call(result);
		}
	}
}
