/*
 * Image helpers that shrink a bitmap until its compressed size fits a limit in KB, and decode a
 * file with a sample rate. They also turn a file or content Uri into a filesystem path by way of
 * the media store's data column.
 */
package com.altalix.goodlawyer.pub;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

/**
 * 图片文件操作
 */
public class FileOperator {

	/**
	 * 把图片缩小到压缩后不超过 maxSize KB。format 以 png 结尾时按 PNG 计算大小，否则按 JPEG。
	 */
	public static Bitmap imageZoom(Bitmap bitmap, float maxSize, String format) {
		Bitmap.CompressFormat compressFormat = format != null && format.toLowerCase().endsWith("png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Compresses once at quality 100 only to measure the size; the bytes themselves are
		// discarded.
		bitmap.compress(compressFormat, 100, baos);
		float size = baos.toByteArray().length / 1024f;
		if (size <= maxSize) {
			return bitmap;
		}
		// 宽高按面积比例缩小
		double scale = Math.sqrt(size / maxSize);
		// Max with 1 keeps each side at least one pixel, because createScaledBitmap rejects zero
		// sizes.
		int width = Math.max(1, (int) (bitmap.getWidth() / scale));
		int height = Math.max(1, (int) (bitmap.getHeight() / scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 按采样率 inSampleSize 读取图片文件
	 */
	public static Bitmap imageZoom(String path, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 reads every fourth pixel in each direction, so a 4000x3000 file loads
		// as 1000x750.
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 取得 Uri 对应的文件路径
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme, or with a file scheme, already holds the path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String data = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				// Leaves data null when the provider has no data column or the query returns no
				// row. Any scheme other than file or content also ends with null.
				if (dataIndex >= 0 && cursor.moveToFirst()) {
					data = cursor.getString(dataIndex);
				}
				cursor.close();
			}
		}
		return data;
	}
}
