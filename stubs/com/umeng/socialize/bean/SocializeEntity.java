package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK: the shared entity of a service descriptor.
 */
public class SocializeEntity {

	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
