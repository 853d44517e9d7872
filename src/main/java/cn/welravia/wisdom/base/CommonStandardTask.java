/*
 * Runs an HTTP request in the background and wraps the reply in a BaseResp, and can turn the JSON
 * body into an object of a given class. Callers create it through newInstance, which sets that
 * class, or the public constructor, which leaves it null, then call setParams and optionally
 * setContentType before the task runs; doInBackground reads those fields. The user agent is built
 * from app version, OS, brand and screen size. Failures are logged and reported as status "-1"
 * rather than thrown.
 */
package cn.welravia.wisdom.base;

import android.content.Context;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.http.HttpRequestJson;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * 通用标准HTTP请求异步处理类
 * 
 */
public class CommonStandardTask extends BaseTask<Void, Void, Void> {

	/**
	 * Nothing here changes it, so every request is sent as post.
	 */
	private String method = "post";// get or post
	private String mUrl;
	private String jsonBody;
	private String userAgent;
	/**
	 * Target type for the JSON body; when null the body is left unconverted.
	 */
	private Class<?> clazz;
	private String mContentType;

	public CommonStandardTask(HttpCallBack iCall, Context context) {
		super(iCall, context);
	}

	private CommonStandardTask(HttpCallBack iCall, Context context,
			Class<?> clazz) {
		super(iCall, context);
		this.clazz = clazz;
	}

	private CommonStandardTask(HttpCallBack iCall, Class<?> clazz) {
		super(iCall);
		this.clazz = clazz;
	}
	
	/**
	 * 设置请求报文的contentType
	 * 
	 * @param contentType
	 */
	public void setContentType(String contentType) {
		mContentType = contentType;
	}

	/**
	 * 初始化一个标准HTTP请求异步处理类
	 * 
	 * @param iCall
	 * @param context
	 * @param toJsonObjectClass
	 * @return
	 */
	public static CommonStandardTask newInstance(HttpCallBack iCall, Context context,
			Class<?> toJsonObjectClass) {
		return new CommonStandardTask(iCall, context, toJsonObjectClass);
	}

	/**
	 * 初始化请求参数
	 * 
	 * @param url
	 *            接口地址
	 * @param jsonBody
	 *            普通参数
	 * @param productId
	 *            客户端版本标识
	 */
	public void setParams(String url, String jsonBody, String productId) {
		this.mUrl = url;
		this.jsonBody = jsonBody;
		// The user agent is built here, when the parameters are set, not when the request is sent.
		this.userAgent = getUserAgent(mContext, productId);
	}

	/**
	 * @param context
	 * @param productId
	 *            当前应用渠道标识
	 * @return 客户端类型，格式：
	 *         Client(productId/productVersion;osType/osCode;brand;width*height)
	 */
	public static String getUserAgent(Context context, String productId) {
		String productVersionCode = String
				.valueOf(AppHelper.getVersionCode(context));
		String osType = AppHelper.getOSTypeNew();
		String osCode = AppHelper.getOSRelease();
		String brand = AppHelper.getBrand();
		String width = String.valueOf(AppHelper.getScreenWidth(context));
		String height = String.valueOf(AppHelper.getScreenHeight(context));
		// Example: productId "A", version 12, OS type "T", release "10", brand "B", screen 1080 by
		// 1920 gives "Client(A/12;T/10;B;1080*1920)".
		return "Client(" + productId + "/" + productVersionCode + ";" + osType
				+ "/" + osCode + ";" + brand + ";" + width + "*" + height + ")";
	}

	@Override
	protected BaseResp doInBackground(Void... params) {
		HttpRequestJson req = new HttpRequestJson(method,
				BaseResp.class);
		// Starts with an empty response so a failure before executeV3 still has an object to mark.
		BaseResp result = new BaseResp();
		try {
			req.initParameter(jsonBody, userAgent);
			if (!StringUtil.isEmpty(mContentType)) {
				req.addHeader("content-Type", mContentType);//请求类型
			}
			result = req
					.executeV3(mUrl);
			if (result.isSuccess()) {
				String json = result.getHttpResult();
				// Converts only when the body is non-empty and a target class was given; otherwise
				// only the raw text stays in the result.
				if (!StringUtil.isEmpty(json) && clazz != null) {
					result.setObj(JsonUtil.toObject(json, clazz));
				}

			}
		} catch (Exception ex) {
			Log.e("请求数据异常，异常信息：" + ex);
			// If executeV3 returned null, isSuccess threw, and this replaces the null so the
			// failure status can still be set.
			if (result == null) {
				result = new BaseResp();
			}
			result.setStatus("-1");
		} finally {
			// Release runs after success and after failure alike.
			req.release();
		}
		return result;
	}

}
