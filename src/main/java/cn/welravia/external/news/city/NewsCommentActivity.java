package cn.welravia.external.news.city;

import cn.welravia.external.news.R;
import cn.welravia.external.news.base.NewsBaseActivity;
import cn.welravia.ui.tools.TopUtil;

/**
 * @Function: 新闻评论页面
 */
public class NewsCommentActivity extends NewsBaseActivity {

	@Override
	protected int getMainContentViewId() {
		return R.layout.news_comment;
	}

	@Override
	protected void initComponents() {
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.news_comment_title);
	}
}
