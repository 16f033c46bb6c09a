/*
 * Serializable holder of a string list with only a getter, so the list is filled reflectively or
 * stays null.
 */
package com.lanrarel.qbaby.entity;

import java.io.Serializable;
import java.util.List;

public class MediaSource implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> subList;

	public List<String> getSubList() {
		return subList;
	}
}
