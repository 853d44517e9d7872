/*
 * Checks external storage state, gives its root path, and writes a bitmap into a folder there as
 * PNG or JPEG.
 */
package cn.welravia.wisdom.tools;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡工具类
 */
public class SdCardTool {

	/** SD卡是否挂载 */
	public static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡根目录（不带末尾的/） */
	public static String getSdcardDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 保存图片到dir/fileName（.png存PNG，其余存JPEG），失败返回null
	 */
	public static File save(Bitmap bitmap, String dir, String fileName) throws IOException {
		File folder = new File(dir);
		// Creates missing parent folders and returns null when the folder cannot be made; an
		// existing file with the same name is overwritten.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			return null;
		}
		File file = new File(folder, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Format follows the extension, case-insensitively: "a.PNG" is PNG, while "a.jpg" or
			// no extension is JPEG at quality 90; PNG ignores the quality.
			boolean png = fileName.toLowerCase().endsWith(".png");
			if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
		} finally {
			// In finally, so the stream is closed even when compress fails or throws.
			out.close();
		}
		return file;
	}
}
