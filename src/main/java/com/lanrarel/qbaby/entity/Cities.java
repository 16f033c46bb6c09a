/*
 * Wraps the city list that DatabaseHelper.getCities returns.
 */
package com.lanrarel.qbaby.entity;

import java.util.List;

public class Cities {
	private List<City> cities;

	public List<City> getCities() {
		return cities;
	}

	public void setCities(List<City> cities) {
		this.cities = cities;
	}

	/**
	 * A null list counts as zero cities rather than throwing.
	 */
	public int getTotalCount() {
		return cities == null ? 0 : cities.size();
	}
}
