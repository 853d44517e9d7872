/*
 * Tests for NoticeAdapter rows and for ImageNoticeLoader's address handling. notice builds each
 * entry from JSON with Gson, so the property names must match NoticeInfo's serialized fields. ago
 * formats a time a given number of seconds before now, which makes the relative-time labels
 * predictable. Rows are rendered into one reused view to check that every field is overwritten.
 */
package cn.welravia.road.notice.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.welravia.road.notice.R;
import cn.welravia.road.notice.common.Config;
import cn.welravia.road.notice.entity.NoticeRoadEntity.NoticeInfo;
import cn.welravia.road.notice.util.ImageNoticeLoader;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * NoticeInfo is built from JSON rather than through setters, so a null msg stays null in the
	 * entity.
	 */
	private static NoticeInfo notice(String time, String title, String msg) {
		JsonObject json = new JsonObject();
		json.addProperty("happenTime", time);
		json.addProperty("roadInfoTitle", title);
		json.addProperty("roadInfoMsg", msg);
		return new Gson().fromJson(json, NoticeInfo.class);
	}

	/**
	 * A negative number of seconds gives a time in the future, which is how the future label is
	 * reached.
	 */
	private static String ago(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowTitleRelativeTimeAndRenderedDetail() {
		List<NoticeInfo> notices = new ArrayList<NoticeInfo>();
		NoticeAdapter adapter = new NoticeAdapter(context, notices);
		// addData and addAnotherData both append: two notices and then three give the five rows
		// asserted next.
		adapter.addData(Arrays.asList(notice(ago(90), "五一路施工", "<b>半幅</b>封闭"), notice(ago(3 * 3600), "", null)));
		adapter.addAnotherData(Arrays.asList(notice(ago(10 * 86400), "a", "b"), notice(ago(-3600), "b", "c"),
				notice("", "c", "d")));
		assertEquals(5, adapter.getCount());
		FrameLayout parent = new FrameLayout(context);
		View row = adapter.getView(0, null, parent);
		assertEquals("五一路施工", text(row, R.id.notice_title));
		// 90 seconds is shown as one minute, so minutes are rounded down (90 / 60 = 1). The
		// message's bold tags are dropped from the shown text.
		assertEquals("1分钟前", text(row, R.id.notice_pubdate));
		assertEquals("半幅封闭", text(row, R.id.notice_content));
		// Row 0 is passed back as convertView; the empty title and the null message must clear the
		// text it showed.
		adapter.getView(1, row, parent);
		assertEquals("3小时前", text(row, R.id.notice_pubdate));
		assertEquals("", text(row, R.id.notice_title));
		assertEquals("", text(row, R.id.notice_content));
		// Ten days is shown as one week (10 / 7 = 1). A time one hour ahead gets the future label,
		// and an empty time gives an empty label.
		assertEquals("1周前", text(adapter.getView(2, row, parent), R.id.notice_pubdate));
		assertEquals("未来", text(adapter.getView(3, row, parent), R.id.notice_pubdate));
		assertEquals("", text(adapter.getView(4, row, parent), R.id.notice_pubdate));
	}

	@Test
	public void noticeImagesKeepAbsoluteAddressesAndPrefixRelativeOnes() {
		ImageNoticeLoader loader = new ImageNoticeLoader(context);
		assertEquals("https://img.example/notice/1.png", loader.patternUrl("https://img.example/notice/1.png"));
		// A relative image path gets the image root prepared in front, while an https address is
		// returned unchanged.
		assertEquals(Config.GET_IMAGE_ROOT_URL() + "notice/1.png", loader.patternUrl("notice/1.png"));
	}
}
