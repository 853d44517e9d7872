package cn.welravia.external.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.external.photo.activity.DetailPhotoActivity;
import cn.welravia.external.photo.activity.HotPhotoActivity;
import cn.welravia.external.photo.activity.R;
import cn.welravia.external.photo.api.PhotoApiService;
import cn.welravia.external.photo.entity.ShootEntity;
import cn.welravia.external.photo.tools.PhotoImageLoader;
import cn.welravia.external.photo.tools.PopTool;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.AppHelper;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.Log;

import java.util.Collections;
import java.util.List;

/**
 * <strong>热门图片列表</strong>
 */
public class HotAdapter extends BaseAdapter {

    /**
     * The application context, used for inflation, image loading, resources, toast-free calls to
     * PhotoApiService and the popup helper.
     */
    private Context context;
    private Activity activity;
    /**
     * Taken from the activity once and passed unchanged to every loadUrl call.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Set only by setData; getCount and getItem read it directly, so setData must run before the
     * list asks for rows.
     */
    private List<ShootEntity> list;
    /**
     * The adapter never creates this; it is only dismissed after a failed request, and is skipped
     * while null.
     */
    public PopupWindow popWin;

    private LayoutInflater mInflater;

    /**
     * Public so the owning screen can reach the loader; clearImageCache clears its memory cache.
     */
    public PhotoImageLoader photoImageLoader;

    /**
     * The row position of the thumbnail last tapped, set just before the detail screen starts;
     * stays 0 until a tap.
     */
    public int clickPosition = 0;

    public HotAdapter(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        photoImageLoader = new PhotoImageLoader(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        screenWidth = AppHelper.getScreenWidth(activity);
        screenHeight = AppHelper.getScreenHeight(activity);
    }

    /**
     * Keeps the given list itself rather than a copy. Null becomes an immutable empty list, so
     * getCount returns 0 instead of failing. No redraw is triggered here.
     */
    public void setData(List<ShootEntity> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = Collections.emptyList();
        }
    }

    public void clearImageCache() {
        if (photoImageLoader != null) {
            photoImageLoader.clearMemeryCache();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is logged, and convertView is returned in whatever state it
        // reached, so one bad entry does not stop the list.
        try {
            final ShootEntity entity = list.get(position);

            Holder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.photo_list_item_hot, parent,
                        false);
                holder = new Holder();
                holder.photo = (ImageView) convertView
                        .findViewById(R.id.image_photo);
                holder.ding = (TextView) convertView.findViewById(R.id.ding_count);
                holder.collect = (TextView) convertView
                        .findViewById(R.id.collect_count);
                holder.dingIcon = (ImageView) convertView.findViewById(R.id.ding_icon);
                holder.collectIcon = (ImageView) convertView
                        .findViewById(R.id.collect_icon);
                holder.dingLayout = (LinearLayout) convertView.findViewById(R.id.ding_layout);
                holder.collectLayout = (LinearLayout) convertView.findViewById(R.id.collect_layout);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // The limits are set on every bind: width at most a third of the screen width, height
            // at most the full screen height.
            holder.photo.setMaxWidth(AppHelper.getScreenWidth(context) / 3);
            holder.photo.setMaxHeight(AppHelper.getScreenHeight(context));

            String url = entity.getThumbnail();

            photoImageLoader.loadUrl(holder.photo, url, screenWidth, screenHeight);
            // A new listener per bind captures this row's entity and position, replacing whatever
            // the recycled view held.
            holder.photo.setOnClickListener(new OnImageClickListener(entity, position));

            int dingCount = entity.getVoteCount();
            String dingCountString = "" + dingCount;
            // Counts above 999 are capped for display. For example, 1000 shows as "999+" while 999
            // shows as "999"; counts at or below 999, negative ones included, are printed as they
            // are.
            if (dingCount > 999) {
                dingCountString = "999+";
            }
            int collectCount = entity.getCollectCount();
            String collectCountString = "" + collectCount;
            if (collectCount > 999) {
                collectCountString = "999+";
            }
            holder.ding.setText(dingCountString);
            holder.collect.setText(collectCountString);

            // 是否赞过
            boolean isVote = entity.isVote();
            // 是否收藏
            boolean isCollect = entity.isCollect();

            // Each branch also replaces the layout's click listener, so the listener's direction
            // always matches the flag that was just drawn.
            if (isVote) {
                isVote(entity, holder);
            } else {
                unVote(entity, holder);
            }
            if (isCollect) {
                isCollect(entity, holder);
            } else {
                unCollect(entity, holder);
            }
        } catch (Exception e) {
            Log.e(e.getMessage(), e);
        }
        return convertView;
    }

    static final class Holder {
        private ImageView photo;
        private TextView ding;
        private TextView collect;
        private ImageView dingIcon;
        private ImageView collectIcon;
        private LinearLayout dingLayout;
        private LinearLayout collectLayout;
    }

    /**
     * 未点赞
     *
     * @param entity
     * @param holder
     */
    private void unVote(ShootEntity entity, Holder holder) {
        // Grey icon and text, with a listener built with isDing true so that a tap sends a vote.
        holder.dingIcon
                .setImageResource(R.drawable.photo_hot_praise_normal);
        holder.ding.setTextColor(context.getResources().getColor(R.color.gray_dddddd));
        holder.dingLayout.setOnClickListener(new DingClickListener(entity, true));
    }

    /**
     * 已点赞
     *
     * @param entity
     * @param holder
     */
    private void isVote(ShootEntity entity, Holder holder) {
        // Highlighted icon and text, with a listener built with isDing false so that a tap cancels
        // the vote.
        holder.dingIcon.setImageResource(R.drawable.photo_hot_praise_down);
        holder.ding.setTextColor(context.getResources().getColor(R.color.brown_c97f00));
        holder.dingLayout.setOnClickListener(new DingClickListener(entity, false));
    }

    /**
     * The direction is fixed when the row is bound. Because onClick ends with
     * notifyDataSetChanged, getView rebinds the row and installs a listener for the opposite
     * direction.
     */
    class DingClickListener implements View.OnClickListener {

        private ShootEntity entity;
        private boolean isDing;

        DingClickListener(ShootEntity entity, boolean isDing) {
            this.entity = entity;
            this.isDing = isDing;
        }

        @Override
        public void onClick(View v) {
            // The request is started, and then the count changes right away without waiting for
            // the reply. Example: 10 votes, not voted; a tap shows 11 and voted with a red +1
            // popup. A failed reply runs dingCut back to 10, not voted, then redraws and toasts.
            if (isDing) {
                // 未顶
                PhotoApiService.getService(context).vote(new HttpCallBack<BaseResp>() {

                    @Override
                    public void progress(Object... obj) {

                    }

                    @Override
                    public void onNetWorkError() {

                    }

                    @Override
                    public void call(BaseResp response) {
                        // A successful reply changes nothing, since the count and flag were
                        // already updated when the user tapped.
                        if (!response.isSuccess()) {
                            dingCut();
                            notifyDataSetChanged();
                            if (popWin != null) {
                                popWin.dismiss();
                            }
                            CommonUtils.showToast(activity, R.string.photo_action_error, Toast.LENGTH_SHORT);
                        }
                    }
                }, entity.getGuid());
                dingAdd();
                PopTool.showPop(context, v, R.color.red, "+1");
            } else {
                // 已顶
                PhotoApiService.getService(context).cancelVote(new HttpCallBack<BaseResp>() {

                    @Override
                    public void progress(Object... obj) {

                    }

                    @Override
                    public void onNetWorkError() {

                    }

                    @Override
                    public void call(BaseResp response) {
                        if (!response.isSuccess()) {
                            dingAdd();
                            notifyDataSetChanged();
                            if (popWin != null) {
                                popWin.dismiss();
                            }
                            CommonUtils.showToast(activity, R.string.photo_action_error, Toast.LENGTH_SHORT);
                        }
                    }
                }, entity.getGuid());
                // The cancel path mirrors voting: the count drops by one and the flag clears now,
                // and a failed reply restores both through dingAdd.
                dingCut();
                PopTool.showPop(context, v, R.color.blue_0799ea, "-1");
            }
            // Redraws so getView picks up the new count, icon, color and listener for this entity.
            notifyDataSetChanged();
        }

        /**
         * dingAdd and dingCut are exact inverses, so an optimistic change and its undo on failure
         * leave the count where it started.
         */
        private void dingAdd() {
            entity.setVoteCount(entity.getVoteCount() + 1);
            entity.setVote(true);
        }

        private void dingCut() {
            entity.setVoteCount(entity.getVoteCount() - 1);
            entity.setVote(false);
        }
    }

    /**
     * 未收藏
     *
     * @param entity
     * @param holder
     */
    private void unCollect(ShootEntity entity, Holder holder) {
        holder.collectIcon
                .setImageResource(R.drawable.photo_hot_collect_normal);
        holder.collect.setTextColor(context.getResources().getColor(R.color.gray_dddddd));
        holder.collectLayout.setOnClickListener(new CollectClickListener(entity, true));
    }

    /**
     * 已收藏
     *
     * @param entity
     * @param holder
     */
    private void isCollect(ShootEntity entity, Holder holder) {
        holder.collectIcon
                .setImageResource(R.drawable.photo_hot_collect_down);
        holder.collect.setTextColor(context.getResources().getColor(R.color.brown_c97f00));
        holder.collectLayout.setOnClickListener(new CollectClickListener(entity, false));
    }

    /**
     * Follows the same optimistic pattern as DingClickListener, using addFav and cancelFav with
     * the collect count and flag.
     */
    class CollectClickListener implements View.OnClickListener {

        private ShootEntity entity;
        private boolean isCollect;

        CollectClickListener(ShootEntity entity, boolean isCollect) {
            this.entity = entity;
            this.isCollect = isCollect;
        }

        @Override
        public void onClick(View v) {

            // Example: 5 collects, not collected; a tap shows 6 and collected with a red +1 popup.
            // A failed reply runs collectCut back to 5, not collected, and toasts.
            if (isCollect) {
                // 未收藏
                PhotoApiService.getService(context).addFav(new HttpCallBack<BaseResp>() {
                    @Override
                    public void progress(Object... obj) {

                    }

                    @Override
                    public void onNetWorkError() {

                    }

                    @Override
                    public void call(BaseResp response) {
                        if (!response.isSuccess()) {
                            collectCut();
                            notifyDataSetChanged();
                            if (popWin != null) {
                                popWin.dismiss();
                            }
                            CommonUtils.showToast(activity, R.string.photo_action_error, Toast.LENGTH_SHORT);
                        }
                    }
                }, "" + entity.getGuid());
                collectAdd();
                PopTool.showPop(context, v, R.color.red, "+1");
            } else {
                // 已收藏
                PhotoApiService.getService(context).cancelFav(new HttpCallBack<BaseResp>() {
                    @Override
                    public void progress(Object... obj) {

                    }

                    @Override
                    public void onNetWorkError() {

                    }

                    @Override
                    public void call(BaseResp response) {
                        if (!response.isSuccess()) {
                            collectAdd();
                            notifyDataSetChanged();
                            if (popWin != null) {
                                popWin.dismiss();
                            }
                            CommonUtils.showToast(activity, R.string.photo_action_error, Toast.LENGTH_SHORT);
                        }
                    }
                }, "" + entity.getGuid());
                // Un-collecting lowers the count now, and collectAdd restores it if the reply is
                // not a success.
                collectCut();
                PopTool.showPop(context, v, R.color.blue_0799ea, "-1");
            }
            // Redraws so the row is rebound with the opposite collect listener.
            notifyDataSetChanged();
        }

        /**
         * collectAdd and collectCut undo each other, keeping the count and flag consistent after a
         * failed request.
         */
        private void collectAdd() {
            entity.setCollectCount(entity.getCollectCount() + 1);
            entity.setCollect(true);
        }

        private void collectCut() {
            entity.setCollectCount(entity.getCollectCount() - 1);
            entity.setCollect(false);
        }

    }

    /**
     * Carries the entity and row position from the bind that created it.
     */
    class OnImageClickListener implements View.OnClickListener {

        private ShootEntity entity;
        private int position;

        public OnImageClickListener(ShootEntity entity, int position) {
            this.entity = entity;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            clickPosition = position;
            Intent i = new Intent(context, DetailPhotoActivity.class);
            // The entity travels as an Intent extra, so ShootEntity must be Serializable or
            // Parcelable for this call to compile.
            i.putExtra("key_shoot_entity", entity);
            i.putExtra("k_return_title", context.getString(R.string.photo_hot));
            // The result returns to the activity given to the constructor, under
            // HotPhotoActivity.TO_DETIA as the request code.
            activity.startActivityForResult(i, HotPhotoActivity.TO_DETIA);
        }
    }

}
