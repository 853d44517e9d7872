/*
 * Shows access points as rows of location text plus a distance from the start point given to the
 * constructor. getView reads each point's latitude and longitude strings and measures that
 * distance for the row as it is drawn.
 */
package cn.welravia.wifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wifi.R;
import cn.welravia.wifi.entity.WifiGetApsResponseEntity;
import cn.welravia.wifi.tools.MapViewTools;

import java.util.Collections;
import java.util.List;

/**
 * wifi ap点信息设备适配器
 *
 */
public class WifiSearchListAdapter extends BaseAdapter {
	static class Holder{
			
			TextView wifiAddress;

			ImageView wifiListBtn;
			
			TextView wifiDistance;
		}
	 
		private LayoutInflater mInflater;
		
		private List<WifiGetApsResponseEntity.ApEntity> apEntitis;
		
		private double startLat, startLon;
		
		public WifiSearchListAdapter(Context context, List<WifiGetApsResponseEntity.ApEntity> apEntitis,double startLat, double startLon) {
			this.mInflater = LayoutInflater.from(context);
			// A null list becomes an empty one so getCount returns 0.
			this.apEntitis = apEntitis == null ? Collections.<WifiGetApsResponseEntity.ApEntity> emptyList() : apEntitis;
			this.startLat=startLat;
			this.startLon=startLon;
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
				convertView = mInflater.inflate(R.layout.wifi_listview_search_item, null);
				if(apEntitis.size()==0){
					return 	convertView;
				}
				holder=new Holder();
				holder.wifiAddress=(TextView)convertView.findViewById(R.id.wifi_address);
				holder.wifiDistance=(TextView)convertView.findViewById(R.id.wifi_item_distance);
				holder.wifiListBtn=(ImageView)convertView.findViewById(R.id.wifi_go_into_route);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}

			// The coordinates are stored as strings; a non-numeric value throws
			// NumberFormatException, and null throws NullPointerException.
			double endLat=Double.parseDouble(apEntity.getAp_latitude());
			double endLon=Double.parseDouble(apEntity.getAp_longitude()); 
			
			// The cast truncates toward zero, so a distance of 152.8 is shown as 152 with a metre
			// label.
			int distance=(int) MapViewTools.getDistance(startLat, startLon, endLat, endLon);
			holder.wifiDistance.setText("距离 : "+String.valueOf(distance)+"米");
			holder.wifiAddress.setText(apEntity.getAp_location());
			   return convertView;
			}

	}
