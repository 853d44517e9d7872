/*
 * Holds one WindowManager.LayoutParams object and one floating View in static fields, so any code
 * in the process can reach the same pair.
 */
package cn.welravia.wifi.app;

import android.view.View;
import android.view.WindowManager;

/**
 * 周边wifi信息显示view控制类
 * @ClassName: WifiFloatViewKeeper 
 * @Description: 周边wifi信息显示view控制类
 *
 */
public class WifiFloatViewKeeper {

	/** WindowManager.LayoutParams对象 **/
	public static WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	public static View floatView = null;
}
