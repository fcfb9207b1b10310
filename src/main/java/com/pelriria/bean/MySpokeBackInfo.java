/*
 * Holds one user's due, paid and total amounts, rank, uid and join time as raw strings, as in the
 * sample. A value such as "1233283.8" keeps its exact text, so any arithmetic needs parsing by the
 * caller. It is filled by setters after the empty constructor or all at once, and is Serializable.
 */
package com.pelriria.bean;

import java.io.Serializable;

public class MySpokeBackInfo implements Serializable {
	

	private static final long serialVersionUID = -4011862746812324658L;
	/**
		"dueNum" : "1233283.8",
		"uid" : "184",
		"rank" : "4",
		"paidNum" : "3485.99",
		"total" : "1236769.8",
		"joinTime" : "13221321"
	 */
	
	private String dueNum;
	private String uid;
	private String rank;
	private String paidNum;
	private String total;
	/**
	 * joinTime is text too; this class does not interpret its unit or format.
	 */
	private String joinTime;
	
	@Override
	public String toString() {
		return "MySpokeBackInfo{" +
				"dueNum='" + dueNum + '\'' +
				", uid='" + uid + '\'' +
				", rank='" + rank + '\'' +
				", paidNum='" + paidNum + '\'' +
				", total='" + total + '\'' +
				", joinTime='" + joinTime + '\'' +
				'}';
	}

	public MySpokeBackInfo() {
	}
	/**
	 * The parameters are in alphabetical order (dueNum, joinTime, paidNum, rank, total, uid),
	 * which differs from both the field order and the toString order. All six are Strings, so a
	 * swapped pair compiles and silently stores the wrong values.
	 */
	public MySpokeBackInfo(String dueNum, String joinTime, String paidNum, String rank, String total, String uid) {
		
		this.dueNum = dueNum;
		this.joinTime = joinTime;
		this.paidNum = paidNum;
		this.rank = rank;
		this.total = total;
		this.uid = uid;
	}
	public String getDueNum() {
		return dueNum;
	}
	public void setDueNum(String dueNum) {
		this.dueNum = dueNum;
	}
	public String getJoinTime() {
		return joinTime;
	}
	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}
	public String getPaidNum() {
		return paidNum;
	}
	public void setPaidNum(String paidNum) {
		this.paidNum = paidNum;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	
}
