/*
 * Issues the news module's HTTP requests by setting up a CommonTask with parameters, a URL from
 * Config and a result class, then running it. Replies go to the caller's HttpCallBack. One shared
 * instance is kept and always holds the application context.
 */
package cn.welravia.external.news.bo;

import android.content.Context;

import cn.welravia.external.news.common.Config;
import cn.welravia.external.news.entity.NewsList;
import cn.welravia.external.photo.resp.QueryCommentsResp;
import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Function: 新闻业务处理类
 */
public class NewsBo {

	private static NewsBo newsBo;

	private Context mContext;

	/**
	 * The context is replaced on every call, so the latest caller's application context is used
	 * and no Activity is held.
	 */
	public static NewsBo getInstance(Context context) {
		if (newsBo == null) {
			newsBo = new NewsBo();
		}
		newsBo.mContext = context.getApplicationContext();
		return newsBo;
	}

	/**
	 * @DESCRIPTION: 获取新闻内容：按新闻id和频道；没有id时（推送）请求推送的新闻地址本身。结果obj为NewsList
	 */
	public void getNewsContent(HttpCallBack<BaseResp> call, String resultDetailId, String channelId, String requestDetailUrl) {
		CommonTask task = CommonTask.newInstance(call, mContext, NewsList.class);
		// Without an id the request goes to requestDetailUrl itself with no parameters; with an id
		// it goes to the news content address with id, channel and the original URL.
		if (StringUtil.isEmpty(resultDetailId)) {
			task.setParams(null, requestDetailUrl);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", resultDetailId);
			params.put("channelId", channelId);
			params.put("url", requestDetailUrl);
			task.setParams(params, Config.URL_NEWS_BASE + Config.URL_NEWS_CONTENT);
		}
		task.execute();
	}

	/**
	 * @DESCRIPTION: 获取新闻的评论列表（最新的在前）。结果obj为QueryCommentsResp
	 */
	public void getNewsComments(HttpCallBack<BaseResp> call, String resultDetailId) {
		// The same id parameter is used when adding a comment, so a list and a new comment refer
		// to the same news item.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", resultDetailId);
		CommonTask task = CommonTask.newInstance(call, mContext, QueryCommentsResp.class);
		task.setParams(params, Config.URL_NEWS_BASE + Config.URL_NEWS_COMMENT_LIST);
		task.execute();
	}

	/**
	 * @DESCRIPTION: 发表新闻评论，未登录时mobile为空
	 */
	public void addNewsComment(HttpCallBack<BaseResp> call, String resultDetailId, String mobile, String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", resultDetailId);
		params.put("mobile", mobile);
		params.put("content", content);
		CommonTask task = CommonTask.newInstance(call, mContext, null);
		task.setParams(params, Config.URL_NEWS_BASE + Config.URL_NEWS_COMMENT_ADD);
		task.execute();
	}
}
