/*
 * Holds the outcome of an HTTP request: status and desc from the server or set locally, plus the
 * raw body and a parsed object. Status starts as FAIL and is never null, so isSuccess stays false
 * until something sets SUCCESS.
 */
package cn.welravia.wisdom.http;

/**
 * 响应基类：服务器返回的status、desc，以及解析出的对象
 */
public class BaseResp {

	/** 成功 */
	public static final String SUCCESS = "0000";
	/** 本地或HTTP失败 */
	public static final String FAIL = "-1";

	private String status = FAIL;
	private String desc;
	/**
	 * transient keeps the parsed object and raw body out of Gson serialization and parsing of this
	 * class.
	 */
	private transient Object obj;
	private transient String httpResult;

	public boolean isSuccess() {
		return SUCCESS.equals(status);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		// null maps to FAIL, so getStatus and isSuccess never deal with null.
		this.status = status == null ? FAIL : status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public String getHttpResult() {
		return httpResult;
	}

	public void setHttpResult(String httpResult) {
		this.httpResult = httpResult;
	}
}
