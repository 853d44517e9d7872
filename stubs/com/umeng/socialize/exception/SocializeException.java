package com.umeng.socialize.exception;

/**
 * Stand-in for the Umeng social share SDK: a failed sign-in or share.
 */
public class SocializeException extends RuntimeException {

	public SocializeException(String message) {
		super(message);
	}
}
