/*
 * Background task that sends one latitude/longitude pair to a remote coordinate conversion
 * service. Unless the HTTP status is FAIL, it parses the JSON body into a conversion entity and
 * attaches it to the response. addParam must be called before the task runs, because
 * doInBackground reads both fields.
 */
package cn.welravia.wifi.task;

import cn.welravia.wifi.entity.LatToLonFromGoogleToBaiduEntity;
import cn.welravia.wifi.resp.ConvertLatLonTResp;
import cn.welravia.wisdom.base.BaseTask;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.http.HttpRequest;
import cn.welravia.wisdom.tools.JsonUtil;

/**
 * 精确定位下，定位点转行到GPS定位点
 */
public class MyLocationToGpsLocationTask extends
		BaseTask<Void, Void, Void> {
	private String latStr;
	private String lonStr;
	

	public MyLocationToGpsLocationTask(
			HttpCallBack<ConvertLatLonTResp> iCall) {
		super(iCall);
	}
	
	public void addParam(String latStr,String lonStr){
		this.latStr=latStr;
		this.lonStr=lonStr;
	}

	@Override
	protected BaseResp doInBackground(Void... params) {
		HttpRequest convert = new HttpRequest(ConvertLatLonTResp.class);
		String tranceConvertHttpUrl="http://api.map.baidu.com/ag/coord/convert?from=0&to=4";
		// The service takes longitude as x and latitude as y, so the pair goes out in the reverse
		// of addParam's order.
		tranceConvertHttpUrl+="&x="+this.lonStr+"&y="+this.latStr;		
		
		ConvertLatLonTResp itemResp = (ConvertLatLonTResp) convert.execute(tranceConvertHttpUrl);			
		if(!itemResp.getStatus().equals(BaseResp.FAIL)){
			LatToLonFromGoogleToBaiduEntity item=JsonUtil.toObject(itemResp.getHttpResult(), LatToLonFromGoogleToBaiduEntity.class);
			itemResp.setResponseEntity(item);
		}
		return itemResp;
	}

}
