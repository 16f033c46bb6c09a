/*
 * A name and value pair; value has only a getter, so it is filled only reflectively.
 */
package com.lanrarel.qbaby.entity;

public class Config {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}
}
