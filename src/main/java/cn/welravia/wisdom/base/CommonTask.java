/*
 * Runs one form POST in the background and turns the reply into a BaseResp. The reply body is
 * parsed twice: once as BaseResp, to copy status and desc onto the transport result, and once as
 * respClass, into obj. setParams must be called before execute, or the url is null.
 */
package cn.welravia.wisdom.base;

import android.content.Context;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.http.HttpRequest;
import cn.welravia.wisdom.tools.JsonUtil;

import java.util.Map;

/**
 * 通用业务请求：表单POST参数到接口地址，响应JSON中的status、desc写入结果，正文解析为respClass放入obj
 */
public class CommonTask extends BaseTask<Void, Void, Void> {

	private Class<?> respClass;
	private Map<String, String> params;
	private String url;

	private CommonTask(HttpCallBack<BaseResp> iCall, Context context, Class<?> respClass) {
		super(iCall, context);
		this.respClass = respClass;
	}

	public static CommonTask newInstance(HttpCallBack<BaseResp> iCall, Context context, Class<?> respClass) {
		return new CommonTask(iCall, context, respClass);
	}

	public void setParams(Map<String, String> params, String url) {
		this.params = params;
		this.url = url;
	}

	@Override
	protected BaseResp doInBackground(Void... arg0) {
		HttpRequest req = new HttpRequest(BaseResp.class);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				req.addParameter(e.getKey(), e.getValue());
			}
		}
		// A transport failure is returned unchanged, without touching the body.
		BaseResp result = req.execute(url);
		if (result.isSuccess()) {
			BaseResp head = JsonUtil.toObject(result.getHttpResult(), BaseResp.class);
			if (head == null) {
				result.setStatus(BaseResp.FAIL);
				// A body that does not parse as BaseResp turns the result into FAIL with a fixed
				// message.
				result.setDesc("服务器返回数据异常");
			} else {
				// The server's own status is copied as it is. For example, "200" from the menu
				// service reaches the callback unchanged unless a caller maps it.
				result.setStatus(head.getStatus());
				result.setDesc(head.getDesc());
				if (respClass != null) {
					result.setObj(JsonUtil.toObject(result.getHttpResult(), respClass));
				}
			}
		}
		return result;
	}
}
