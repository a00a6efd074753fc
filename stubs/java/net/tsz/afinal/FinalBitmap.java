// Stand-in for afinal's FinalBitmap (net.tsz.afinal): create, and display, which hands on to Universal-Image-Loader
// (the ad banner activity.lawyer.MyAdGallery shows its images through it).
package net.tsz.afinal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {
	private static FinalBitmap mFinalBitmap;

	public static synchronized FinalBitmap create(Context ctx) {
		if (mFinalBitmap == null) {
			mFinalBitmap = new FinalBitmap();
		}
		return mFinalBitmap;
	}

	public void display(View imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, (ImageView) imageView);
	}
}
