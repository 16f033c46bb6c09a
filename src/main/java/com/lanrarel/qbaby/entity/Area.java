/*
 * Holds an area id and name with eight weather strings. Only id and name have setters, so the d-
 * and n-prefixed strings stay null unless filled reflectively, as Gson's field-based parsing does.
 */
package com.lanrarel.qbaby.entity;

import java.io.Serializable;

public class Area implements Serializable {
	/**
	 * A fixed version id, so Java serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String dWeather;
	private String dWindDir;
	private String dWindP;
	private String dTemp;
	private String nWeather;
	private String nWindDir;
	private String nWindP;
	private String nTemp;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getdWeather() {
		return dWeather;
	}

	public String getdWindDir() {
		return dWindDir;
	}

	public String getdWindP() {
		return dWindP;
	}

	public String getdTemp() {
		return dTemp;
	}

	public String getnWeather() {
		return nWeather;
	}

	public String getnWindDir() {
		return nWindDir;
	}

	public String getnWindP() {
		return nWindP;
	}

	public String getnTemp() {
		return nTemp;
	}
}
