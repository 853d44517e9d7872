/*
 * Wraps a DataSetObservable so subclasses can tell registered observers that their data changed.
 * notifyDataSetChanged calls onChanged on each registered observer.
 */
package cn.welravia.wisdom.base;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * 数据管理基类：数据变化时通知观察者
 */
public class DataManager {

	private final DataSetObservable mObservable = new DataSetObservable();

	public void registerDataSetObserver(DataSetObserver observer) {
		// Registering the same observer twice throws IllegalStateException.
		mObservable.registerObserver(observer);
	}

	/** 注销未注册的观察者时抛出IllegalStateException */
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}

	public void notifyDataSetChanged() {
		mObservable.notifyChanged();
	}
}
