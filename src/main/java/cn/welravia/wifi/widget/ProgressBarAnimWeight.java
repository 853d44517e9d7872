/*
 * Loading widget that inflates a layout with an image and a title, plays a frame animation as the
 * image background in a loop, and lets callers change the message or swap the animation. The
 * one-argument constructor inflates nothing, so both setters depend on the two-argument
 * constructor having set the views.
 */
package cn.welravia.wifi.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wifi.R;

/**
 * 功能：Progress Anim Layout布局封装到LinearLayout,并提供setter方法修改对应的控件值(可自定义设置图片Anim)
 */
public class ProgressBarAnimWeight extends LinearLayout {
	
	private ImageView imageView;
	private AnimationDrawable animationDrawable;
	private TextView textView;

	public ProgressBarAnimWeight(Context context) {
		super(context, null);
	}

	public ProgressBarAnimWeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.wifi_weight_progress_anim, this, true);
		imageView = (ImageView) findViewById(R.id.image_view);
		// The background is cast to AnimationDrawable next, so this resource must be a frame
		// animation list.
		imageView.setBackgroundResource(R.anim.progressbar_animation);
		animationDrawable = (AnimationDrawable) imageView.getBackground();
		// Posted to the view's queue, so the animation starts after construction has finished
		// rather than inside it.
		imageView.post(new Runnable() {
			@Override
			public void run() {
				// Not one-shot, so the frames repeat until the view goes away.
				animationDrawable.setOneShot(false);
				animationDrawable.run();
			}
		});
		textView = (TextView) findViewById(R.id.wifi_progress_bar_title);
	}

	public void setMessage(String messageStr) {
		textView.setText(messageStr);
	}
	
	public void setImageAnim(int resId){
		// Replaces the background and starts the new animation at once, without posting; resId
		// must also be a frame animation list.
		imageView.setBackgroundResource(resId);
		animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.setOneShot(false);
		animationDrawable.run();
	}
}
