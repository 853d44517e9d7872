package cn.welravia.widget;

/**
 * InterceptViewPager 自己留下的拖动方向.
 */
public enum InterceptType {
	/** 横向拖动 */
	INTERCEPT_TRANSVERSE
}
