/*
 * Response model for home adverts. A freshly built object returns an empty list from getList, not
 * null.
 */
package cn.welravia.wisdom.city.home.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市的首页广告
 */
public class AdvertisingEntity {

	private List<Advert> list = new ArrayList<Advert>();

	public List<Advert> getList() {
		return list;
	}

	/** 一条广告：标题、图片路径和链接 */
	public static class Advert {
		private String title;
		private String image;
		private String url;

		public String getTitle() {
			return title;
		}

		public String getImage() {
			return image;
		}

		public String getUrl() {
			return url;
		}
	}
}
