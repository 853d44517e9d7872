/*
 * Holds one shared change flag for comments; setting it to true notifies the DataManager
 * observers.
 */
package cn.welravia.external.photo.datamgr;

import cn.welravia.wisdom.base.DataManager;

/**
 * 评论数据管理：评论删除后通知观察者更新评论数
 */
public class CommentMgr extends DataManager {

	private static CommentMgr mInstance = new CommentMgr();
	private boolean change = false;

	public static CommentMgr getInstance() {
		return mInstance;
	}

	public boolean isChange() {
		return change;
	}

	/**
	 * 设为true时通知观察者
	 */
	public void setChange(boolean change) {
		this.change = change;
		if (change) {
			// Only a true value notifies; the flag stays true until someone sets it back to false.
			notifyDataSetChanged();
		}
	}
}
