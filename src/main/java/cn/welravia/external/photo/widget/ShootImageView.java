/*
 * An ImageView that also keeps the last Bitmap passed to setImageBitmap and a flag that callers
 * read as upload success; setImageBitmap sets both, and the setters let callers change each one on
 * its own.
 */
package cn.welravia.external.photo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShootImageView extends ImageView{

	//是否上传成功
	private boolean isSuccess = false;
	//存放对应的Bitmap
	private Bitmap bitmap = null;
	
	
	
	public ShootImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
	}
	
	public ShootImageView(Context context) {
		super(context);
		
	}
	
	/**
	 * 设置Bitmap
	 */
	@Override
	public  void setImageBitmap(Bitmap bm){
		//设置上传成功
		setSuccess(true);
		// The Bitmap is stored before it is displayed, and the flag is set to true even when bm is
		// null.
		setBitmap(bm);
		super.setImageBitmap(bm);
	}

	
	/**
	 * 是否上传成功
	 * @return
	 */
	public boolean isSuccess() {
		return isSuccess;
	}

	/**
	 * 设置上传是否成功
	 * @param isSuccess
	 */
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	/**
	 * 获取Bitmap
	 * @return
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * 设置Bitmap
	 * @param bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	
	
}
