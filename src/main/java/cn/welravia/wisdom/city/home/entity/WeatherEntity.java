/*
 * Response model for one city's weather, read by WeatherFragment; all four strings are null in a
 * freshly built object.
 */
package cn.welravia.wisdom.city.home.entity;

/**
 * 城市的天气
 */
public class WeatherEntity {

	private String cityName;
	private String weather;
	private String temperature;
	private String wind;

	public String getCityName() {
		return cityName;
	}

	public String getWeather() {
		return weather;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getWind() {
		return wind;
	}
}
