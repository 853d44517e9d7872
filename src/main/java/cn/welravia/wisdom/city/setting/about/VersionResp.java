/*
 * Version check reply extending BaseResp. It carries whether to update, how, where to download and
 * a description, and all of it is read-only.
 */
package cn.welravia.wisdom.city.setting.about;

import cn.welravia.wisdom.http.BaseResp;

/**
 * 版本检测结果：update_type "1"普通更新，"2"限期更新，"3"强制更新
 */
public class VersionResp extends BaseResp {

	private boolean needupdate;
	private String update_type;
	private String download_url;
	private String update_desc;

	public boolean getNeedupdate() {
		return needupdate;
	}

	public String getUpdate_type() {
		return update_type;
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getUpdate_desc() {
		return update_desc;
	}
}
