package cn.welravia.wisdom.http;

/**
 * 网络请求回调
 */
public interface HttpCallBack<T> {

	/** 请求结束（成功或失败），在UI线程中调用 */
	void call(T response);

	/** 请求进度 */
	void progress(Object... obj);

	/** 网络不可用 */
	void onNetWorkError();
}
