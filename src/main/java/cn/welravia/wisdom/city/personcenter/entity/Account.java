/*
 * Account data as returned by login, plus the linked vehicles that a separate query fills in
 * later.
 */
package cn.welravia.wisdom.city.personcenter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户帐号
 */
public class Account {

	private String mobile;
	private String nickName;
	/** 帐号关联的车辆（违章查询用） */
	private transient List<Relevance> relevances = new ArrayList<Relevance>();

	public String getMobile() {
		return mobile;
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * The list starts empty, so before any query this returns an empty list rather than null.
	 */
	public List<Relevance> getRelevances() {
		return relevances;
	}

	public void setRelevances(List<Relevance> relevances) {
		this.relevances = relevances;
	}

	/** 关联的车辆 */
	public static class Relevance {
		private String plateNo;

		public String getPlateNo() {
			return plateNo;
		}
	}
}
