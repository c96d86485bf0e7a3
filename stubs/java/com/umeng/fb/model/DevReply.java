package com.umeng.fb.model;

/**
 * Stand-in for the Umeng feedback SDK (not served): a reply written by the developer.
 */
public class DevReply extends Reply {

	public DevReply(String content) {
		super(content);
	}
}
