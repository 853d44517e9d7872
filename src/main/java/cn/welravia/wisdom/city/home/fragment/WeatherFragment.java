/*
 * Shows the current city's cached weather as one formatted line. initData registers an observer so
 * the text is redrawn when WeatherMgr reports a change, then shows any cached value, then
 * requests. Empty text means no data has arrived yet.
 */
package cn.welravia.wisdom.city.home.fragment;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.TextView;

import cn.welravia.wisdom.base.BaseFragment;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.home.datamgr.WeatherMgr;
import cn.welravia.wisdom.city.home.entity.WeatherEntity;

/**
 * 当前城市的天气
 */
public class WeatherFragment extends BaseFragment {

	private TextView weatherText;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			showWeather();
		}
	};

	@Override
	public void initComponents(View view) {
		weatherText = (TextView) view.findViewById(R.id.weather_text);
	}

	@Override
	public void initData() {
		WeatherMgr.getInstance().registerDataSetObserver(observer);
		showWeather();
		WeatherMgr.getInstance().requestWeather(mContext);
	}

	/** 重新请求当前城市的天气（切换城市后） */
	public void refreshWeather() {
		// Clearing comes first because requestWeather skips the network while a value is cached;
		// the text stays blank until the new response arrives.
		WeatherMgr.getInstance().clearWeatherEntity();
		showWeather();
		WeatherMgr.getInstance().requestWeather(mContext);
	}

	private void showWeather() {
		WeatherEntity weather = WeatherMgr.getInstance().getWeatherEntity();
		weatherText.setText(weather == null ? "" : getString(R.string.weather_text, weather.getCityName(),
				weather.getWeather(), weather.getTemperature(), weather.getWind()));
	}

	@Override
	public void onDestroyView() {
		// Unregistered here because WeatherMgr is a singleton that outlives this view.
		WeatherMgr.getInstance().unregisterDataSetObserver(observer);
		super.onDestroyView();
	}

	@Override
	public int getMainContentViewId() {
		return R.layout.fragment_weather;
	}
}
