/*
 * Inflates a row with a head text, a body image and a tail text into this LinearLayout. The body
 * image is hidden at construction, and setBodyLenth does not change it, so only the head and tail
 * texts appear. Only the XML-inflation constructor exists.
 */
package com.altalix.goodlawyer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;

public class EvaluationNumberProgressView extends LinearLayout {
	
	private TextView headTextView,tailTextView;
	private ImageView bodyImageView;
	
	public EvaluationNumberProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the inflated children become direct children of this view, and
		// findViewById below finds them.
		LayoutInflater.from(context).inflate(R.layout.view_evaluation_number_progress, this, true);
		
		headTextView = (TextView)findViewById(R.id.header);
		bodyImageView = (ImageView)findViewById(R.id.body);
		tailTextView = (TextView)findViewById(R.id.tail);
		
		bodyImageView.setVisibility(View.GONE);
		
	}
	
	public void setHeadText(String head){
		headTextView.setText(head);
	}
	
	public void setBodyLenth(){
		
	}
	
	public void setTailText(String tail){
		tailTextView.setText(tail);
	}
}
