/*
 * Mutable holder for one file's state code, name, path, size and checked flag, each read and
 * written through a plain getter and setter with no validation.
 */
package com.quatevex.libvideorecord;

public class FileInfo {
	/**
	 * Starts at 0 explicitly; the other fields keep Java defaults (null, 0, false) until their
	 * setters run.
	 */
	private int nState = 0;
	private String sFilename;
	private String sPath;
	private int nSize;
	private boolean bChecked;
	
	public FileInfo() {
	}

	public int getnState() {
		return nState;
	}

	public void setnState(int nState) {
		this.nState = nState;
	}

	public String getsFilename() {
		return sFilename;
	}

	public void setsFilename(String sFilename) {
		this.sFilename = sFilename;
	}

	public String getsPath() {
		return sPath;
	}

	public void setsPath(String sPath) {
		this.sPath = sPath;
	}

	public int getnSize() {
		return nSize;
	}

	public void setnSize(int nSize) {
		this.nSize = nSize;
	}

	public boolean isChecked() {
		return bChecked;
	}

	public void setbChecked(boolean bChecked) {
		this.bChecked = bChecked;
	}
}
