/*
 * Points the shared BaseActivity resource lookup at the news module's own R class.
 */
package cn.welravia.external.news.base;

import cn.welravia.external.news.R;
import cn.welravia.wisdom.base.BaseActivity;

/**
 * @Function: 新闻模块Activity基类，资源取自新闻的R
 */
public abstract class NewsBaseActivity extends BaseActivity {

	@Override
	protected Class<?> getResouceClass() {
		return R.class;
	}
}
