/*
 * Fetches the sharing parameters of a tourism photo activity and, on success, hands them to the
 * photo module and jumps to its main screen. initData reads the intent extras, saves the phone
 * number, defaults the photo type and sends the request through ShareBo.
 * GetTourismSubjectInfoCallBack then hides the loading bar. It either stores the first returned
 * entry in PhotoMgr and preferences, starts PhotoMainActivity and finishes, or shows the error
 * text. Tapping that text shows the loading bar again and repeats the request.
 */
package cn.welravia.shoot;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.welravia.external.photo.activity.PhotoBaseActivity;
import cn.welravia.external.photo.activity.PhotoMainActivity;
import cn.welravia.external.photo.activity.R;
import cn.welravia.external.photo.bo.ShareBo;
import cn.welravia.external.photo.common.Constants;
import cn.welravia.external.photo.datamgr.PhotoMgr;
import cn.welravia.external.photo.entity.ActivityShareInfoEntity;
import cn.welravia.external.photo.resp.ActivityShareInfoResp;
import cn.welravia.ui.tools.TopUtil;
import cn.welravia.widget.LoadingBar;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.List;

public class PhotoTourismActivity extends PhotoBaseActivity {

    private ShareBo shareBo;
    private String photoType;
    private String cityCode;

    private String activityId;
    private String actionCategory;

    private String activityName;

    private LoadingBar mLoadingBar;
    private TextView mLoadingError;

    /**
     * The callback and the reload listener use mLoadingBar and mLoadingError, so these lookups
     * must have run before getTourismSubjectInfo is first called.
     */
    @Override
    protected void initComponents() {
        mLoadingBar = (LoadingBar) findViewById(R.id.loading_bar);
        mLoadingBar.setVisibility(View.VISIBLE);
        mLoadingError = (TextView) findViewById(R.id.load_error);
        mLoadingError.setOnClickListener(new OnReloadSpecialShareInfo());
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        TopUtil.updateTitle(mActivity, R.id.top_title, title);
        cityCode = getIntent().getStringExtra("k_city_code");
        String phoneNum = getIntent().getStringExtra("k_phone_number");
        SharedPreferencesUtil.setValue(mContext, "k_mobile", phoneNum);
        photoType = getIntent().getStringExtra("photoType");

        // A null or empty photoType extra falls back to "2" before it is sent and stored.
        if(StringUtil.isEmpty(photoType))
        {
            photoType = "2";
        }

        getTourismSubjectInfo();

    }

    /**
     * 获取旅游图片分享的参数
     */
    private void getTourismSubjectInfo() {
        // Each call builds a new ShareBo with a fresh callback, so a reload issues a new request
        // rather than reusing the old one.
        shareBo = new ShareBo(mActivity, new GetTourismSubjectInfoCallBack());
        shareBo.getPhotoSubjectShareInfo(photoType, "1");
    }

    /**
     * 获取专题图片分享的参数回调
     */
    class GetTourismSubjectInfoCallBack implements HttpCallBack<BaseResp> {

        @Override
        public void progress(Object... obj) {

        }

        @Override
        public void call(BaseResp resp) {
            // The loading bar is hidden on both outcomes. The nested checks below show the error
            // text whenever the response fails, has no body, has an empty list or has a null first
            // entry.
            mLoadingBar.setVisibility(View.GONE);

            if (resp.isSuccess()) {
                showSuccessInfo();
                ActivityShareInfoResp shareInfoResp = (ActivityShareInfoResp) resp.getObj();
                if (shareInfoResp != null) {
                    List<ActivityShareInfoEntity> infos = shareInfoResp.data;
                    if (infos != null && infos.size() > 0) {
                        // Only the first entry is used; any further entries are ignored.
                        ActivityShareInfoEntity info = infos.get(0);
                        if (info != null) {
                            actionCategory = info.ACTION_CATEGORY;
                            activityId = info.ACTIVITY_ID;
                            activityName = info.ACTIVITY_NAME;

                            PhotoMgr.getInstance().setActionCatagory(mContext, actionCategory);
                            PhotoMgr.getInstance().setActivityCode(mContext, activityId);
                            // The same city-code extra is stored as both the city code and the
                            // platform city code. The subject code is cleared to an empty string.
                            PhotoMgr.getInstance().setCityCode(mContext, cityCode);
                            PhotoMgr.getInstance().setPlatFormCityCode(mContext, cityCode);
                            PhotoMgr.getInstance().setPhotoType(mContext,photoType);
                            PhotoMgr.getInstance().setSubectCode(mContext, "");

                            SharedPreferencesUtil.setValue(mContext, "k_share_url",
                                    Constants.GET_SERVER_ROOT_URL() + "readilyShare.shtml");

                            // The values above are stored before the next screen starts. finish
                            // then removes this screen so Back does not return to it.
                            startPhotoHomePage();

                            finish();
                        }
                        else {
                            showErrorInfo();
                        }

                    }
                    else {
                        showErrorInfo();
                    }

                }
                else {
                    showErrorInfo();
                }
            }
            else {
                showErrorInfo();
            }
        }

        @Override
        public void onNetWorkError() {

        }

    }

    /**
     * 重新加载专题图片分享参数
     */
    class OnReloadSpecialShareInfo implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {

            mLoadingBar.setVisibility(View.VISIBLE);
            // The error text is hidden while retrying, so only the loading bar shows until the
            // callback decides again.
            mLoadingError.setVisibility(View.GONE);
            getTourismSubjectInfo();
        }

    }

    private void startPhotoHomePage() {

        Intent shareIntent = new Intent(mActivity, PhotoMainActivity.class);
        shareIntent.putExtra("k_special_title", activityName);
        startActivity(shareIntent);
    }

    private void showErrorInfo() {
        mLoadingError.setVisibility(View.VISIBLE);
    }

    private void showSuccessInfo() {
        mLoadingError.setVisibility(View.GONE);
    }


    @Override
    protected int getMainContentViewId() {
        return R.layout.photo_tourism_activity;
    }
}
