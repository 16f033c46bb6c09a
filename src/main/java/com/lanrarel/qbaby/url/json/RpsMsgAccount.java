/*
 * Response header holding a result string plus the addCoins, addLevelScores and action fields that
 * ScoresResult also carries. Until they are set, the ints read 0 and the strings read null.
 */
package com.lanrarel.qbaby.url.json;

public class RpsMsgAccount {
	private String result;
	private int addCoins;
	private int addLevelScores;
	private String action;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getAddCoins() {
		return addCoins;
	}

	public void setAddCoins(int addCoins) {
		this.addCoins = addCoins;
	}

	public int getAddLevelScores() {
		return addLevelScores;
	}

	public void setAddLevelScores(int addLevelScores) {
		this.addLevelScores = addLevelScores;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
