/*
 * Holds a link's show id, sid, charity flag, vote count, period, rank and gap as ints, plus a url
 * string. It has only the implicit no-arg constructor, so it starts empty and is filled through
 * setters. Every int field reads 0 until it is set.
 */
package com.pelriria.bean;

import java.io.Serializable;

public class LinkExtraType implements Serializable {
	
	private static final long serialVersionUID = -211076546469743891L;
	/**
	 * 	"show_id" : "1",
		"sid" : "1",
		"is_charity" : "0",
		"vote_count" : "306",
		"period" : "1",
		"rank" : "0",
		"gap" : "0",
		"url" : ""
	 */
	private int show_id;
	private int sid;
	/**
	 * is_charity is an int flag here; an unfilled bean reads 0, the same value as in the sample.
	 */
	private int is_charity;
	private int vote_count;
	/**
	 * url is the only reference field, so it is the only one that can be null; every other field
	 * defaults to 0.
	 */
	private String url;
	private int period;
	private int rank;
	private int gap;
	
	public int getShow_id() {
		return show_id;
	}
	public void setShow_id(int show_id) {
		this.show_id = show_id;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public int getIs_charity() {
		return is_charity;
	}
	public void setIs_charity(int is_charity) {
		this.is_charity = is_charity;
	}
	public int getVote_count() {
		return vote_count;
	}
	public void setVote_count(int vote_count) {
		this.vote_count = vote_count;
	}
	public int getPeriod() {
		return period;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getGap() {
		return gap;
	}
	public void setGap(int gap) {
		this.gap = gap;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
