/*
 * Holds one show list item, and every field is kept as a String as in the sample payload,
 * including the id, the charity flag and the vote count. Any numeric use therefore needs parsing
 * by the caller. It is built empty and filled by setters, or in one step with the six-argument
 * constructor. It is Serializable so it can move between components intact.
 */
package com.pelriria.bean;

import java.io.Serializable;

public class MyShow implements Serializable {
	/**
	 * {"id" : "14","is_charity" : "0","img" : "Uploads/show/16/07/0160723124841.jpg",
		"name" : "拉手去集会的","datetime" : "","voteCount" : "3"}
	 */
	
	private static final long serialVersionUID = 4405643617147801838L;
	
	private String id;
	/**
	 * is_charity is a string flag such as "0", so comparisons must be made against strings, not
	 * ints.
	 */
	private String is_charity;
	private String img;
	private String name;
	private String datetime;
	private String voteCount;
	
	public MyShow() {
	}
	/**
	 * The arguments follow the field declaration order: id, is_charity, img, name, datetime,
	 * voteCount.
	 */
	public MyShow(String id, String is_charity, String img, String name, String datetime, String voteCount) {
		this.id = id;
		this.is_charity = is_charity;
		this.img = img;
		this.name = name;
		this.datetime = datetime;
		this.voteCount = voteCount;
	}
	
	@Override
	public String toString() {
		return "MyShow{" +
				"id='" + id + '\'' +
				", is_charity='" + is_charity + '\'' +
				", img='" + img + '\'' +
				", name='" + name + '\'' +
				", datetime='" + datetime + '\'' +
				", voteCount='" + voteCount + '\'' +
				'}';
	}

	public String getIs_charity() {
		return is_charity;
	}

	public void setIs_charity(String is_charity) {
		this.is_charity = is_charity;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getVoteCount() {
		return voteCount;
	}
	public void setVoteCount(String voteCount) {
		this.voteCount = voteCount;
	}
}
