package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK: a medium given as bytes (an image).
 */
public class UMRichMedia implements UMediaObject {

	private final byte[] data;
	private final MediaType type;

	public UMRichMedia(byte[] data, MediaType type) {
		this.data = data;
		this.type = type;
	}
}
