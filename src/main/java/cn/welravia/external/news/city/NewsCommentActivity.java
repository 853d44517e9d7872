/*
 * Shows and posts comments for one news item whose id arrives in the Intent. The list loads when
 * the screen opens and reloads after each successful post. Both requests go through the shared
 * NewsBo and are answered by the two inner callbacks, which fill the ListView or show a toast.
 */
package cn.welravia.external.news.city;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.welravia.external.news.R;
import cn.welravia.external.news.base.NewsBaseActivity;
import cn.welravia.external.news.bo.NewsBo;
import cn.welravia.external.photo.entity.CommentEntity;
import cn.welravia.external.photo.resp.QueryCommentsResp;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Function: 新闻评论页面：列出所开新闻的评论（最新的在前），并可发表评论
 */
public class NewsCommentActivity extends NewsBaseActivity {
	/**评论列表**/
	private ListView commentList;
	/**评论输入框**/
	private EditText commentInput;
	/**所属新闻的id**/
	private String resultDetailId;

	@Override
	protected int getMainContentViewId() {
		return R.layout.news_comment;
	}

	@Override
	protected void initComponents() {
		commentList = (ListView) findViewById(R.id.news_comment_list);
		commentInput = (EditText) findViewById(R.id.news_comment_input);
		findViewById(R.id.news_comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.news_comment_title);
		// The extra key must match the one the opening screen puts; if it is missing the requests
		// are sent with a null id.
		resultDetailId = getIntent().getStringExtra("resultDetail_id");
		// Loading starts as soon as the screen is set up; the list stays empty until the reply
		// arrives.
		NewsBo.getInstance(mContext).getNewsComments(new CommentListCallBack(), resultDetailId);
	}

	/**
	 * @DESCRIPTION: 发表输入的评论，登录时带上帐号的手机号
	 */
	private void publish() {
		// Trimming makes input of only spaces count as empty, so no request is sent.
		String content = commentInput.getText().toString().trim();
		if (StringUtil.isEmpty(content)) {
			Toast.makeText(mContext, R.string.photo_share_content_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		Account account = AccountMgr.getInstance().getAccount();
		// A logged-out user sends an empty string rather than null, so the mobile parameter is
		// always present.
		String mobile = account == null ? "" : account.getMobile();
		NewsBo.getInstance(mContext).addNewsComment(new PublishCallBack(), resultDetailId, mobile, content);
	}

	/**
	 * @Function: 评论列表的CallBack
	 */
	class CommentListCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp response) {
			// The list is rebuilt only on success; a failed reply leaves the previous list on
			// screen.
			if (response.isSuccess()) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				// The cast matches the QueryCommentsResp class that getNewsComments passes to the
				// task.
				for (CommentEntity comment : ((QueryCommentsResp) response.getObj()).getList()) {
					Map<String, String> row = new HashMap<String, String>();
					row.put("content", comment.getContent());
					row.put("mobile", comment.getMobile());
					row.put("time", comment.getCreateTime());
					rows.add(row);
				}
				// The empty view appears only when the adapter has no rows, such as a news item
				// with no comments.
				commentList.setEmptyView(findViewById(R.id.news_comment_empty));
				// Keys and view ids pair by position: "content" goes to the content view, "mobile"
				// to the mobile view and "time" to the time view.
				commentList.setAdapter(new SimpleAdapter(mContext, rows, R.layout.news_comment_item,
						new String[] {"content", "mobile", "time"},
						new int[] {R.id.news_comment_content, R.id.news_comment_mobile, R.id.news_comment_time}));
			} else {
				Toast.makeText(mContext, R.string.photo_comment_load_fail, Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Network errors show nothing and leave the list as it was.
		 */
		@Override
		public void onNetWorkError() {
		}

		@Override
		public void progress(Object... obj) {
		}
	}

	/**
	 * @Function: 发表评论的CallBack：成功后清空输入并重新加载列表
	 */
	class PublishCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp response) {
			if (response.isSuccess()) {
				// The input is cleared only after the server accepts the comment, so failed text
				// is kept for another try.
				commentInput.setText("");
				// The whole list is fetched again so the new comment appears in server order.
				NewsBo.getInstance(mContext).getNewsComments(new CommentListCallBack(), resultDetailId);
			} else {
				Toast.makeText(mContext, R.string.photo_comment_publish_fail, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onNetWorkError() {
		}

		@Override
		public void progress(Object... obj) {
		}
	}
}
