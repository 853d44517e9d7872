/*
 * Base callback for requests that show a loading dialog. Every outcome first dismisses the dialog
 * for mActivity. A successful BaseResp then goes to the subclass's onSuccess, while a failed
 * response or a network error becomes a short toast. Progress updates are ignored.
 */
package cn.welravia.wisdom.city.common;

import android.app.Activity;
import android.widget.Toast;

import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;

/**
 * 请求结果：关闭加载框，失败时提示服务器的描述
 */
public abstract class ResultCallBack implements HttpCallBack<BaseResp> {

	private final Activity mActivity;

	public ResultCallBack(Activity activity) {
		mActivity = activity;
	}

	protected abstract void onSuccess(BaseResp response);

	@Override
	public void call(BaseResp response) {
		LoadingDialog.getDialog(mActivity).dismiss();
		// isSuccess picks the branch, and on failure the server's desc text is shown exactly as
		// received.
		if (response.isSuccess()) {
			onSuccess(response);
		} else {
			CommonUtils.showToast(mActivity, response.getDesc(), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void progress(Object... obj) {
	}

	@Override
	public void onNetWorkError() {
		LoadingDialog.getDialog(mActivity).dismiss();
		CommonUtils.showToast(mActivity, R.string.home_net_error, Toast.LENGTH_SHORT);
	}
}
