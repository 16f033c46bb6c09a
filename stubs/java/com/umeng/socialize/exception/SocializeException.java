// Stand-in for the Umeng social SDK class of this name: an error of the social service.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	public SocializeException(String msg) {
		super(msg);
	}
}
