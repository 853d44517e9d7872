/*
 * Backs a news list whose rows show an optional picture, a title colored by read state and a
 * cleaned-up description. setData installs the list that getCount, getItem and getView read by
 * position. getView reuses row views through a ViewHolder kept in each row's tag, then refills
 * every child view for the item at that position. All image loads go through one NewsImageLoader
 * made in the constructor, and read state comes from NewsIsReadService keyed by the item's detail
 * id.
 */
package cn.welravia.external.news.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.external.news.R;
import cn.welravia.external.news.entity.NewsList;
import cn.welravia.external.news.sqlite.service.NewsIsReadService;
import cn.welravia.external.news.util.NewsImageLoader;
import cn.welravia.wisdom.tools.Log;
import cn.welravia.wisdom.tools.StringUtil;

import java.util.List;

/**
 * 
 * 带大图的新闻列表Adapter
 * 
 */

public class BigPicListViewAdapter extends BaseAdapter {

	/**
	 * Stays null until setData receives a non-empty list, so the count and row methods need
	 * setData to have been called first.
	 */
	private List<NewsList> list = null;
	private final LayoutInflater mInflater;
	private NewsImageLoader loader;
	private Context context;

	public BigPicListViewAdapter(Context context) {

		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;

		this.loader = new NewsImageLoader(context);

		// Set once here, so every failed image load on any row shows the same drawable.
		loader.setDefaultFailImage(R.drawable.news_no_pic);
	}

	public void setData(List<NewsList> list) {

		// A null or empty list is ignored and the previous data is kept, so this never clears the
		// adapter.
		if (list == null || list.size() == 0) {
			return;
		}

		this.list = list;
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
		// The position doubles as the id, so ids only stay valid while the same list is shown.
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {

		final NewsList newsList = list.get(position);

		ViewHolder viewHoler;

		// A new row is inflated once and its child views cached in the holder stored as its tag; a
		// recycled row gets the holder back from the tag instead of searching its views again.
		if (convertView == null) {
			viewHoler = new ViewHolder();

			convertView = this.mInflater.inflate(
					R.layout.news_big_pic_listview_item, parent, false);

			viewHoler.mNewsPicture = (ImageView) convertView
					.findViewById(R.id.news_list_picture);

			viewHoler.mTitle = (TextView) convertView
					.findViewById(R.id.news_content_title);

			viewHoler.mDescription = (TextView) convertView
					.findViewById(R.id.news_content_description);

			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHolder) convertView.getTag();
		}

		try {
			// The image URL wins over the big image URL, and the picture is hidden when both are
			// empty; visibility is set in every branch because a recycled row may still hold the
			// previous item's state.
			if (!StringUtil.isEmpty(newsList.getImageUrl())) {
				viewHoler.mNewsPicture.setVisibility(View.VISIBLE);
				this.loader.loadUrl(viewHoler.mNewsPicture, newsList.getImageUrl());
			} else if (!StringUtil.isEmpty(newsList.getBigImgUrl())) {
				viewHoler.mNewsPicture.setVisibility(View.VISIBLE);
				this.loader.loadUrl(viewHoler.mNewsPicture, newsList.getBigImgUrl());
			} else {
				viewHoler.mNewsPicture.setVisibility(View.GONE);
			}

			// The title is first reset to the black state list so a recycled row that showed a
			// read item does not stay gray; the gray list then replaces it only for read items.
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

			if (StringUtil.isEmpty(newsList.getDescription())) {
				viewHoler.mDescription.setVisibility(View.GONE);
			} else {
				viewHoler.mDescription.setVisibility(View.VISIBLE);
				// Trims, then strips full-width spaces, newlines and the fragments "&#160" and
				// "&nbsp" without their semicolons, so "  Hello&nbsp;world\n" becomes
				// "Hello;world".
				String desc = newsList.getDescription().trim().replaceAll("　", "")
						.replaceAll("\n", "").replaceAll("&#160", "")
						.replaceAll("&nbsp", "");
				viewHoler.mDescription.setText(desc);
			}

		} catch (Exception e) {
			// Any failure while binding is only logged, and the row is returned with whatever was
			// already filled in.
			Log.e("Exception: " + e);
		}

		return convertView;
	}

	static final class ViewHolder {
		public ImageView mNewsPicture;
		public TextView mTitle;
		public TextView mDescription;
	}

}
