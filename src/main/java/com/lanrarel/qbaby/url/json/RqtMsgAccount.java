/*
 * Request header with client origin, version and model, a device id, an action, the screen
 * resolution, a user name, password and id, and a third-party origin and id. Origin, version and
 * model have setters but no getters.
 */
package com.lanrarel.qbaby.url.json;

public class RqtMsgAccount {
	private String origin;
	private String version;
	private String model;
	private String deviceId;
	private String action;
	/**
	 * Has the same int[] type as ParameterConfig.resolution.
	 */
	private int[] resolution;
	private String userName;
	/**
	 * Stored as given, with no transformation in this class.
	 */
	private String userPsd;
	/**
	 * An int, so an unset id reads as 0, while the unset string credentials read as null.
	 */
	private int userId;
	private String thirdOrigin;
	private String thirdId;

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int[] getResolution() {
		return resolution;
	}

	/**
	 * Keeps the caller's array rather than a copy, so later changes to that array show here.
	 */
	public void setResolution(int[] resolution) {
		this.resolution = resolution;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPsd() {
		return userPsd;
	}

	public void setUserPsd(String userPsd) {
		this.userPsd = userPsd;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getThirdOrigin() {
		return thirdOrigin;
	}

	public void setThirdOrigin(String thirdOrigin) {
		this.thirdOrigin = thirdOrigin;
	}

	public String getThirdId() {
		return thirdId;
	}

	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}
}
