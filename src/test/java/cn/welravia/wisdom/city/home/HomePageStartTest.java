/*
 * Starts the launcher against the test backend with native graphics, then waits for the four pages
 * and for the update dialog. It collects every visible, non-empty text of the screen and the
 * dialog through the recursive texts helper. The dialog is drawn centred onto the same bitmap
 * before the file is written. Finally, the test checks the hot apps, the dialog's title and text,
 * and that its confirm button starts the download view and closes the dialog.
 */
package cn.welravia.wisdom.city.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the replacement server, then the launcher; prints the texts that the screen shows and
 * saves a screenshot as target/home_page.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageStartTest {

	@Test
	public void theLauncherStartsWithTheDefaultCitysPages() throws Exception {
		Backend.start();
		// Robolectric's native graphics set up their file decoding on this thread first: set up by the
		// image loaders' threads at once, they can abort the JVM
		File warm = File.createTempFile("warm", ".png");
		FileOutputStream w = new FileOutputStream(warm);
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, w);
		w.close();
		// Decoding one small file here on the test thread does the first-time setup before any
		// loader thread can.
		BitmapFactory.decodeFile(warm.getPath());
		warm.delete();
		ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
		HomePageActivity act = controller.get();
		controller.windowFocusChanged(true);
		Backend.await(() -> act.getViewPager().getAdapter().getCount() == 4);
		// 2500 ms of looper time passes the delay after which the update dialog is posted; the
		// wait after it covers the server's answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Backend.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> texts = new ArrayList<String>();
		texts(act.getWindow().getDecorView(), texts);
		texts(dialog.getWindow().getDecorView(), texts);
		System.out.println("The home page shows:");
		for (String text : texts) {
			System.out.println("  " + text.trim());
		}
		View root = act.getWindow().getDecorView();
		// The screenshot is sized from the decor view, so it relies on the layout that setup has
		// already run.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		root.draw(canvas);
		View dialogView = dialog.getWindow().getDecorView();
		// The offset centres the dialog at half the size difference on each axis, in integer
		// division; for example, a 480-wide screen and a 400-wide dialog give 40.
		canvas.translate((root.getWidth() - dialogView.getWidth()) / 2, (root.getHeight() - dialogView.getHeight()) / 2);
		dialogView.draw(canvas);
		// The path is relative to the working directory, which must hold a target directory or the
		// stream fails to open.
		FileOutputStream out = new FileOutputStream("target/home_page.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// the dashboard's hot apps, and the update that the server offers
		assertEquals(2, ((GridView) act.findViewById(R.id.home_menu_hot_grid)).getAdapter().getCount());
		assertEquals(act.getString(R.string.version_update), text(dialog, R.id.dialog_title_name));
		assertEquals("\n新增无线城市、拍拍拍\n", text(dialog, R.id.dialog_content));
		dialog.findViewById(R.id.dialog_btn_sure).performClick();
		Intent download = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.portal.example/download/icity_1.1.apk", download.getDataString());
		assertFalse(dialog.isShowing());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void texts(View view, List<String> texts) {
		// A text counts only when part of it is on screen and it is not empty, so hidden views and
		// blank labels are skipped.
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())
				&& ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
