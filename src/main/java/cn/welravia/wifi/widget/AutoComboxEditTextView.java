/*
 * Wraps an AutoCompleteTextView, inflated from a layout, inside a LinearLayout and passes adapter,
 * threshold and text calls straight to it. Only the two-argument constructor inflates the layout
 * and sets the inner view, so the forwarding methods depend on that constructor having run.
 */
package cn.welravia.wifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import cn.welravia.wifi.R;
import cn.welravia.wifi.adapter.AutoCompleteAdapter;

/**
 * 
 * 功能描述：自动完成编辑框。
 */
public class AutoComboxEditTextView extends LinearLayout {
	
	private AutoCompleteTextView mAutoCompleteTextView;

	public AutoComboxEditTextView(Context context) {
		super(context);
	}
	
	public AutoComboxEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.wifi_weight_combox, this, true);
		mAutoCompleteTextView=(AutoCompleteTextView)findViewById(R.id.auto_select_edit);
	}
	
	public void setAdapter(AutoCompleteAdapter adapter){
		mAutoCompleteTextView.setAdapter(adapter);
	}
	
	/**
	 * Number of characters the user must type before suggestions appear.
	 */
	public void setThreshold(int number){
		mAutoCompleteTextView.setThreshold(number);
	}
	
	public AutoCompleteTextView getAutoCompleteTextView(){
		return mAutoCompleteTextView;
	}
	
	public void setText(String text){
		mAutoCompleteTextView.setText(text);
	}
	
	/**
	 * Converts the editable content to a plain String.
	 */
	public String getText(){
		return mAutoCompleteTextView.getText().toString();
	}

}
