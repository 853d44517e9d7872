/*
 * Shows access points as rows of location text, each labelled with the same distance given by the
 * caller.
 */
package cn.welravia.wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wifi.R;
import cn.welravia.wifi.entity.WifiGetApsResponseEntity;

import java.util.Collections;
import java.util.List;

/**
 * wifi ap点信息设备适配器
 */
public class WifiPoiListAdapter extends BaseAdapter {
	static class Holder{
		
		TextView wifiApIPAddr;
		
		TextView wifiDistance;
	}

	private LayoutInflater mInflater;
	
	private List<WifiGetApsResponseEntity.ApEntity> apEntitis;
	
	private int distance;
	
	public WifiPoiListAdapter(Context context, List<WifiGetApsResponseEntity.ApEntity> apEntitis,int distance) {
		this.mInflater = LayoutInflater.from(context);
		// A null list becomes an empty one so getCount returns 0.
		this.apEntitis = apEntitis == null ? Collections.<WifiGetApsResponseEntity.ApEntity> emptyList() : apEntitis;
		this.distance=distance;
	}
	
	/**
	 * Replaces the list and distance without notifying; the caller must call notifyDataSetChanged
	 * to redraw.
	 */
	public void addParam(List<WifiGetApsResponseEntity.ApEntity> apEntitis,int distance){
		this.apEntitis=apEntitis;
		this.distance=distance;
	}
	
	@Override
	public int getCount() {
		return apEntitis.size();
	}
	
	@Override
	public Object getItem(int position) {
		return apEntitis.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WifiGetApsResponseEntity.ApEntity apEntity = apEntitis.get(position);
		Holder holder=null;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.wifi_listview_map_pop_item, null);
			if(apEntitis.size()==0){
				return 	convertView;
			}
			holder=new Holder();
			holder.wifiApIPAddr=(TextView)convertView.findViewById(R.id.wifi_ap_ip_addr);
			holder.wifiDistance=(TextView)convertView.findViewById(R.id.wifi_ap_distance);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		holder.wifiApIPAddr.setText(
				apEntity.getAp_location());
		// Every row shows this single shared distance with a metre label, not a per-point value.
		holder.wifiDistance.setText(String.valueOf(distance)+"米");
		return convertView;
	}
}
