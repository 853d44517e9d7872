/*
 * Feeds a list view with road notices: each row shows a title, an HTML-rendered detail text and a
 * relative publish time such as "3分钟前". The adapter works directly on the list passed to its
 * constructor. addData replaces that list's contents and addAnotherData appends to them. getView
 * reuses recycled rows through a ViewHolder kept in the view tag. It parses each notice's happen
 * time and passes the epoch milliseconds to disDateTimeStr for the relative label.
 */
package cn.welravia.road.notice.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.road.notice.R;
import cn.welravia.road.notice.entity.NoticeRoadEntity.NoticeInfo;
import cn.welravia.wisdom.tools.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * This is the caller's own list, not a copy. It must be non-null and mutable, because addData
     * clears it and both add methods call addAll on it.
     */
    private List<NoticeInfo> mNoticeInfo;


    public NoticeAdapter(Context mContext,List<NoticeInfo> mNoticeInfo) {
        inflater = LayoutInflater.from(mContext);
        this.mNoticeInfo = mNoticeInfo;

    }


    /**
     * Replaces every row in place. A null argument is ignored and the old rows stay. Neither this
     * method nor addAnotherData notifies observers, so the caller must call notifyDataSetChanged
     * for the list to redraw.
     */
    public void addData(List<NoticeInfo> mNoticeContent) {
        if (mNoticeContent != null) {
            mNoticeInfo.clear();
            mNoticeInfo.addAll(mNoticeContent);
        }
    }

    public void addAnotherData(List<NoticeInfo> mNoticeContent) {
        if (mNoticeContent != null) {
            mNoticeInfo.addAll(mNoticeContent);
        }
    }

    @Override
    public int getCount() {
        return mNoticeInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mNoticeInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A null convertView means there is no row to recycle. The layout is then inflated once
        // and its three text views are cached in the tag, and recycled rows reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notice_listitem, null);
            mViewHolder = new ViewHolder();
            mViewHolder.noticeTitle = (TextView) convertView.findViewById(R.id.notice_title);
            mViewHolder.noticePubDate = (TextView) convertView.findViewById(R.id.notice_pubdate);
            mViewHolder.noticeDetail = (TextView) convertView.findViewById(R.id.notice_content);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }


        NoticeInfo info = mNoticeInfo.get(position);

        if (info != null) {

            String pubDate = info.getHappenTime();
            String noticeTitle = info.getRoadInfoTitle();
            String noticeDetail = info.getRoadInfoMsg();
            // happenTime must be "yyyy-MM-dd HH:mm:ss"; on a parse failure the error is logged and
            // the date text stays blank.
            mViewHolder.noticePubDate.setText("");
            if (!(StringUtil.isEmpty(pubDate))) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date mPubDate = format.parse(pubDate);
                    String dispDateStr = disDateTimeStr(mPubDate.getTime());
                    mViewHolder.noticePubDate.setText(dispDateStr);
                } catch (ParseException e) {
                    Log.e("NoticeAdapter",e.getMessage(),e);
                }
            }
            // Title and detail are set in both branches, with "" when empty, so a recycled row
            // does not keep the previous notice's text.
            if (!StringUtil.isEmpty(noticeTitle)) {
                mViewHolder.noticeTitle.setText(noticeTitle);
            } else {
                mViewHolder.noticeTitle.setText("");
            }
            if (!StringUtil.isEmpty(noticeDetail)) {
                mViewHolder.noticeDetail.setText(Html.fromHtml(noticeDetail));
            } else {
                mViewHolder.noticeDetail.setText("");
            }
        }


        return convertView;
    }


    static class ViewHolder {
        private TextView noticePubDate, noticeTitle, noticeDetail;

    }


    /**
     * 时间格式化
     */
    public String disDateTimeStr(Long mPubDateLong) throws ParseException {

        // Works out the gap to now in whole seconds and picks the largest unit that fits, giving a
        // coarse Chinese label.
        Calendar calendar = Calendar.getInstance();
        Long nowDateLong = calendar.getTime().getTime();

        Long cha = nowDateLong - mPubDateLong;

        cha = cha / 1000;

        String s = "";

        // A publish time later than now gets the fixed future label instead of a negative count.
        if (cha < 0) {
            s = "未来";
        } else if (cha < 60) {
            s = cha + "秒前";
        } else {
            // Each float receives a long quotient that is already truncated, so the int cast keeps
            // the same value. For example, 150 s gives 150/60 = 2 minutes.
            if (cha / 60 >= 1 && cha / 60 < 60) {
                float chaFloat = cha / 60;
                int chaInt = (int) chaFloat;
                s = chaInt + "分钟前";
            } else {
                if (cha / 60 / 60 >= 1 && (cha / 60 / 60) < 24) {
                    float chaFloat = cha / 3600;
                    int chaInt = (int) chaFloat;
                    s = chaInt + "小时前";
                } else {
                    // Days run from 1 to 6 here. For example, 90,000 s is 25 hours, which fails
                    // the hour test and yields 90000/86400 = 1 day.
                    if (cha / 24 / 60 / 60 >= 1 && (cha / 24 / 60 / 60) < 7) {
                        float chaFloat = cha / 24 / 60 / 60;
                        int chaInt = (int) chaFloat;
                        s = chaInt + "天前";
                    } else {
                        // From 7 to 29 days the label is in whole weeks, e.g. 20 days gives 20/7 =
                        // 2. From 30 days on, the month test is true, so every non-negative gap
                        // gets a label.
                        if (cha / 24 / 60 / 60 >= 7 && (cha / 24 / 60 / 60) < 30) {
                            float chaFloat = cha / 24 / 60 / 60 / 7;
                            int chaInt = (int) chaFloat;
                            s = chaInt + "周前";
                        } else {
                            if (cha / 24 / 60 / 60 / 30 >= 1) {
                                float chaFloat = cha / 24 / 60 / 60 / 30;
                                int chaInt = (int) chaFloat;
                                s = chaInt + "月前";
                            }
                        }
                    }
                }
            }
        }
        return s;
    }


}
