/*
 * Response envelope made of an RpsMsgAccount header and content left as a Gson JsonElement. The
 * caller decides what type the content is read as.
 */
package com.lanrarel.qbaby.url.json;

import com.google.gson.JsonElement;

public class RpsMsg {
	private RpsMsgAccount account;
	private JsonElement content;

	public RpsMsgAccount getAccount() {
		return account;
	}

	public void setAccount(RpsMsgAccount account) {
		this.account = account;
	}

	public JsonElement getContent() {
		return content;
	}

	public void setContent(JsonElement content) {
		this.content = content;
	}
}
