/*
 * Base for the module's activities that returns the module's R class and shows or hides a progress
 * widget with a message.
 */
package cn.welravia.wifi.base;

import android.os.Bundle;
import android.view.View;

import cn.welravia.wifi.R;
import cn.welravia.wifi.widget.ProgressBarAnimWeight;
import cn.welravia.wisdom.base.BaseActivity;
import cn.welravia.wisdom.tools.StringUtil;

/**
 * <p>wifi模块的Activity基类,做一些公用的动作</p>
 * @ClassName: WifiBaseActivity 
 * @Description: 用来继承BaseActivity,做些公用动作
 * 
 */
public abstract class WifiBaseActivity extends BaseActivity {

	public ProgressBarAnimWeight toastWeight;

	/**
	 * @param savedInstanceState
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * <p>返回应用Activity对应的资源类</p>
	 * @return
	 * @see cn.welravia.wisdom.base.BaseActivity#getResouceClass()
	 */
	@Override
	protected Class<?> getResouceClass() {
		return R.class;
	}
	
	/**
	 * Passes an empty message, so the default searching text is shown.
	 */
	public void showProgress() {
		this.showProgress("");
	}
	/**
	 * <p>显示等待动画</p>
	 * 
	 */
	public void showProgress(String msg){
		// The widget is looked up lazily and cached. If the layout has no such view, the field
		// stays null, the lookup is retried on every call and nothing is shown.
		if(toastWeight == null){
			toastWeight = (ProgressBarAnimWeight)findViewById(R.id.wifi_progress);
		}
		if (toastWeight != null) {
			toastWeight.setVisibility(View.VISIBLE);
			if(StringUtil.isEmpty(msg)){
				toastWeight.setMessage("正在搜索当中,请稍等...");
			}else{
				toastWeight.setMessage(msg);
			}
			
		}
	}
	
	/**
	 * <p>隐藏等待视图</p>
	 * 
	 */
	public void dismissProgress(){
		// Hides the widget only when it exists and is currently shown; otherwise nothing happens.
		if (toastWeight != null && toastWeight.isShown()) {
			toastWeight.setVisibility(View.GONE);
		}
	}
}
