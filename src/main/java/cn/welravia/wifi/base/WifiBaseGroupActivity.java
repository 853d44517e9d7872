/*
 * Base ActivityGroup whose onCreate runs a fixed setup sequence: drop the title bar, inflate the
 * subclass layout, keep a self reference, then call the hooks for components, skin and data in
 * that order.
 */
package cn.welravia.wifi.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.Window;

/**
 * <p>wifi模块的ActivityGroup基类,做一些公用的动作</p>
 * @ClassName: WifiBaseGroupActivity 
 * @Description: 用来继承ActivityGroup,做些公用动作
 * 
 */
public abstract class WifiBaseGroupActivity extends ActivityGroup {
	/** context */
	protected Activity mContext;

	/**
	 * 用来启动activity应用Activity的资源ID
	 * 
	 * @return 布局资源文件
	 */
	protected abstract int getMainContentViewId();

	/**
	 * 用来启动activity应用Activity的资源
	 * 
	 * @return 应用Activity对应的Android包名的资源类
	 */
	protected abstract Class<?> getResouceClass();

	/**
	 * 提供子类实现的初始化界面组件的方法
	 */
	protected abstract void initComponents();

	/**
	 * 提供子类实现的初始化业务数据的方法
	 */
	protected abstract void initData();

	/**
	 * Empty hook that subclasses may override; it runs after initComponents and before initData.
	 */
	protected void skin() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This must follow the title feature request, because Android rejects window features once
		// content is set. The components looked up in initComponents exist only after this call.
		setContentView(getMainContentViewId());
		mContext = this;
		// 自动调用初始化组件方法
		initComponents();
		
		// 皮肤化
		skin();
		// 自动实现Activity业务数据逻辑的方法
		initData();
	}
}
