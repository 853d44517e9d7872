/*
 * Runs the home screen: a sliding menu holds a left panel of account and tool links and a centre
 * ViewPager of menu fragments, with a thin progress bar that slides under the pager to mark the
 * current page. Setup happens in stages: initComponents wires the views, initData registers the
 * message receiver and draws the background and bar, and the first window focus builds the pager
 * adapter and starts auto-login, the city prompt, log and package reports, the version check and
 * push. A city change, from the location prompt or from onNewIntent, reloads menus, pager,
 * navigation, weather, push token and splash images. The back key hides the help overlay, slides
 * the menu open, or exits after a second press within eight seconds. The bar's width, the slide
 * start offset and the alreadyGetMenu flag are state shared across these paths.
 */
package cn.welravia.wisdom.city.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.usragent.UsrActionAgent;
import cn.welravia.animation.ActivityAnimation;
import cn.welravia.animation.TVDownAnimation;
import cn.welravia.ui.tools.AlertBaseHelper;
import cn.welravia.widget.InterceptType;
import cn.welravia.widget.InterceptViewPager;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.widget.SlidingMenuView;
import cn.welravia.wisdom.base.BaseActivity;
import cn.welravia.wisdom.base.BaseFragmentActicity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.bo.AllMenuBo;
import cn.welravia.wisdom.city.bo.LogReportBo;
import cn.welravia.wisdom.city.bo.MenuBo;
import cn.welravia.wisdom.city.changecity.ChangeCityBo;
import cn.welravia.wisdom.city.changecity.location.LocationBo;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.datamgr.LogReportMgr;
import cn.welravia.wisdom.city.datamgr.MenuLoadingMgr;
import cn.welravia.wisdom.city.datamgr.MenuMgr;
import cn.welravia.wisdom.city.download.report.ApkReportBo;
import cn.welravia.wisdom.city.entity.CityEntity;
import cn.welravia.wisdom.city.home.adapter.HomeViewPagerFragmentAdapter;
import cn.welravia.wisdom.city.home.datamgr.AdvertisingMgr;
import cn.welravia.wisdom.city.home.datamgr.WeatherMgr;
import cn.welravia.wisdom.city.home.fragment.AdvertingFragment;
import cn.welravia.wisdom.city.home.fragment.NavigationGridViewFragment;
import cn.welravia.wisdom.city.home.fragment.UserInfoFragment;
import cn.welravia.wisdom.city.home.fragment.WeatherFragment;
import cn.welravia.wisdom.city.personcenter.LoginActivity;
import cn.welravia.wisdom.city.personcenter.PersonCenterActivity;
import cn.welravia.wisdom.city.personcenter.PersonCenterActivityNew;
import cn.welravia.wisdom.city.personcenter.RegisterActivity;
import cn.welravia.wisdom.city.personcenter.bo.LoginBo;
import cn.welravia.wisdom.city.personcenter.bo.QueryRelevanceBo;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.city.push.PushMsgBo;
import cn.welravia.wisdom.city.search.SearchActivity;
import cn.welravia.wisdom.city.setting.SettingPageActivity;
import cn.welravia.wisdom.city.setting.about.VersionCheckBo;
import cn.welravia.wisdom.city.setting.about.VersionResp;
import cn.welravia.wisdom.city.splashs.SplashBo;
import cn.welravia.wisdom.city.sqlite.model.LogItem;
import cn.welravia.wisdom.city.utils.CityImageLoader;
import cn.welravia.wisdom.city.utils.LogReportUtil;
import cn.welravia.wisdom.city.utils.TrafficStatisticsFlowUtils;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.lbs.LBSLocationClient;
import cn.welravia.wisdom.push.PushUtil;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.BitmapUtil;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.SdCardTool;
import cn.welravia.wisdom.tools.SharedPreferencesUtil;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.Date;
import java.util.List;

/**
 * 应用首页
 */
public class HomePageActivity extends BaseFragmentActicity {

    /**
     * Update-type codes from the version check; autoCheckVersion compares only EXIGENCE, so any
     * other update_type, these two included, gets the ordinary, cancellable dialog.
     */
    public static final String NORMAL = "1";//普通更新
    public static final String IMPORTANT = "2";//限期更新
    public static final String EXIGENCE = "3";//强制更新

    /**
     * Root view of the screen; the exit animation runs on it and the pager adapter also receives
     * it.
     */
    private FrameLayout fullScreen;
    private LayoutInflater mInflater;
    private SlidingMenuView mSlidingMenu;// 滑动菜单的View
    private View leftView;// 左菜单页
    private View centerView;// 中间主页面

    /**
     * Left offset, in pixels, where the bar's next slide starts; it is set to the end of each
     * slide so consecutive animations join up.
     */
    private int startX = 0;// 动画开始的x轴偏移量

    private View collect, search, setting;// 左菜单的控件

    /**
     * Intercepts sideways drags, with the sliding menu set as its parent in initComponents.
     */
    private InterceptViewPager homeViewPager;// 中间主页面的ViewPager
    public HomeViewPagerFragmentAdapter bigAdapter;// 大ViewPager的Fragment适配器
    private TextView scrollView;// 滚动条

    private TextView msgCount;
    private ImageView pullIcon;//ActionBar的推和拉

    private PushMsgBo pushBo;

    private LogReportBo logBo;
    private AllMenuBo menuBo;

    private RelativeLayout scrollBg;
    /**
     * scrollBgWidth starts as the screen width minus two ninths of it and is later adjusted by
     * initScrollBar so each page gets an equal whole-pixel share.
     */
    private int screenWidth//屏幕宽度
            , scrollBgWidth;//滚动条的宽度

    private CityImageLoader loader;

    /**
     * Set by showEffectAndExit so the exit animation starts once even if several exit paths fire.
     */
    private boolean exiting = false;// 标识是否正在退出

    /**
     * Cleared on the first onWindowFocusChanged so the one-time setup there never repeats on later
     * focus changes.
     */
    private boolean oneIn = true;// 标识只进入一次的代码块

    /**
     * 是否已经获取菜单
     */
    private boolean alreadyGetMenu = false;
    /**
     * 当前ViewPager的选项
     */
    private int selectIndex = 0;

    /**
     * 滚动条的宽度
     */
    private int scrollViewWidth = 0;

    /**
     * 帮助界面
     */
    private ImageView helpImg;

    /**
     * Main-thread handler used to post bar slides and deferred page switches.
     */
    private final Handler scrollHandler = new Handler();

    @Override
    protected Class<?> getResouceClass() {
        return R.class;
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.act_home_page;
    }


    /**
     * Looks up the views and hands them to SlidingMenuView; setLeftView, setCenterView and
     * setChildView must run before initView, which lays them out.
     */
    @Override
    protected void initComponents() {
        this.fullScreen = (FrameLayout) this.findViewById(R.id.full_screen);

        screenWidth = AppHelper.getScreenWidth(mContext);
        // For example a 1080 px screen gives 1080 / 9 = 120, so the bar track starts at 1080 - 240
        // = 840 px.
        scrollBgWidth = screenWidth - (screenWidth / 9) * 2;

        mSlidingMenu = (SlidingMenuView) this.findViewById(R.id.home_sliding_menu);
        mInflater = this.getLayoutInflater();
        // Both panels are inflated without a parent because the sliding menu, not the layout, adds
        // them.
        leftView = mInflater.inflate(R.layout.home_left_view, null);
        centerView = mInflater.inflate(R.layout.home_center_view, null);

        scrollView = (TextView) centerView.findViewById(R.id.scroll_img);
        scrollBg = (RelativeLayout) centerView.findViewById(R.id.scroll_bg);
        msgCount = (TextView) leftView.findViewById(R.id.msg_count);
        // 帮助图片
        helpImg = (ImageView) this.findViewById(R.id.help_img);

        // Tapping the help overlay dismisses it for good.
        helpImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHelpImg();
            }
        });

        pullIcon = (ImageView) centerView.findViewById(R.id.pull_icon);
        // The ActionBar pull icon hides the keyboard first so it does not stay over the menu while
        // it slides.
        pullIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(mActivity);
                mSlidingMenu.showOrHideView();
            }
        });
        collect = leftView.findViewById(R.id.home_collect);
        collect.setOnClickListener(new OnLeftClickListener());
        search = leftView.findViewById(R.id.home_search);
        search.setOnClickListener(new OnLeftClickListener());
        setting = leftView.findViewById(R.id.home_setting);
        setting.setOnClickListener(new OnLeftClickListener());
        leftView.findViewById(R.id.login).setOnClickListener(new OnLeftClickListener());
        leftView.findViewById(R.id.register).setOnClickListener(new OnLeftClickListener());
        leftView.findViewById(R.id.login_user_info).setOnClickListener(new OnLeftClickListener());

        homeViewPager = (InterceptViewPager) centerView.findViewById(R.id.big_viewpager);
        // Only sideways drags are taken by the pager; the sliding menu is given as parent for
        // drags the pager does not keep.
        homeViewPager.setIntercept(InterceptType.INTERCEPT_TRANSVERSE);
        homeViewPager.setParent(mSlidingMenu);

        // 初始化SlidingMenuView
        mSlidingMenu.setShowMenu(SlidingMenuView.SHOW_CENTER);
        mSlidingMenu.setLeftView(leftView);
        mSlidingMenu.setCenterView(centerView);
        mSlidingMenu.setChildView(homeViewPager);
        // Start on the centre page; initView then builds the menu from the views set above.
        mSlidingMenu.initView();
    }

    /**
     * 隐藏新手引导
     */
    private void hideHelpImg() {
        // Stores false under the same key getIsShowHelp reads (default true), so the overlay never
        // shows again and the back key stops treating it as open.
        SharedPreferencesUtil.setBoolean(mContext, "k_home_help", false);
        helpImg.setVisibility(View.GONE);
        // Drops the background so the help image can be released once hidden.
        helpImg.setBackgroundDrawable(null);
    }

    /**
     * 初始化滚动条container的宽度
     */
    private void initScrollBgWidth(int scrollBgWidth) {
        // The bar track is a fixed 3 px high and centred horizontally; a width of 0 hides it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scrollBgWidth, 3);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scrollBg.setLayoutParams(lp);
    }

    @Override
    protected void initData() {
        // Created here so the push helper exists before the message receiver can call refreshInfo.
        pushBo = new PushMsgBo(mActivity);
        // 注册消息的广播接收机
        registerRefreshMsgBroadcast();

        loader = new CityImageLoader(mContext);
        loader.setDefaultFailImage(R.drawable.info_userphoto);
        // 设置是否实时将大图显示在组件上
        loader.setIsRealTimeShowImage(true);
        // initScrollBar runs here with the menu size already stored, so the bar has a width before
        // the pager adapter exists.
        initBg();
        initScrollBar();
    }

    /**
     * 版本检测
     */
    private void autoCheckVersion() {
        // Network errors and progress are ignored; only a successful reply whose needupdate is
        // true shows a dialog.
        VersionCheckBo versionBo = new VersionCheckBo(mContext, new HttpCallBack<BaseResp>() {
            @Override
            public void progress(Object... obj) {

            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void call(BaseResp response) {
                if (response.isSuccess()) {

                    VersionResp verResp = (VersionResp) response.getObj();
                    boolean needUpdate = verResp.getNeedupdate();
                    String updateType = verResp.getUpdate_type();
                    // The download URL is passed into the button handler so the click opens it.
                    if (needUpdate) {
                        String downLoadUrl = verResp.getDownload_url();
                        // A forced update offers HighUpdateVersion, which opens the download and
                        // exits, and CancelOnclick, which also exits, so the app cannot be used
                        // without updating.
                        if (HomePageActivity.EXIGENCE.equals(updateType)) {
                            AlertBaseHelper.showConfirm(
                                    mActivity,
                                    getString(R.string.version_high_update),
                                    "\n" + verResp.getUpdate_desc() + "\n", "", "",
                                    new HighUpdateVersion(downLoadUrl),
                                    new CancelOnclick());
                        } else {
                            // Any other update type gets a dialog whose confirm button only opens
                            // the download link.
                            AlertBaseHelper.showConfirm(
                                    mActivity,
                                    getString(R.string.version_update),
                                    "\n" + verResp.getUpdate_desc() + "\n",

                                    new UpdateVersion(downLoadUrl));
                        }
                    }
                }
            }

        });
        versionBo.check();
    }

    /**
     * 初始化背景图片
     */
    public void initBg() {
        // Decoding at half the screen width and height bounds the memory the background bitmap
        // takes.
        int compressWidth = AppHelper.getScreenWidth(mContext) / 2;
        int compressHeight = AppHelper.getScreenHeight(mContext) / 2;

        try {
            // The old bitmap is recycled before the new one is decoded so both are not held at
            // once.
            recycledBg();
            String bgPath = SharedPreferencesUtil.getValue(mContext,
                    "k_home_bg");
            if (!StringUtil.isEmpty(bgPath)) {
                // A saved path under k_home_bg wins; with no saved path the bundled
                // home_background drawable is used.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), BitmapUtil.compressBitmapFromFile(bgPath, compressWidth, compressHeight));
                mSlidingMenu.setBackgroundDrawable(bitmapDrawable);
            } else {
                Bitmap bitmap = BitmapUtil.compressBitmapFromResource(getResources(), R.drawable.home_background, compressWidth, compressHeight);
                mSlidingMenu.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
            }
            // Collection is requested after the background is replaced, since the old bitmap was
            // recycled.
            System.gc();
        } catch (OutOfMemoryError e) {
            // 旧背景已回收，不能再画
            mSlidingMenu.setBackgroundDrawable(null);
            // After an out-of-memory error the background stays empty; redrawing the recycled
            // bitmap is not possible.
            System.gc();
        } catch (Exception e) {
            //失败
            Bitmap bitmap = BitmapUtil.compressBitmapFromResource(getResources(), R.drawable.home_background, compressWidth, compressHeight);
            // Any other failure, such as an unreadable saved file, falls back to the bundled
            // image.
            mSlidingMenu.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
            Log.e("Exception: " + e.getMessage());
        }
    }

    /**
     * Recycles the bitmap behind the current background; the cast assumes the background is a
     * BitmapDrawable, which initBg always sets, or null.
     */
    private void recycledBg() {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) mSlidingMenu.getBackground();

        if (bitmapDrawable != null) {
            Bitmap hisBitmap = bitmapDrawable.getBitmap();
            // Skips a bitmap already recycled, as recycle() on it would throw.
            if (!hisBitmap.isRecycled())
                hisBitmap.recycle();
        }
    }

    /**
     * 首次登陆时, 显示新手帮助.
     */
    private void showHelp() {
        // Shown only until hideHelpImg stores false for k_home_help.
        if (getIsShowHelp()) {
            helpImg.setVisibility(View.VISIBLE);
            helpImg.setBackgroundResource(R.drawable.home_help);
        }
    }

    /**
     * 位置服务
     */
    private void locationTip() {
        // The prompt is skipped once the user has cancelled it, since cancel stores false under
        // this key.
        boolean showTips = SharedPreferencesUtil.getBoolean(mContext, "k_city_change_no_tips", true);
        if (showTips) {
            LocationBo locationBo = new LocationBo(mContext);
            final CityEntity city = locationBo.getLocationInfo();
            // No known location means no prompt.
            if (city == null) {
                return;
            }
            final String locationCityCode = city.getCity_code();
            String currentCityCode = MenuMgr.getInstance().getCityCode(mContext);
            String msgTips;
            // Prompts only when the located city differs from the saved one; the city name is put
            // into the text only when the located code is non-empty.
            if (!locationCityCode.equals(currentCityCode)) {
                if (!StringUtil.isEmpty(locationCityCode)) {
                    msgTips = mContext.getString(R.string.loc_citychanged_tips, city.getCity_name());
                } else {
                    msgTips = mContext.getString(R.string.loc_citychanged_tips, "");
                }
                // Confirm closes the prompt, shows a loading dialog and switches to the located
                // city; cityChange dismisses the dialog when its request ends.
                View.OnClickListener confirmClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertBaseHelper.dismissAlert(mActivity);
                        LoadingDialog
                                .getDialog(mActivity)
                                .setMessage(
                                        getString(R.string.common_loading))
                                .show();
                        cityChange(city);
                    }
                };
                // Cancel also turns the prompt off for later launches.
                View.OnClickListener cancleClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertBaseHelper.dismissAlert(mActivity);
                        SharedPreferencesUtil.setBoolean(mContext,
                                "k_city_change_no_tips", false);
                    }
                };
                // The empty strings leave the title and button labels to AlertBaseHelper.
                AlertBaseHelper.showConfirm(mActivity, "", msgTips, "", "", confirmClick, cancleClick);
            }
        }
    }

    /**
     * 地市切换
     */
    public void cityChange(final CityEntity city) {
        // Switches the home screen to a city by first asking for its menus, sending the menu
        // version stored for that city.
        final String locationCityCode = city.getCity_code();
        String menuVer = MenuMgr.getInstance().getMenuVer(mContext, locationCityCode);
        MenuBo menuBo = new MenuBo(mActivity);
        menuBo.setHttpCallBack(new HttpCallBack<BaseResp>() {

            @Override
            public void progress(Object... obj) {
            }

            // On network error the old city stays active and only an error toast shows.
            @Override
            public void onNetWorkError() {
                LoadingDialog.getDialog(mActivity).dismiss();
                CommonUtils.showToast(mActivity, R.string.loc_citychanged_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void call(BaseResp response) {
                // The loading dialog is closed on both success and failure before anything else.
                LoadingDialog.getDialog(mActivity).dismiss();
                if (response.isSuccess()) {
                    // The new city code is saved and its config loaded before the pager,
                    // navigation and weather refresh, so they are rebuilt for the new city.
                    MenuMgr.getInstance().saveCityCode(mActivity,
                            locationCityCode);
                    MenuMgr.getInstance().loadCityConfig(mActivity,
                            locationCityCode);
                    // Advert data of the previous city is dropped before the screen is redrawn.
                    AdvertisingMgr.getInstance().clearAdvertisingEntity();
                    MenuMgr.getInstance().notifyDataSetChanged();
                    // The adapter only exists after the first window focus; before that only the
                    // stored data changes.
                    if (bigAdapter != null) {
                        initScrollBar();
                        bigAdapter.getData();
                        bigAdapter.notifyDataSetChanged();
                    }
                    // Navigation and weather fragments reload their own data.
                    refreshNavigation();
                    refreshWeather();
                    // 切换城市后保存城市名称
                    ChangeCityBo changeCityBo = new ChangeCityBo(mContext);
                    changeCityBo.setSelectCityName(city.getCity_name());
                    // The push token is registered again after the switch, then the new city's
                    // splash images are fetched.
                    requestToken();
                    getSplashs(locationCityCode);
                } else {
                    CommonUtils.showToast(mActivity,
                            R.string.loc_citychanged_error, Toast.LENGTH_SHORT);
                }
            }
        });
        // The reply arrives in the callback above; nothing on screen changes until then.
        menuBo.request(mContext, locationCityCode, menuVer);
    }

    /**
     * 更新导航区域
     */
    private void refreshNavigation() {
        // The navigation fragment may not be attached yet, hence the null check.
        Fragment nf = getSupportFragmentManager().findFragmentById(R.id.navigation_fragment);
        if (nf != null)
            ((NavigationGridViewFragment) nf).refreshData();
    }

    /**
     * 获取splashs
     */
    private void getSplashs(String cityCode) {
        // Without mounted external storage splash download is skipped and only logged.
        if (!SdCardTool.isMounted()) {
            Log.i("\u672a\u68c0\u6d4b\u5230SD\u5361,\u4e0b\u8f7d\u5730\u5e02\u7279\u8272\u95ea\u5c4f\u8f6e\u64ad\u56fe\u7247\u5931\u8d25!");
            return;
        }
        // An empty city code skips the request; the code itself is not passed on, SplashBo is
        // built from the activity.
        if (!StringUtil.isEmpty(cityCode)) {
            // 列表
            SplashBo splashBo = new SplashBo(mActivity);
            splashBo.reqSplashUrlTask();
        }
    }

    /**
     * Registers the device push token; the helper is created lazily because this can run before
     * initData or after it was cleared.
     */
    private void requestToken() {
        if (pushBo == null) {
            pushBo = new PushMsgBo(mActivity);
        }
        String deviceToken = pushBo.getDeviceToken();
        // An empty token, or the literal text "null", is not registered.
        if (!StringUtil.isEmpty(deviceToken) && !"null".equals(deviceToken)) {
            // The k_reg_meg_token flag is set to false just before registering the token.
            SharedPreferencesUtil.setBoolean(mContext, "k_reg_meg_token", false);
            pushBo.regToken(deviceToken);
        }
    }

    /**
     * 开启push消息提醒
     */
    private void startNotifyService() {
        // Turns push on or off to match the stored preference each time the home screen first gets
        // focus.
        if (pushBo == null) {
            pushBo = new PushMsgBo(mActivity);
        }
        // Enabled push starts the helper; disabled push unregisters it.
        if (PushUtil.getPushEnabled(mContext)) {
            pushBo.initData();
        } else {
            pushBo.onUnRegister();
        }
    }

    /**
     * 初始化滚动条 (调整滚动条的总长度，使其能被大ViewPager的个数整除)
     */
    private void initScrollBar() {
        // One bar slot per first-level menu plus one more page; the track is then rounded so size
        // divides it exactly.
        int size = MenuMgr.getInstance().getFirstMenuSize(mContext) + 1;
        //菜单为空
        if (size == 0) {
            initScrollBgWidth(0);
            return;
        }
        // Moves the width one pixel at a time toward the nearest multiple of size, down when the
        // remainder is under half of size, else up; because scrollBgWidth is a field, later calls
        // start from the adjusted value.
        while (scrollBgWidth % size != 0) {
            int mod = scrollBgWidth % size;
            // Example: 840 px and size 11 leave remainder 4, below 11 / 2 = 5, so the width drops
            // to 836 and each slot is 76 px; with size 5, 840 already divides and each slot is 168
            // px.
            if (mod < (size / 2)) {
                scrollBgWidth--;
            } else {
                scrollBgWidth++;
            }
        }
        initScrollBgWidth(scrollBgWidth);
        // The bar itself is one slot wide and 3 px high; onPageSelected slides it by its own width
        // per page.
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(scrollBgWidth / size, 3));
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // 显示正在登录.
        Fragment f = getSupportFragmentManager().findFragmentById(
                R.id.user_info_fragment);
        // The user panel shows a logging-in state until AutoLoginCallBack reports the result.
        if (f != null && f instanceof UserInfoFragment) {
            ((UserInfoFragment) f).showLogining();
        }

        // Logs in with stored credentials; the result goes to AutoLoginCallBack.
        LoginBo loginBo = new LoginBo(new AutoLoginCallBack(), mActivity);
        loginBo.autoLogin(mContext);
    }

    /**
     * 自动登录的回调.
     */
    class AutoLoginCallBack implements HttpCallBack<BaseResp> {

        @Override
        public void progress(Object... obj) {
        }

        @Override
        public void onNetWorkError() {
            // A network error is handed to call as an empty BaseResp, so it follows whatever
            // branch that response takes rather than a separate path.
            call(new BaseResp());
        }

        @Override
        public void call(BaseResp response) {
            // On success the account is stored, the panel and message count refresh, and the
            // relevance lookup starts.
            if (response.isSuccess()) {
                Account account = (Account) response.getObj();
                AccountMgr.getInstance().refresh(mContext, account);
                refreshInfo();
                // Runs only after the account is refreshed, so the lookup sees the logged-in user.
                new QueryRelevanceBo(mContext).startGetWzRelevance();
            } else {
                // 显示登录错误.
                Fragment f = getSupportFragmentManager().findFragmentById(
                        R.id.user_info_fragment);
                if (f != null && f instanceof UserInfoFragment) {
                    ((UserInfoFragment) f).showErrorData();
                }
            }
        }

    }

    public void setImageSlide(View v, int startX, int toX, int startY, int toY, int time) {
        // Posting runs the animation on the main thread's queue after the current callback
        // returns.
        scrollHandler.post(new ScrollRunnable(v, startX, toX, startY, toY, time));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Result stays true for the back key, so the key is consumed unless exitPlatform lets it
        // through.
        boolean result = true;
        // Only the back key's press is handled here; its release and every other key go to the
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The back key first hides the help overlay, then slides the menu, and only then asks
            // to exit.
            if (getIsShowHelp()) {
                hideHelpImg();
            } else {
                // When getIsOpen is false the menu is scrolled to its start side.
                if (!mSlidingMenu.getIsOpen()) {
                    mSlidingMenu.scrollToStart();
                } else {
                    // On the first press the toast shows and the key is consumed; on a quick
                    // second press the app exits and false is returned.
                    result = showExit();
                }
            }

        } else {
            // All other events keep default handling.
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * Defaults to true, so on a fresh install the help is treated as showing until dismissed.
     */
    private boolean getIsShowHelp() {
        return SharedPreferencesUtil.getBoolean(mContext,
                "k_home_help", true);
    }

    /**
     * 点击物理按键显示退出提示框
     */
    private boolean showExit() {
        // The back key and the exit prompt both go through exitPlatform.
        return exitPlatform();
    }


    /**
     * 退出平台
     */
    private boolean exitPlatform() {
        // The time of the last back press is kept in shared preferences under k_exit_icity.
        boolean result = false;
        // 返回上次按下的时间
        long firstTime = SharedPreferencesUtil.getLong(mContext,
                "k_exit_icity");
        // 返回现在按下的时间
        long secondTime = new Date().getTime();
        // 判断是否大于8秒
        if (secondTime - firstTime > 8000) {
            // More than 8000 ms since the stored press (e.g. 0 after doExit reset it) shows the
            // hint and records now; a press within 8000 ms exits.
            CommonUtils.showToast(mActivity, R.string.exit_platform, Toast.LENGTH_SHORT);
            SharedPreferencesUtil.setLong(mContext, "k_exit_icity",
                    secondTime);
            // true tells dispatchKeyEvent that the key was consumed.
            result = true;
        } else {
            // Second press within eight seconds.
            doExit();
        }
        return result;
    }

    /**
     * 点击版本高版本更新时的取消事件处理方法
     */
    class CancelOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Declining a forced update shows why the app must close, then exits.
            CommonUtils.showToast(mActivity,
                    getString(R.string.version_high_update_desc), Toast.LENGTH_SHORT);
            doExit();
        }
    }

    /**
     * 执行退出最后所有的操作
     */
    private void doExit() {
        // Order matters: stats are sent and state reset first; the actual finish happens later in
        // ExitEffect when the animation ends.
        sendTrafficStats();
        // Resetting to 0 makes the next back press after relaunch show the hint again rather than
        // exit.
        SharedPreferencesUtil.setLong(mContext, "k_exit_icity", 0L);
        //注销账户
        AccountMgr.getInstance().loginOut(mContext);
        // Starts the closing animation; ExitEffect finishes the activity when it ends.
        showEffectAndExit();
        //取消定位
        LBSLocationClient.getInstance(mContext).stopLocationService();
        //关闭背景改变通知
        if (bgChangeReceiver != null) {
            // The background receiver is also unregistered in onDestroy; here it stops background
            // updates during the exit animation.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(bgChangeReceiver);
        }
        // Config is cleared last, after the steps above have used it.
        Config.clear();
    }


    /**
     * 是否首次发送流量统计
     */
    private boolean isFirstSendTraffic = true;

    private void sendTrafficStats() {
        // The flag makes stopTrafficStats run once per activity even when several exit paths reach
        // doExit.
        if (isFirstSendTraffic) {
            TrafficStatisticsFlowUtils.stopTrafficStats(mContext);
            isFirstSendTraffic = false;
        } else {
            Log.d("\u672c\u6b21\u5e94\u7528\u5173\u95ed\u65f6\u5df2\u7ecf\u7edf\u8ba1\u8fc7\u4e86");
        }
    }

    /**
     * 退出动画结束后的处理
     */
    class ExitEffect implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Tells the main pager fragment not to force-destroy its child fragments as the
            // activity finishes.
            if (bigAdapter != null && bigAdapter.homePagerMainFragment != null) {
                bigAdapter.homePagerMainFragment.setMustBeDestroyChildFragment(false);
            }
            // 发送一个广播通知所有的activity退出
            Intent intent = new Intent();
            // A global broadcast with BaseActivity.ACTION_EXIT_APP asks the other activities to
            // close too.
            intent.setAction(BaseActivity.ACTION_EXIT_APP);
            // Sent before finish so the other activities get the exit signal.
            mActivity.sendBroadcast(intent);
            // 关闭当前Activity.
            mActivity.finish();
            // 程序结束.
            UsrActionAgent.onAppEnd(mContext);
        }
    }

    /**
     * 退出时显示缩回效果
     */
    private void showEffectAndExit() {
        // Guard so repeated exit requests do not restart the animation.
        if (!exiting) {
            exiting = true;
            TVDownAnimation exitAnimation = new TVDownAnimation();
            exitAnimation.setAnimationListener(new ExitEffect());
            fullScreen.startAnimation(exitAnimation);
        }
    }


    /**
     * 导航项点击监听
     */
    class OnNavigationItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Brings the centre page into view, then switches pages on the next handler turn.
            mSlidingMenu.scrollToCenter();
            // Posting defers the page switch until the current click handling returns; smooth
            // scrolling is off, so the page jumps.
            scrollHandler.post(new Runnable() {
                @Override
                public void run() {
                    homeViewPager.setCurrentItem(position, false);
                }
            });

        }

    }

    /**
     * 城市切换后的返回处理
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // A return from city switching carries the city_change title under k_result_title; other
        // intents only reach the default handling.
        String result = intent.getStringExtra("k_result_title");
        if (result != null && (result.equals(getString(R.string.city_change)))) {
            // Both flags are reset so the next swipe off the first page fetches the full menu for
            // the new city again.
            alreadyGetMenu = false;
            // Cleared here so the next full menu load is not treated as already done.
            AllMenuBo.loadMenuSuccess = false;
            AdvertisingMgr.getInstance().clearAdvertisingEntity();
            if (bigAdapter != null) {
                initScrollBar();
                bigAdapter.getData();
                bigAdapter.notifyDataSetChanged();
            }
            refreshNavigation();
            refreshWeather();
            requestToken();
            getSplashs(MenuMgr.getInstance().getCityCode(mContext));
        }
        // The default handling runs after the refresh.
        super.onNewIntent(intent);
    }

    /**
     * 刷新天气
     */
    private void refreshWeather() {
        // Exceptions from the weather fragment are logged and do not reach the caller.
        try {
            Fragment f = getSupportFragmentManager().findFragmentById(
                    R.id.weather_fragment);
            if (f != null && f instanceof WeatherFragment) {
                ((WeatherFragment) f).refreshWeather();
            }
        } catch (Exception e) {
            Log.e(e.getMessage(), e);
        }
    }

    /**
     * 刷新个人信息
     */
    private void refreshInfo() {
        // Exceptions from the user panel refresh are logged and do not reach lifecycle or receiver
        // callers.
        try {
            // The message badge refreshes first, then the user panel.
            refreshMsg();
            Fragment fg = this.getSupportFragmentManager().findFragmentById(R.id.user_info_fragment);
            if (fg != null && fg instanceof UserInfoFragment) {
                ((UserInfoFragment) fg).refreshData();
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * 获取消息数量
     */
    private void refreshMsg() {
        if (pushBo == null) {
            pushBo = new PushMsgBo(mActivity);
        }
        // A count above zero shows the badge with the number, otherwise the badge is hidden.
        int count = pushBo.getNewMsgCount();
        // Zero or negative counts hide the badge.
        if (count > 0) {
            msgCount.setVisibility(View.VISIBLE);
            msgCount.setText(String.valueOf(count));
        } else {
            msgCount.setVisibility(View.GONE);
        }
    }

    /**
     * 左菜单点击监听
     */
    class OnLeftClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Stays null for views with no target, and then nothing is started.
            Intent intent = null;
            int viewId = v.getId();
            // The view id chooses the target screen; home_collect leaves it null.
            if (viewId == R.id.login) {
                intent = new Intent(mContext, LoginActivity.class);
            } else if (viewId == R.id.register) {
                intent = new Intent(mContext, RegisterActivity.class);
            } else if (viewId == R.id.home_collect) {
            } else if (viewId == R.id.home_search) {
                intent = new Intent(mContext, SearchActivity.class);
            } else if (viewId == R.id.home_setting) {
                intent = new Intent(mContext, SettingPageActivity.class);
            } else if (viewId == R.id.login_user_info) {
                intent = new Intent(mContext, PersonCenterActivity.class);
                // 省份编码为3500时跳转到新版个人中心
                String provinceCode = MenuMgr.getInstance().getProvinceCode(mContext);
                if ("3500".equals(provinceCode)) {
                    intent = new Intent(mContext, PersonCenterActivityNew.class);
                }
            }

            // Every opened screen gets the home name as its back title and the home slide
            // transition.
            if (intent != null) {
                // The target screen reads k_return_title for its back label.
                intent.putExtra("k_return_title", getString(R.string.home_name));
                startActivity(intent);
                ActivityAnimation.HomePendingTransitionIn(mActivity);
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Setup that needs a laid-out window runs only on the first focus change.
        if (oneIn) {
            oneIn = false;
            //广播背景改变接受
            bgChangeReceiver = new BgChangeReceiver();
            // Listens for the local homeBgChange action so a new background is applied at once.
            IntentFilter filter = new IntentFilter();
            filter.addAction("homeBgChange");
            LocalBroadcastManager.getInstance(
                    mContext).registerReceiver(bgChangeReceiver,
                    filter);

            // The adapter is built here, not in initComponents, and receives the root view.
            bigAdapter = new HomeViewPagerFragmentAdapter(
                    getSupportFragmentManager(), mActivity, fullScreen);
            // getData loads the page list before the adapter is attached and redrawn.
            bigAdapter.getData();
            homeViewPager.setAdapter(bigAdapter);
            homeViewPager.setOnPageChangeListener(new OnViewPageChangeListener());
            bigAdapter.notifyDataSetChanged();
            // 首次启动还没有城市时，载入默认城市的菜单
            if (StringUtil.isEmpty(MenuMgr.getInstance().getCityCode(mContext))) {
                // With no saved city the default city's menus are requested, the same path as a
                // manual city change.
                cityChange(new CityEntity(Config.DEFAULT_CITY_CODE, Config.DEFAULT_CITY_NAME));
            }

            // 自动登录.
            autoLogin();

            // Help, city prompt, log upload and package report wait 600 ms so the first screen is
            // drawn first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 显示新手引导
                    showHelp();

                    // 城市切换提示
                    locationTip();

                    // 日志上传.
                    logReport();
                    //上送包版本信息
                    apkReport();

                }
            }, 600);

            // Version check and push start later, at 2000 ms, after the first batch.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // 版本检测
                    autoCheckVersion();

                    // 开启推送服务
                    startNotifyService();
                }
            }, 2000);
        }
        super.onWindowFocusChanged(hasFocus);
    }


    protected void apkReport() {
        // Sends the installed-package report through the shared ApkReportBo instance.
        ApkReportBo.getInstance(mContext).reportApks();
    }


    /**
     * 日志上传
     */
    private void logReport() {
        // Sends stored log items in one request; the list is kept final so the callback deletes
        // exactly the items that were sent.
        final List<LogItem> logs = LogReportMgr.getInstance().queryLogs(mContext);
        if (logs == null || logs.size() <= 0) {
            return;
        }
        // Nothing is sent without network, and nothing is deleted.
        if (!CommonUtils.isNetConnectionAvailable(mContext)) {
            return;
        }
        // An empty JSON body also stops the upload.
        String jsonBody = LogReportUtil.logItemToJson(mContext, logs);
        if (StringUtil.isEmpty(jsonBody)) {
            return;
        }
        // Network errors are ignored, so the logs stay stored and are retried on a later launch.
        logBo = new LogReportBo(mActivity, new HttpCallBack<BaseResp>() {

            @Override
            public void progress(Object... obj) {

            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void call(BaseResp response) {
                if (response.isSuccess()) {
                    // Only the sent items are removed; logs written after the query are kept.
                    LogReportMgr.getInstance().deleteLogs(mContext, logs);
                } else {
                    // 记录日志上传失败
                    Log.e("\u65e5\u5fd7\u4e0a\u4f20\u5931\u8d25");
                }

            }
        });
        logBo.reportLogs(jsonBody);
    }


    public void getAllMenu() {
        // Fetches every menu for the saved city, sending that city's stored menu version.
        String cityCode = MenuMgr.getInstance().getCityCode(mContext);
        // 获取全部菜单
        menuBo = new AllMenuBo(mActivity);
        // The reply sets MenuLoadingMgr's status so its listeners can show loaded, unchanged or
        // failed.
        menuBo.setHttpCallBack(new HttpCallBack<BaseResp>() {

            @Override
            public void progress(Object... obj) {

            }

            @Override
            public void onNetWorkError() {
                // A network error is passed to call as an empty BaseResp.
                call(new BaseResp());
            }

            @Override
            public void call(BaseResp response) {
                // A successful reply rebuilds the bar, pager and navigation from the new menus.
                if (response.isSuccess()) {
                    if (bigAdapter != null) {
                        initScrollBar();
                        bigAdapter.getData();
                        bigAdapter.notifyDataSetChanged();
                    }
                    refreshNavigation();
                    MenuLoadingMgr.getInstance().setLoadingStatus(
                            MenuLoadingMgr.MenuLoadingStatus.MENU_LOAD_SUCCESS);
                } else if (response.getStatus().equals(MenuBo.MENU_NO_CHANGE)) {
                    MenuLoadingMgr.getInstance().setLoadingStatus(
                            MenuLoadingMgr.MenuLoadingStatus.MENU_NO_CHANGE);
                    MenuLoadingMgr.getInstance().notifyDataSetChanged();
                } else {
                    // On failure the flag is cleared so the next swipe off the first page tries
                    // again.
                    alreadyGetMenu = false;
                    MenuLoadingMgr.getInstance().setLoadingStatus(
                            MenuLoadingMgr.MenuLoadingStatus.MENU_LOAD_FAIL);
                    MenuLoadingMgr.getInstance().notifyDataSetChanged();
                }
            }
        });
        // The stored version for this city is sent with the request.
        String menuVer = MenuMgr.getInstance().getMenuVer(mContext, cityCode);
        menuBo.request(mContext, cityCode, menuVer);
    }

    @Override
    protected void onResume() {
        // 刷新个人信息
        refreshInfo();

        // 开始广告动画
        Fragment af = getSupportFragmentManager().findFragmentById(
                R.id.adverting_fragment);
        // The advert rotation starts on each resume and is stopped again in onPause.
        if (af != null) {
            ((AdvertingFragment) af).startCallBack();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The image memory cache is cleared each time the screen goes to the background.
        if (null != loader) {
            loader.clearMemeryCache();
        }

        // 停止广告动画
        Fragment af = getSupportFragmentManager().findFragmentById(
                R.id.adverting_fragment);
        // Stops the advert rotation while the screen is not visible.
        if (af != null) {
            ((AdvertingFragment) af).removeCallBack();
        }
        super.onPause();
    }

    /**
     * ViewPager的页卡改变监听
     */
    class OnViewPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Slides the bar to the new page and, on the first move off page 0, loads the full menu.
         */
        @Override
        public void onPageSelected(final int index) {
            try {
                // selectIndex and the measured bar width are kept so onSaveInstanceState can
                // restore the position.
                selectIndex = index;
                // The bar's width is read from the laid-out view; e.g. 168 px on page 2 gives a
                // slide from startX to 336 px.
                scrollViewWidth = scrollView.getWidth();
                // Slides over 100 ms from the last end position to the new one.
                setImageSlide(scrollView, startX, scrollViewWidth * index, 0, 0, 100);
                startX = scrollViewWidth * index;
                // Only the first move to a page other than 0 triggers getAllMenu; the flag is
                // cleared again on a failed load or a city change.
                if (!alreadyGetMenu && index != 0) {
                    alreadyGetMenu = true;
                    // The request starts 200 ms later, after the swipe has settled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getAllMenu();
                        }
                    }, 200);
                }
            } catch (Exception e) {
                Log.e(e.getMessage(), e);
            }
        }

    }

    /**
     * ViewPager的滑动动画的执行
     */
    class ScrollRunnable implements Runnable {
        /**
         * Holds one slide's view, start and end offsets in pixels and duration in milliseconds
         * until the handler runs it.
         */
        private View v;
        private int startX, toX, startY, toY, time;

        ScrollRunnable(View v, int startX, int toX, int startY, int toY, int time) {
            this.v = v;
            this.startX = startX;
            this.startY = startY;
            this.toX = toX;
            this.toY = toY;
            this.time = time;
        }

        @Override
        public void run() {
            // Offsets are absolute pixel deltas from the view's laid-out position, not from its
            // current animated one.
            TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
            anim.setDuration(time);
            // fillAfter keeps the bar at the end offset, which is where the next slide starts
            // since startX matches it.
            anim.setFillAfter(true);
            v.startAnimation(anim);
        }
    }

    /**
     * Exposed so fragments can reach the pager, the sliding menu, the menu-loaded flag and the
     * root view.
     */
    public InterceptViewPager getViewPager() {
        return homeViewPager;
    }

    public SlidingMenuView getSlidingMenuView() {
        return mSlidingMenu;
    }

    /**
     * Tells callers whether the full menu has been requested for the current city.
     */
    public boolean getAlreadyGetMenu() {
        return alreadyGetMenu;
    }

    public FrameLayout getFullScreenView() {
        return fullScreen;
    }

    /**
     * 横竖屏切换时最后离开的那个页面
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads back the page and bar width saved by onSaveInstanceState; exceptions are only
        // logged.
        try {
            // Both values must come from the same save, as the bar offset is width times index.
            selectIndex = savedInstanceState.getInt("index");
            scrollViewWidth = savedInstanceState.getInt("scrollViewWidth");
            // Jumps straight to the saved page without smooth scrolling.
            homeViewPager.setCurrentItem(selectIndex, false);
            // 最后离开的页面正确定位
            setImageSlide(scrollView, startX, scrollViewWidth * selectIndex, 0,
                    0, 100);
            // The start offset is set to the restored position so the next slide begins there.
            startX = scrollViewWidth * selectIndex;
        } catch (Exception e) {
            Log.e(e.getMessage(), e);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 保存本次操作的ViewPager的选项
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Saved under the keys that onRestoreInstanceState reads.
            outState.putInt("index", selectIndex);
            outState.putInt("scrollViewWidth", scrollViewWidth);
        } catch (Exception e) {
            Log.e(e.getMessage(), e);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 注册本地刷新消息的广播<br>
     * 当收到消息时，刷新消息数量
     */
    private void registerRefreshMsgBroadcast() {
        IntentFilter filter = new IntentFilter();
        // Config is initialized first if it is not yet, before its action is added to the filter.
        if (!Config.isSuccess()) {
            Config.init(mContext);
        }
        filter.addAction(Config.REFRESH_MSG_COUNT_ACTION);
        // Kept in a field so onDestroy can unregister it.
        refreshMsgReceiver = new RefreshMsgReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                refreshMsgReceiver, filter);
    }

    private RefreshMsgReceiver refreshMsgReceiver;

    @Override
    protected void onDestroy() {
        // Both local receivers are unregistered here; the background one only if the first focus
        // created it.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(refreshMsgReceiver);
        if (bgChangeReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(bgChangeReceiver);
        }
        super.onDestroy();
    }

    /**
     * 刷新消息的广播接收器
     */
    class RefreshMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The boolean extra uses the same key as the action name; without it nothing
            // refreshes.
            if (intent != null) {
                // The flag defaults to false, so an intent without it refreshes nothing.
                boolean isRefresh = intent.getBooleanExtra(
                        Config.REFRESH_MSG_COUNT_ACTION, false);
                if (isRefresh) {
                    refreshInfo();
                }
            }
        }
    }

    @Override
    public void finish() {
        // After finishing, the cached advert and weather data are cleared and collection is
        // requested.
        super.finish();
        // The cached advert and weather data are dropped so the next home screen loads them again.
        AdvertisingMgr.getInstance().clearAdvertisingEntity();
        WeatherMgr.getInstance().clearWeatherEntity();
        System.gc();
    }

    /**
     * 高版本更新时确定按钮事件处理类
     */
    private class HighUpdateVersion implements View.OnClickListener {
        private String downLoadUrl;

        public HighUpdateVersion(String downLoadUrl) {
            this.downLoadUrl = downLoadUrl;
        }

        @Override
        public void onClick(View v) {
            // Opens the download link in whatever app handles the URI, then closes the dialog and
            // exits the app.
            Uri uri = Uri.parse(downLoadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            HomePageActivity.this.startActivity(intent);
            AlertBaseHelper.dismissAlert(mActivity);
            // Exits through the same path as the back key, so the update is the only way on.
            doExit();
        }

    }

    /**
     * 普通版本更新的确定事件处理类
     */
    private class UpdateVersion implements View.OnClickListener {
        private String downLoadUrl;

        public UpdateVersion(String downLoadUrl) {
            this.downLoadUrl = downLoadUrl;
        }

        @Override
        public void onClick(View v) {
            // Opens the link and closes the dialog; the app keeps running.
            Uri uri = Uri.parse(downLoadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            HomePageActivity.this.startActivity(intent);
            // Only the dialog closes; the home screen stays open.
            AlertBaseHelper.dismissAlert(mActivity);
        }
    }

    /**
     * Receives the local homeBgChange broadcast registered on first focus.
     */
    class BgChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws the background from the saved path, recycling the old bitmap first.
            initBg();
        }
    }

    /**
     * Null until the first window focus creates it, which is why doExit and onDestroy check it.
     */
    private BgChangeReceiver bgChangeReceiver;
}
