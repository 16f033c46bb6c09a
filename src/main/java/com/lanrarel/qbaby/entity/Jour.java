/*
 * Serializable entry holding a long id, an integer type, text, a photo list, a media url, preview
 * and duration, the posting User, the Baby and Tag it belongs to, two time strings, comment and
 * praise counts, and a visibleRange value. Every field has a getter and setter except
 * media_preview, which has only a getter and stays null unless filled reflectively.
 */
package com.lanrarel.qbaby.entity;

import java.io.Serializable;
import java.util.List;

public class Jour implements Serializable {
	/**
	 * A fixed version id, so Java serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A long, the same type JourComment uses for jId.
	 */
	private long id;
	private int type;
	private String textDesp;
	private List<Photo> photo;
	private String mediaUrl;
	private String media_preview;
	private int media_duration;
	/**
	 * When a Jour is serialized, a non-null user, baby or tag must itself be Serializable, or
	 * writeObject throws NotSerializableException; Baby already is.
	 */
	private User user;
	private Baby baby;
	private Tag tag;
	private String createTime;
	private String jourWhen;
	private int commentNum;
	private int praiseNum;
	private int visibleRange;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTextDesp() {
		return textDesp;
	}

	public void setTextDesp(String textDesp) {
		this.textDesp = textDesp;
	}

	public List<Photo> getPhoto() {
		return photo;
	}

	public void setPhoto(List<Photo> photo) {
		this.photo = photo;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getMedia_preview() {
		return media_preview;
	}

	public int getMedia_duration() {
		return media_duration;
	}

	public void setMedia_duration(int media_duration) {
		this.media_duration = media_duration;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Baby getBaby() {
		return baby;
	}

	public void setBaby(Baby baby) {
		this.baby = baby;
	}

	public Tag getTag() {
		return tag;
	}

	public void setTag(Tag tag) {
		this.tag = tag;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getJourWhen() {
		return jourWhen;
	}

	public void setJourWhen(String jourWhen) {
		this.jourWhen = jourWhen;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getVisibleRange() {
		return visibleRange;
	}

	public void setVisibleRange(int visibleRange) {
		this.visibleRange = visibleRange;
	}
}
