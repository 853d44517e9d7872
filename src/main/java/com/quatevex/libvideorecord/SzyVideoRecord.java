/*
 * Stateless launcher that opens the recording or upload screen from a caller-supplied Activity
 * through an explicit Intent.
 */
package com.quatevex.libvideorecord;

import android.app.Activity;
import android.content.Intent;

public class SzyVideoRecord {
	
	public SzyVideoRecord(){
		
	}
	
	public void startRecord(Activity pActivity){
		Intent nIntent = new Intent();
		nIntent.setClass(pActivity, VideoRecordActivity.class);
		pActivity.startActivity(nIntent);
		
	}
	
	public void startUpload(Activity pActivity,String sUserid){
		Intent nIntent = new Intent();
		// Only the upload screen gets extra data: the user id, under the "userid" key.
		nIntent.putExtra("userid", sUserid);
		nIntent.setClass(pActivity, UploadFileActivity.class);
		pActivity.startActivity(nIntent);
	}
}
