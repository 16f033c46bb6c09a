/*
 * Groups an Area with ad and config lists, the same list types DatabaseHelper.updateAds and
 * updateConfigs take, so they can be stored as given.
 */
package com.lanrarel.qbaby.entity;

import java.util.List;

public class Info {
	private Area area;
	private List<Ad> ads;
	private List<Config> configs;

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public List<Ad> getAds() {
		return ads;
	}

	public void setAds(List<Ad> ads) {
		this.ads = ads;
	}

	public List<Config> getConfigs() {
		return configs;
	}

	public void setConfigs(List<Config> configs) {
		this.configs = configs;
	}
}
