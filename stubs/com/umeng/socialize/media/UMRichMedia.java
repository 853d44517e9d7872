package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK: a medium given as bytes (an image).
 */
public class UMRichMedia implements UMediaObject {

	/**
	 * The bytes are ignored in this stub, unlike the Umeng SDK, which keeps the image to share.
	 */
	public UMRichMedia(byte[] data, MediaType type) {
	}
}
