package cn.welravia.external.photo.activity;

import cn.welravia.external.tourism.BaseTourismActivity;

/**
 * 拍拍拍界面基类：返回键、加载条、进度框（同BaseTourismActivity）
 */
public abstract class PhotoBaseActivity extends BaseTourismActivity {
}
