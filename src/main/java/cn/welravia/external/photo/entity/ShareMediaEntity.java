/*
 * Holds one mutable flag saying whether a share platform is selected.
 */
package cn.welravia.external.photo.entity;

/**
 * 分享平台：是否选中分享
 */
public class ShareMediaEntity {

	private boolean share;

	public boolean isShare() {
		return share;
	}

	public void setShare(boolean share) {
		this.share = share;
	}
}
