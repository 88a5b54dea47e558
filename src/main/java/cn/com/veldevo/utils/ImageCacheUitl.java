/*
 * Lazily created singleton that names a veldevo folder under external storage and writes bitmaps
 * there as quality-100 JPEG files.
 */
package cn.com.veldevo.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡上的图片缓存目录（单例）
 */
public class ImageCacheUitl {

	private static ImageCacheUitl instance;

	private ImageCacheUitl() {
	}

	public static ImageCacheUitl getInstetn() {
		if (instance == null) {
			instance = new ImageCacheUitl();
		}
		return instance;
	}

	/**
	 * 缓存目录，以"/"结尾
	 */
	public String getSDCarPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/veldevo/";
	}

	/**
	 * 将图片以JPEG保存到缓存目录
	 *
	 * @return 是否保存成功
	 */
	public Boolean savaImage(String fileName, Bitmap bitmap) {
		File dir = new File(getSDCarPath());
		// The result is ignored; if the folder can't be made, opening the stream fails with an
		// IOException, and the method returns false.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				// compress reports its own success, and the finally block closes the stream
				// whether or not it throws.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// I/O failures are printed and turned into false instead of being thrown.
			e.printStackTrace();
			return false;
		}
	}
}
