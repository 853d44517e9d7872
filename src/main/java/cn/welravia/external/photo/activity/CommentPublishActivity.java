/*
 * Lets the user write a comment for the shot given by "k_guid" and send it with the mobile number
 * stored under "k_mobile". A TextWatcher keeps the text within Config.COMMENT_TOTAL weighted units
 * and shows how many remain. publishComment rejects empty text and offline sends, then disables
 * the button and calls CommentBo.addComment. CommentPublishCallback turns the button back on, and
 * on success it closes the screen with RESULT_OK, which makes the list screen reload.
 */
package cn.welravia.external.photo.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.bo.CommentBo;
import cn.welravia.external.photo.common.Config;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

public class CommentPublishActivity extends PhotoBaseActivity {

	// 网络请求层
	private CommentBo commentBo;
	// 评论内容
	private EditText mCommentContent;
	// 评论字数控件
	private TextView mCommentCount;
	//发布按钮
	private Button mCommentPublish;
	
	private long mGuid = 0;
	private String mContent;
	private String mMobile;
	/**
	 * The limit is in the weighted units of calculateLength, not in characters.
	 */
	private final int TOTAL = Config.COMMENT_TOTAL;
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart ;   
        private int editEnd ;  
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The cursor position is read first because trimming removes characters backward from
			// it.
			editStart = mCommentContent.getSelectionStart();  
            editEnd = mCommentContent.getSelectionEnd();  
        
            // Removing the watcher stops each deletion in the loop from calling afterTextChanged
            // again; it is added back once the trimming is done.
            mCommentContent.removeTextChangedListener(mTextWatcher);  
            // Each pass removes the character just before the cursor until the weighted length
            // fits. For example, with a limit of 140 and 280 ASCII characters already typed, one
            // more Chinese character gives 141, and that character is deleted.
            while (calculateLength(s.toString()) > TOTAL) {
                s.delete(editStart - 1, editEnd);  
                editStart--;  
                editEnd--;  
            }  
            // The cursor is placed where the trimming stopped.
            mCommentContent.setSelection(editStart);  
        
            mCommentContent.addTextChangedListener(mTextWatcher);
			// The counter shows TOTAL minus the weighted length after trimming.
			updateTextCount((int) calculateLength(s.toString()));
		}
	};

	/**
	 * 初始化页面组件方法
	 */
	
	@Override
	protected void initComponents() {
		mCommentContent = (EditText)findViewById(R.id.comment_content);
		mCommentCount = (TextView)findViewById(R.id.comment_content_count);
		mCommentPublish = (Button)findViewById(R.id.comment_publish);
		
		mCommentPublish.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				publishComment();
			}
		});
		mCommentContent.addTextChangedListener(mTextWatcher);
	}
	
	/**
     * 计算分享内容的字数，一个汉字=两个英文字母，一个中文标点=两个英文标点 注意：该函数的不适用于对单个字符进行计算，因为单个字符四舍五入后都是1
     */
    private long calculateLength(CharSequence c) {  
        // Characters with codes 1 to 126 add 0.5 each and all others add 1, with the total then
        // rounded. For example, "ab中" gives 0.5+0.5+1 = 2, and "abc" gives 1.5, which Math.round
        // turns into 2.
        double len = 0;  
        for (int i = 0; i < c.length(); i++) {  
            int ch = c.charAt(i);  
            if (ch > 0 && ch < 127) {  
                len += 0.5;  
            } else {  
                len += 1;  
            }  
        }  
        return Math.round(len);  
    }  
    
    private void updateTextCount(int inputTotal) {  
        String format = getString(R.string.photo_share_calculate);  
        // The string resource is filled with the units left, which initData starts at TOTAL by
        // passing 0.
        String left = String.format(format, TOTAL - inputTotal);
        mCommentCount.setText(left);
        
    }
	
	/**
	 * 初始化页面内容方法
	 */
	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, R.id.top_title, R.string.photo_comment_publish);
		updateTextCount(0);
		mCommentContent.setFocusable(true);
		mCommentContent.setFocusableInTouchMode(true);
		CommonUtils.showKeyboard(mContext, mCommentContent);
		mGuid = getIntent().getLongExtra("k_guid", 0); 
		// The stored mobile number is sent along with each comment.
		mMobile = SharedPreferencesUtil.getValue(mContext, "k_mobile");
	}
	
	/**
	 * 发布评论
	 */
	protected void publishComment() {
		Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		// Text is trimmed, so whitespace-only input counts as empty; the field is then cleared and
		// an error is shown with a shake.
		mContent = mCommentContent.getText().toString().trim();
		if (StringUtil.isEmpty(mContent)) {
			mCommentContent.setText("");
			CommonUtils.showErrorByEditText(mCommentContent, R.string.photo_share_content_empty, shake);
		} else if (!CommonUtils.isNetConnectionAvailable(mContext)) {
			CommonUtils.showToast(mActivity, R.string.photo_network_error, Toast.LENGTH_SHORT);
		} else {
			// The button stays disabled until a callback turns it back on, so one comment is not
			// sent twice.
			mCommentPublish.setEnabled(false);
			showProgressBar(getString(R.string.photo_comment_publish_adding));
			commentBo = new CommentBo(mActivity, new CommentPublishCallback());
			commentBo.addComment(mGuid,mMobile,mContent);
		}
	}
	
	/**
	 * 发布评论回调类
	 */
	class CommentPublishCallback implements HttpCallBack<BaseResp> {

		@Override
		public void progress(Object... obj) {
		}
		@Override
		public void call(BaseResp response) {
			mCommentPublish.setEnabled(true);
			hideProgressBar();
			if (response.isSuccess()) {
				CommonUtils.showToast(mActivity, R.string.photo_comment_publish_success, Toast.LENGTH_SHORT);
				// The list screen reloads from page 1 when it gets RESULT_OK for request code 1.
				setResult(RESULT_OK);//设置返回参数
				finish();
			} else {
				CommonUtils.showToast(mActivity, R.string.photo_comment_publish_fail, Toast.LENGTH_SHORT);
			}
		}
		
		@Override
		public void onNetWorkError() {
			// A network error turns the button back on and hides the dialog, as the failure branch
			// of call does.
			mCommentPublish.setEnabled(true);
			hideProgressBar();
			CommonUtils.showToast(mActivity, R.string.photo_network_error, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 获取页面布局
	 */
	@Override
	protected int getMainContentViewId() {
		return R.layout.photo_comment_publish;
	}

	
	@Override
	protected Class<?> getResouceClass() {
		return null;
	}
	
	public void showProgressBar(String message){
		LoadingDialog.getDialog(mActivity).setMessage(message).show();
	}
	@Override
	public void hideProgressBar(){
		LoadingDialog.getDialog(mActivity).dismiss();
	}
}
