/*
 * Moves a cursor image under the two history tabs and tells the activity which type to load when
 * the page changes. The constructor uses the cursor bitmap width and the screen width to work out
 * a side margin and places the cursor under the first tab. onPageSelected animates between
 * positions derived from that margin and width, then sets the activity's type (10 for page 0, 2
 * for page 1) and requests that type's history. The context must be a DialogueHistoryActivity,
 * because it is cast to one.
 */
package com.altalix.goodlawyer.activity.consult;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.altalix.goodlawyer.R;

public class DialogueHistoryOnPageChangeListener implements ViewPager.OnPageChangeListener
{
	
    private Matrix matrix = new Matrix();
    /**
     * Page the cursor is under; it is the start point of the next animation.
     */
    private int currentItem;
    private int offSet;
    private int bmWidth;
    private Bitmap cursor;
    private Animation animation;
    private ImageView imageView;
    private Context context;
    private DialogueHistoryActivity dialogueHistory;
    
    public DialogueHistoryOnPageChangeListener(Context context,ImageView imageView,String userId,String selectPhoneTime,String selectTextTime){
    	this.imageView=imageView;
    	this.context=context;
    	// Any other context type throws ClassCastException here.
    	dialogueHistory=(DialogueHistoryActivity) context;
    	initeCursor();
    }

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
		
	}

	@Override
	public void onPageSelected(int arg0)
	{
		switch (arg0) {
		case 0:
			if (currentItem == 1) {
				// Page 1 sits one half-screen further right, at 2*offSet + bmWidth.
				animation = new TranslateAnimation(offSet * 2 + bmWidth, 0, 0, 0);
			} else if (currentItem == 2) {
				animation = new TranslateAnimation(offSet * 4 + bmWidth*2, 0, 0, 0);
			}
			// The type is set before loading, so both the request and its response use text.
			dialogueHistory.setCurrentPageNo(10);
			dialogueHistory.loadData(0, Integer.MAX_VALUE);
			break;
		case 1:
			if (currentItem == 0) {
				animation = new TranslateAnimation(0, offSet * 2 + bmWidth, 0, 0);
			} else if (currentItem == 2) {
				animation = new TranslateAnimation(offSet * 4 + bmWidth*2, offSet * 2 + bmWidth, 0, 0);
			}
			dialogueHistory.setCurrentPageNo(2);
			dialogueHistory.loadData(0, Integer.MAX_VALUE);
			break;
		default:
			break;
		}
		
		currentItem = arg0;
		animation.setDuration(500);
		// Each animation is built from a fixed start position, so it runs 500 ms and stays at its
		// end.
		animation.setFillAfter(true);// True:图片停在动画结束位置
        imageView.startAnimation(animation);
	}
	
	private void initeCursor(){
        cursor = BitmapFactory.decodeResource(context.getResources(), R.drawable.consult_dialogue_viewpage_topimg);
        bmWidth = cursor.getWidth();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        
        // Each half-screen is 2*offSet + bmWidth wide. For example, a 1080 px screen and a 140 px
        // bitmap give (1080 - 280) / 4 = 200, so a page change shifts the cursor 540 px.
        offSet = (dm.widthPixels - bmWidth*2) / 4;
        // Shifting by offSet centres the cursor in the first half.
        matrix.setTranslate(offSet, 0);
        imageView.setImageMatrix(matrix);
        currentItem = 0;
	}
    
}
