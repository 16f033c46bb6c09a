package com.lanrarel.qbaby.entity;

import java.io.Serializable;

public class Area implements Serializable {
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

	public void setdWeather(String dWeather) {
		this.dWeather = dWeather;
	}

	public String getdWindDir() {
		return dWindDir;
	}

	public void setdWindDir(String dWindDir) {
		this.dWindDir = dWindDir;
	}

	public String getdWindP() {
		return dWindP;
	}

	public void setdWindP(String dWindP) {
		this.dWindP = dWindP;
	}

	public String getdTemp() {
		return dTemp;
	}

	public void setdTemp(String dTemp) {
		this.dTemp = dTemp;
	}

	public String getnWeather() {
		return nWeather;
	}

	public void setnWeather(String nWeather) {
		this.nWeather = nWeather;
	}

	public String getnWindDir() {
		return nWindDir;
	}

	public void setnWindDir(String nWindDir) {
		this.nWindDir = nWindDir;
	}

	public String getnWindP() {
		return nWindP;
	}

	public void setnWindP(String nWindP) {
		this.nWindP = nWindP;
	}

	public String getnTemp() {
		return nTemp;
	}

	public void setnTemp(String nTemp) {
		this.nTemp = nTemp;
	}
}
