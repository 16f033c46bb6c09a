/*
 * Mutable bean with getter and setter pairs for two int increments, an action string and a long
 * jId. Its first three fields share names and types with those of RpsMsgAccount, which adds a
 * result string in place of jId.
 */
package com.lanrarel.qbaby.entity;

public class ScoresResult {
	private int addCoins;
	private int addLevelScores;
	private String action;
	private long jId;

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

	public long getjId() {
		return jId;
	}

	public void setjId(long jId) {
		this.jId = jId;
	}
}
