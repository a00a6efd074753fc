/*
 * Makes a red oval badge and wraps the target in a new FrameLayout that takes the target's old
 * slot and layout, with the badge at its top-right. The badge starts hidden; show and hide only
 * switch its visibility.
 */
package com.altalix.goodlawyer.pub;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 显示在目标控件右上角的红色小圆点（新消息提示）。创建时把目标放进一个 FrameLayout，
 * 小圆点叠在它上面，默认隐藏。
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.RED);
		setBackground(dot);
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		setVisibility(View.GONE);
		// If the target has no ViewGroup parent yet, no wrapping happens and the badge is never
		// attached, so create the badge only after the target is in a layout.
		ViewParent parent = target.getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			group.removeView(target);
			FrameLayout container = new FrameLayout(context);
			// The container must take the target's old layout params before the target gets new
			// ones, or the original size and position would be lost.
			container.setLayoutParams(target.getLayoutParams());
			target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(target);
			container.addView(this);
			group.addView(container, index);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
