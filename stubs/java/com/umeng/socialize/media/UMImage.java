// Stand-in for Umeng social's UMImage (com.umeng.socialize.media): an image to share, from a resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final int mResId;

	public UMImage(Context context, int resId) {
		mResId = resId;
	}
}
