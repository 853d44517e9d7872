/*
 * Backs a text-only news list whose rows show a title, gray once the item is read, and a subtitle
 * line. setData replaces the list only when given a non-null one, and getView reuses rows through
 * a ViewHolder kept in the row's tag. The subtitle takes the publish date, else the source, else a
 * fixed label, with the literal text "null" treated as missing.
 */
package cn.welravia.external.news.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.external.news.R;
import cn.welravia.external.news.entity.NewsList;
import cn.welravia.external.news.sqlite.service.NewsIsReadService;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ListView的Adapter
 * 
 */

public class ListViewAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount returns 0 before setData is called.
	 */
	private List<NewsList> list = new ArrayList<NewsList>();
	private final LayoutInflater mInflater;
	private Context context;

	public ListViewAdapter(Context context) {

		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
	}

	public void setData(List<NewsList> list) {

		// A null list keeps the current data; an empty list is accepted and clears the rows.
		if (list != null) {
			this.list = list;
		}
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {

		final NewsList newsList = list.get(position);

		ViewHolder viewHoler;

		// The row is inflated and its views cached in a holder only once; recycled rows take the
		// holder from the tag.
		if (convertView == null) {

			convertView = this.mInflater.inflate(R.layout.news_listview_item,
					parent, false);

			viewHoler = new ViewHolder();

			viewHoler.mTitle = (TextView) convertView
					.findViewById(R.id.news_content_title);

			viewHoler.mPubDate = (TextView) convertView
					.findViewById(R.id.news_content_pubdate);

			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHolder) convertView.getTag();
		}

		try {

			// Reset to black on every bind so a recycled row from a read item does not keep the
			// gray color.
			XmlResourceParser xrpBlack = this.context.getResources().getXml(
					R.drawable.news_text_black_select);
			ColorStateList cslBlack = ColorStateList.createFromXml(this.context
					.getResources(), xrpBlack);
			viewHoler.mTitle.setTextColor(cslBlack);

			// 已读新闻的标题显示为灰色
			if (NewsIsReadService.getInstance(this.context).isExist(
					newsList.getResultDetail_id())) {
				XmlResourceParser xrpGray = this.context.getResources().getXml(
						R.drawable.news_text_gray_select);
				ColorStateList cslGray = ColorStateList.createFromXml(
						this.context.getResources(), xrpGray);
				viewHoler.mTitle.setTextColor(cslGray);
			}

			viewHoler.mTitle.setText(newsList.getTitle());

			// For example, pubDate "null" with source "Daily" skips the first branch and shows
			// "来源：Daily"; with both missing the fixed label is shown.
			if (!StringUtil.isEmpty(newsList.getPubDate())
					&& !newsList.getPubDate().equals("null")) {
				viewHoler.mPubDate.setText("发表时间：" + newsList.getPubDate());
			} else if (!StringUtil.isEmpty(newsList.getSource())
					&& !newsList.getSource().equals("null")) {
				viewHoler.mPubDate.setText("来源：" + newsList.getSource());
			} else {
				viewHoler.mPubDate.setText("爱城市");
			}

		} catch (Exception e) {
			// Binding errors are only logged, and the partly filled row is still returned.
			Log.e("Exception: " + e);
		}

		return convertView;
	}

	static final class ViewHolder {
		public TextView mTitle;
		public TextView mPubDate;
	}

}
