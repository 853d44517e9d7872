/*
 * Background task that posts the getApsRequest parameter to the given URL and parses the reply
 * into a list of access points. It then rewrites each point's coordinates with values from the
 * conversion service. initParam must run first. Conversions are cached per run in convertedPoints,
 * so points with identical coordinates cost one request. If any conversion body cannot be parsed,
 * the task stops and returns the response with a network-check message and no entity.
 */
package cn.welravia.wifi.task;

import cn.welravia.wifi.entity.LatToLonFromGoogleToBaiduEntity;
import cn.welravia.wifi.entity.WifiGetApsResponseEntity;
import cn.welravia.wifi.resp.ConvertLatLonTResp;
import cn.welravia.wifi.resp.WifiResp;
import cn.welravia.wisdom.base.BaseTask;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.http.HttpRequest;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.Log;

import java.util.HashMap;
import java.util.Map;

public class WifiGetListTask extends BaseTask<Void, Void, Void> {
	private String url;
	/**
	 * Keys are latitude and longitude joined with no separator; values are "lat,lon" strings taken
	 * from the conversion result.
	 */
	private Map<String, String> convertedPoints;
	private String getApsRequestStr;

	public WifiGetListTask(HttpCallBack<WifiResp> iCall) {
		super(iCall);

	}

	public void initParam(String url, String getApsRequest) {
		getApsRequestStr = getApsRequest;
		this.url = url;
	}

	@Override
	protected BaseResp doInBackground(Void... params) {
		HttpRequest request = new HttpRequest(WifiResp.class);

		request.addParameter("getApsRequest",getApsRequestStr);

		WifiResp resp = (WifiResp) request.execute(url);
		Log.i(resp.getHttpResult());
		// 取得ap列表
		WifiGetApsResponseEntity entity = JsonUtil.toObject(
				resp.getHttpResult(), WifiGetApsResponseEntity.class);
		if (entity != null) {
			if (entity.getAps() != null) {
				convertedPoints = new HashMap<String,String>();
				// 对每个ap的经纬度进行处理(转换为百度坐标)
				for (int i = 0; i < entity.getAps().size(); i++) {
					WifiGetApsResponseEntity.ApEntity apItem = entity.getAps().get(i);
					// 相同的经纬重复不处理
					String pointKey=apItem.getAp_latitude()+""+apItem.getAp_longitude();
					if(!convertedPoints.containsKey(pointKey)){
						HttpRequest convert = new HttpRequest(ConvertLatLonTResp.class);
						String tranceConvertHttpUrl="http://api.map.baidu.com/ag/coord/convert?from=0&to=4";
						tranceConvertHttpUrl+="&x="+apItem.getAp_longitude()+"&y="+apItem.getAp_latitude();
						ConvertLatLonTResp itemResp = (ConvertLatLonTResp) convert.execute(tranceConvertHttpUrl);			
						LatToLonFromGoogleToBaiduEntity item=JsonUtil.toObject(itemResp.getHttpResult(), LatToLonFromGoogleToBaiduEntity.class);						
						if(item==null){
							resp.setDesc("请检查您的网络是否可用");
							resp.setResponseEntity(null);
							return resp;
						}
						// Stored as y,x so the split below gives latitude at index 0 and longitude
						// at index 1; e.g. x=116.4, y=39.9 is stored as "39.9,116.4".
						String pointValue=item.getY()+","+item.getX();
						convertedPoints.put(pointKey, pointValue);
						} 
					String value=convertedPoints.get(pointKey);
					String []latLon=value.split(",");
					apItem.setAp_latitude(latLon[0]);
					apItem.setAp_longitude(latLon[1]);
					entity.getAps().set(i, apItem);
				}
			}
			// Also reached when aps is null, in which case the parsed entity is attached without
			// any coordinate rewriting.
			resp.setResponseEntity(entity);
		}
		return resp;
	}
}
