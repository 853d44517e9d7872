package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options. Only the scan span matters to the
 * stand-in client: a span of 1000 ms or more repeats the fix at that interval.
 */
public class LocationClientOption {

	int scanSpan;

	/**
	 * This stub ignores the flag, whereas in the Baidu SDK it turns GPS use on or off.
	 */
	public void setOpenGps(boolean openGps) {
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
