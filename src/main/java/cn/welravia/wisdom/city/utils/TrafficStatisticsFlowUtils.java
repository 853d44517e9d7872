/*
 * Queues one traffic log entry holding the bytes received plus sent by this app's uid, as counted
 * by TrafficStats, so it goes out with the next log upload.
 */
package cn.welravia.wisdom.city.utils;

import android.content.Context;
import android.net.TrafficStats;

import cn.welravia.wisdom.city.datamgr.LogReportMgr;
import cn.welravia.wisdom.city.sqlite.model.LogItem;

/**
 * 流量统计
 */
public class TrafficStatisticsFlowUtils {

	/**
	 * 记录本应用使用的流量（收发字节数），随下次日志上传
	 */
	public static void stopTrafficStats(Context context) {
		int uid = context.getApplicationInfo().uid;
		long rx = TrafficStats.getUidRxBytes(uid);
		long tx = TrafficStats.getUidTxBytes(uid);
		// When the platform cannot report per-uid counts, nothing is logged instead of a
		// meaningless sum.
		if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
			return;
		}
		// The counts are running totals for the uid, not the traffic since the previous call.
		LogReportMgr.getInstance().addLog(context, LogItem.TYPE_TRAFFIC, String.valueOf(rx + tx));
	}
}
