package com.lanrarel.qbaby.entity;

import java.util.List;

public class InfoLogin {
	private User user;
	private List<Ad> ads;
	private List<Config> configs;
	private List<Tag> tags;
	private Relationship defaultBaby;
	private Area area;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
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

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	public Relationship getDefaultBaby() {
		return defaultBaby;
	}

	public void setDefaultBaby(Relationship defaultBaby) {
		this.defaultBaby = defaultBaby;
	}

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}
}
