/*
 * Request envelope pairing an RqtMsgAccount header with content typed as Object, so any payload
 * object can be attached.
 */
package com.lanrarel.qbaby.url.json;

public class RqtMsg {
	private RqtMsgAccount account;
	private Object content;

	public RqtMsgAccount getAccount() {
		return account;
	}

	public void setAccount(RqtMsgAccount account) {
		this.account = account;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}
}
