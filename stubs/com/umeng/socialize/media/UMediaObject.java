package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK: a medium attached to a share.
 */
public interface UMediaObject {

	enum MediaType {
		IMAGE
	}
}
