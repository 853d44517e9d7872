/*
 * Wraps WifiManager to switch Wi-Fi on or off, find and join the network whose SSID is "ChinaNet",
 * and read details of the current connection. The getters return 0 or "NULL" while the mWifiInfo
 * snapshot is null. openNetCard and connectChinaNet block the calling thread in polling loops on
 * checkNetworkConnection. creatWifiLock must run before acquireWifiLock or releaseWifiLock, which
 * use the lock it creates.
 */
package cn.welravia.wifi.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * WIFI工具
 *         
 */
public class WifiTools {
	// 定义一个WifiManager对象
	private WifiManager mWifiManager;
	// 定义一个WifiInfo对象
	private WifiInfo mWifiInfo;
	// 扫描出的网络连接列表
	private List<ScanResult> listResult;
	// 网络连接列表
	private List<WifiConfiguration> mWifiConfiguration;
	// 定义一个WifiLock
	WifiManager.WifiLock mWifiLock;
	private static final String TAG = "WifiAdmin";

	public WifiTools(Context context) {
		mWifiConfiguration = new ArrayList<WifiConfiguration>(0);

		mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// Connection info is captured here, and again by scan and isChinaNetConnect. Other
		// methods read this snapshot, and disconnectWifi sets it to null.
		mWifiInfo = mWifiManager.getConnectionInfo();
	}

	public void openNetCard(Context context) {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
			// 轮询wifi状态，直到连接上
			while (!checkNetworkConnection(context)) {

			}

		}
	}

	public void closeNetCard() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}

	public int scan(Context context) {
		mWifiInfo = mWifiManager.getConnectionInfo();
		// 判断当前是否连接上了ChinaNet
		if (!"\"ChinaNet\"".equals(mWifiInfo.getSSID())) {
			mWifiManager.startScan();
			// 得到扫描结果
			listResult = mWifiManager.getScanResults();
			// Removes each non-matching entry in place, and i-- re-checks the slot the next
			// element shifted into: [A, ChinaNet, B] becomes [ChinaNet, B] at i=0, then
			// [ChinaNet]. ScanResult.SSID has no quotes, so they are added before comparing.
			for (int i = 0; i < listResult.size(); i++) {
				if (!("\"" + (listResult.get(i)).SSID + "\"")
						.equals("\"ChinaNet\"")) {
					listResult.remove(i);
					i--;
				}
			}
			// 1 comes after connectChinaNet has run; 0 means the scan list held no matching access
			// point.
			if (listResult.size() > 0) {
				connectChinaNet(context);
				return 1;// 已连接ChinaNet
			} else {
				Log.i(TAG, "当前区域没有无线网络");
				return 0;// 目前网络范围内无ChinaNet热点
			}
		} else {
			return 1;
		}
	}

	public boolean isChinaNetConnect() {
		mWifiInfo = mWifiManager.getConnectionInfo();
		return "\"ChinaNet\"".equals(mWifiInfo.getSSID());
	}

	public void disconnectWifi() {
		// Uses the snapshot's network id, or 0 when the snapshot is null.
		int netId = getNetworkId();
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
		mWifiInfo = null;
	}

	/**
	 * 检查wifi状态
	 */
	public int checkWifiState() {
		return mWifiManager.getWifiState();
	}

	/**
	 * 获得网络ID
	 */
	public int getNetworkId() {
		return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
	}

	/**
	 * 得到IP地址
	 * 
	 */
	public int getIPAddress() {
		return (mWifiInfo == null) ? 0 : mWifiInfo.getIpAddress();
	}

	/**
	 * 锁定WifiLock
	 */
	public void acquireWifiLock() {
		mWifiLock.acquire();
	}

	/**
	 * 解锁WifiLock
	 */
	public void releaseWifiLock() {
		// 判断是否锁定
		if (mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}

	/**
	 * 创建一个WifiLock
	 */
	public void creatWifiLock() {
		mWifiLock = mWifiManager.createWifiLock("Test");
	}

	/**
	 * 得到网络列表
	 */
	public List<WifiConfiguration> getConfiguration() {
		return mWifiConfiguration;
	}

	/**
	 * 指定配置好的网络进行连接
	 */
	public void connectConfiguration(int index) {
		// 索引超出配置好的网络范围则返回
		if (index >= mWifiConfiguration.size()) {
			return;
		}
		// 连接配置好的指定ID的网络
		mWifiManager.enableNetwork(mWifiConfiguration.get(index).networkId,
				true);
	}

	public String getMacAddress() {
		return (mWifiInfo == null) ? "NULL" : mWifiInfo.getMacAddress();
	}

	public String getBSSID() {
		return (mWifiInfo == null) ? "NULL" : mWifiInfo.getBSSID();
	}

	public String getWifiInfo() {
		return (mWifiInfo == null) ? "NULL" : mWifiInfo.toString();
	}

	public void connectChinaNet(Context context) {
		disconnectWifi();
		// disconnectWifi has just cleared the snapshot, so getNetworkId yields 0 here.
		mWifiManager.enableNetwork(getNetworkId(), false);
		// Waits until Wi-Fi is no longer CONNECTED before switching networks.
		while (checkNetworkConnection(context)) {

		}
		// Replaces the list used by getConfiguration and connectConfiguration; when no saved
		// configuration matches, the method returns without joining anything.
		mWifiConfiguration = mWifiManager.getConfiguredNetworks();
		for (WifiConfiguration wc : mWifiConfiguration) {
			if (wc.SSID.equals("\"ChinaNet\"")) {
				mWifiManager.enableNetwork(wc.networkId, true);
				mWifiManager.reconnect();
				// Blocks until CONNECTED, then stops at the first matching configuration.
				while (!checkNetworkConnection(context)) {

				}
				break;
			}
		}
	}

	/**
	 * wifi是否正常
	 * @param context
	 * @return boolean
	 */
	public boolean checkNetworkConnection(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifiState = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		// Compares the enum name, so only CONNECTED counts; CONNECTING or DISCONNECTED give false.
		return wifiState.name().equals("CONNECTED");

	}
	/**
	 * 判断WiFi的状态
	 * @param context
	 * @return boolean
	 */
	public static boolean isWiFiActive(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (NetworkInfo ni : info) {
					// Returns true on the first connected entry whose type name is WIFI; a missing
					// service or null array falls through to false.
					if (ni.getTypeName().equals("WIFI") && ni.isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
