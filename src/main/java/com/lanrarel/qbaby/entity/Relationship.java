/*
 * Serializable link between a Baby and a User, with role type and name strings and the integer
 * flags isCreater, isFamily and isParent, each with a getter and setter. InfoLogin carries one of
 * these as defaultBaby.
 */
package com.lanrarel.qbaby.entity;

import java.io.Serializable;

public class Relationship implements Serializable {
	private static final long serialVersionUID = 1L;
	private Baby baby;
	/**
	 * When serialized, a non-null user must itself be Serializable, or writeObject throws
	 * NotSerializableException; Baby already is.
	 */
	private User user;
	private String roleType;
	private String roleName;
	private int isCreater;
	private int isFamily;
	private int isParent;

	public Baby getBaby() {
		return baby;
	}

	public void setBaby(Baby baby) {
		this.baby = baby;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getIsCreater() {
		return isCreater;
	}

	public void setIsCreater(int isCreater) {
		this.isCreater = isCreater;
	}

	public int getIsFamily() {
		return isFamily;
	}

	public void setIsFamily(int isFamily) {
		this.isFamily = isFamily;
	}

	public int getIsParent() {
		return isParent;
	}

	public void setIsParent(int isParent) {
		this.isParent = isParent;
	}
}
