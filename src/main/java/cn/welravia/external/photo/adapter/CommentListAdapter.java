/*
 * Backs a list of comments on a photo, appending pages of comments and letting the signed-in user
 * remove their own. getView compares each comment's true mobile with the mobile read from shared
 * preferences at construction, and only matching rows show a delete icon. Tapping that icon opens
 * a confirm dialog. Confirming stores the row position in location, shows a loading dialog and
 * sends the removal through CommentBo. Its callback hides the dialog and, on success, drops that
 * row, redraws the list and raises the change flag on CommentMgr.
 */
package cn.welravia.external.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.activity.R;
import cn.welravia.external.photo.bo.CommentBo;
import cn.welravia.external.photo.datamgr.CommentMgr;
import cn.welravia.external.photo.entity.CommentEntity;
import cn.welravia.ui.tools.AlertBaseHelper;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    /**
     * Starts empty and is changed only by setData, clear and a successful removal; setData and
     * clear also use it as their lock object.
     */
    private List<CommentEntity> mCommentList = new ArrayList<CommentEntity>();
    private Context mContext;
    private Activity mActivity;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor, so a later change to the stored value is not seen by this
     * adapter.
     */
    private String mobile;
    /**
     * Replaced on every removal, so each request gets a fresh RemoveCommentCallBack.
     */
    private CommentBo commentBo;
    /**
     * Position of the row whose removal was last confirmed. The removal callback removes this
     * index.
     */
    private int location;

    /**
     * The inflater comes from the activity; the application context is kept for the preference
     * lookup and the network check.
     */
    public CommentListAdapter(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mobile = SharedPreferencesUtil.getValue(mContext, "k_mobile");
    }

    /**
     * Appends instead of replacing, so pages must be added in order. Null or empty lists are
     * ignored, and no redraw is triggered here; the caller must call notifyDataSetChanged.
     */
    public void setData(List<CommentEntity> list) {
        if (list != null && list.size() > 0) {
            synchronized (mCommentList) {
                mCommentList.addAll(list);
            }
        }
    }

    public void clear() {
        synchronized (mCommentList) {
            mCommentList.clear();
        }
    }

    public int getCount() {
        return mCommentList != null ? mCommentList.size() : 0;
    }

    public Object getItem(int position) {
        return mCommentList != null ? mCommentList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through the ParentHolder stored in the view tag, so every field must be
     * set again on each bind.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ParentHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_comment_item, null);

            holder = new ParentHolder();
            holder.userName = (TextView) convertView.findViewById(R.id.comment_username);
            holder.pubDate = (TextView) convertView.findViewById(R.id.comment_date);
            holder.content = (TextView) convertView.findViewById(R.id.comment_content);
            holder.deleteBtn = (ImageView) convertView.findViewById(R.id.comment_delete);
            convertView.setTag(holder);
        } else {
            holder = (ParentHolder) convertView.getTag();
        }

        final CommentEntity entity = mCommentList.get(position);
        // For a null entry, the recycled row keeps the texts and delete-icon visibility from its
        // previous binding.
        if (entity != null) {
            if (mobile.equals(entity.getTrueMobile())) {
                // Own comments get a fixed label instead of the mobile, and only these rows expose
                // the delete icon.
                holder.userName.setText("\u6211");
                holder.deleteBtn.setVisibility(View.VISIBLE);
            } else {
                holder.deleteBtn.setVisibility(View.GONE);
                holder.userName.setText(entity.getMobile());
            }
            holder.pubDate.setText(entity.getCreateTime());
            holder.content.setText(entity.getContent());
        }

        // The listener is set again on every bind, so a recycled row captures the current position
        // and entity instead of the previous ones.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertBaseHelper.showConfirm(mActivity, R.string.photo_alert_exit_title,
                        R.string.photo_alert_exit_comment, R.string.photo_alert_exit_confirm,
                        R.string.photo_alert_exit_cancle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is remembered here because the removal callback
                                // gets only the response and removes by this index. Example:
                                // confirming on the fourth row stores 3, and a successful reply
                                // removes mCommentList entry 3.
                                location = position;
                                deleteComment(String.valueOf(entity.getCommentId()));
                                AlertBaseHelper.dismissAlert(mActivity);
                            }
                        }, new OnDeleteCancle());
            }
        });

        return convertView;
    }

    private void deleteComment(String commentId) {
        // Without a connection, the user sees only a toast, and no loading dialog or request
        // follows.
        if (CommonUtils.isNetConnectionAvailable(mContext)) {
            showProgressBar(mActivity.getString(R.string.photo_comment_publish_removeing));
            commentBo = new CommentBo(mActivity, new RemoveCommentCallBack());
            commentBo.deleteComment(commentId);
        } else {
            CommonUtils.showToast(mActivity, R.string.photo_network_error, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 显示加载中
     * @param message
     */
    public void showProgressBar(String message) {
        LoadingDialog.getDialog(mActivity).setMessage(message).show();
    }

    /**
     * 隐藏加载中
     */
    public void hideProgressBar() {
        LoadingDialog.getDialog(mActivity).dismiss();
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static final class ParentHolder {
        TextView userName;
        TextView pubDate;
        TextView content;
        ImageView deleteBtn;
    }

    class OnDeleteCancle implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            AlertBaseHelper.dismissAlert(mActivity);
        }
    }

    class RemoveCommentCallBack implements HttpCallBack<BaseResp> {

        @Override
        public void progress(Object... obj) {
        }

        @Override
        public void onNetWorkError() {

        }

        @Override
        public void call(BaseResp response) {
            // The dialog is hidden before the result is checked, so it closes on both success and
            // failure.
            hideProgressBar();
            if (response.isSuccess()) {
                // Uses the int overload of remove, so the entry at that index is deleted rather
                // than a matching object.
                mCommentList.remove(location);
                notifyDataSetChanged();
                CommentMgr.getInstance().setChange(true);
                CommonUtils.showToast(mActivity, R.string.photo_comment_remove_success, Toast.LENGTH_SHORT);
            } else {
                CommonUtils.showToast(mActivity, R.string.photo_comment_remove_fail, Toast.LENGTH_SHORT);
            }
        }
    }
}
