/*
 * Collects the data for one show entry: text fields for count, title, limit, role summary,
 * datetime, status and QR codes, int flags and counts, an end time, and two lists of nested role
 * and participant objects. Everything is set through setters after the implicit no-arg
 * constructor, and no method derives one field from another. The nested types are inner,
 * non-static classes, so each one must be created from an existing ManageShow, and serializing one
 * also writes that outer object.
 */
package com.pelriria.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ManageShow implements Serializable {

	private static final long serialVersionUID = 3686516879336415897L;
	/**
	 *{ "count" : "122",
			"title" : "...",
			"limit" : "1-20",
			"allowedRolesString" : "演员（口播、艺人、主持、配音）",
			"allowedRolesArray" : [ { "role" : "1", "name" : "演员（口播、艺人、主持、配音）", "selected"
			: "0" }, { "role" : "3", "name" : "模特", "selected" : "0" }, { "role" : "4", "name" : "网红", "selected" : "0" },
			{ "role" : "5", "name" : "特约（微商、达人、专家、名模、优雅YUAN）", "selected" : "0" }, { "role" : "6", "name" : "素人", "selected" : "0" } ],
			"datetime" : "报名截止：2016-12-29 12:30\n演出日期：2017-01-07 12:30",
			"isParticiated" : "0", "manageStatus" : "进行中···",
			"particPantsList" :
			[ { "name" : "...", "avatar" : "....jpg" } ],
			"qrcode" : "...",
			"inviteQrcode" : "..."
		}
	 */
	private String count;
	private String title;
	/**
	 * limit stays a raw string, such as the sample's range form; nothing here splits it into
	 * numbers.
	 */
	private String limit;
	private String allowedRolesString;
	/**
	 * datetime holds display text that can contain a newline between two labelled dates; nothing
	 * in this class parses it.
	 */
	private String datetime;
	/**
	 * is_verify is an int flag that defaults to 0, and toString leaves it out.
	 */
	private int is_verify;
	
	public int getIs_verify() {
		return is_verify;
	}

	public void setIs_verify(int is_verify) {
		this.is_verify = is_verify;
	}

	/**
	 * Returns the stored list itself, so a caller's edits change this bean's roles directly.
	 */
	public ArrayList<AllowedRoles> getRolesArrayList() {
		return rolesArrayList;
	}

	/**
	 * Returns 0 if it was never set; the class neither converts nor checks the value.
	 */
	public long getInvite_endtime() {
		return invite_endtime;
	}

	public void setInvite_endtime(long invite_endtime) {
		this.invite_endtime = invite_endtime;
	}

	public void setRolesArrayList(ArrayList<AllowedRoles> rolesArrayList) {
		this.rolesArrayList = rolesArrayList;
	}

	/**
	 * Stays null until setRolesArrayList is called, because the bean never creates an empty list;
	 * readers must handle null.
	 */
	private ArrayList<AllowedRoles> rolesArrayList;
	private String isParticiated;
	private String manageStatus;
	/**
	 * The participant list follows the same rule: it is null until it is set and is returned by
	 * reference.
	 */
	private ArrayList<ParticiPants> particPantsList ;
	private String qrcode;
	private String inviteQrcode;
	private long invite_endtime;
	
	public ArrayList<ParticiPants> getParticPantsList() {
		return particPantsList;
	}

	public void setParticPantsList(ArrayList<ParticiPants> particPantsList) {
		this.particPantsList = particPantsList;
	}

	/**
	 * deal_num defaults to 0 and, like the lists and the end time, does not appear in toString.
	 */
	private int deal_num;
	
	public int getDeal_num() {
		return deal_num;
	}

	public void setDeal_num(int deal_num) {
		this.deal_num = deal_num;
	}

	/**
	 * Prints only the string fields; is_verify, deal_num, invite_endtime and both lists are left
	 * out, so log output does not show them.
	 */
	@Override
	public String toString() {
		return "ManageShow{" +
				"count='" + count + '\'' +
				", title='" + title + '\'' +
				", limit='" + limit + '\'' +
				", allowedRolesString='" + allowedRolesString + '\'' +
				", datetime='" + datetime + '\'' +
				", isParticiated='" + isParticiated + '\'' +
				", manageStatus='" + manageStatus + '\'' +
				", qrcode='" + qrcode + '\'' +
				", inviteQrcode='" + inviteQrcode + '\'' +
				'}';
	}

	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLimit() {
		return limit;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getAllowedRolesString() {
		return allowedRolesString;
	}

	public void setAllowedRolesString(String allowedRolesString) {
		this.allowedRolesString = allowedRolesString;
	}

	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getIsParticiated() {
		return isParticiated;
	}
	public void setIsParticiated(String isParticiated) {
		this.isParticiated = isParticiated;
	}
	public String getManageStatus() {
		return manageStatus;
	}
	public void setManageStatus(String manageStatus) {
		this.manageStatus = manageStatus;
	}


	public String getQrcode() {
		return qrcode;
	}
	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}
	public String getInviteQrcode() {
		return inviteQrcode;
	}
	public void setInviteQrcode(String inviteQrcode) {
		this.inviteQrcode = inviteQrcode;
	}
	
	/**
	 * A non-static inner class, so it is built as outer.new AllowedRoles() from an existing
	 * ManageShow, and Java serialization of it also writes that enclosing instance. Its fields are
	 * public in addition to having accessors.
	 */
	public class  AllowedRoles implements Serializable{
		 public int role;
		 public String name;
		 /**
		  * selected is an int that defaults to 0, the unselected value in the sample.
		  */
		 public int selected;
		public int getRole() {
			return role;
		}
		public void setRole(int role) {
			this.role = role;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getSelected() {
			return selected;
		}
		public void setSelected(int selected) {
			this.selected = selected;
		}
		@Override
		public String toString() {
			return "AllowedRoles{" +
					"role='" + role + '\'' +
					", name='" + name + '\'' +
					", selected='" + selected + '\'' +
					'}';
		}
	}
	
	/**
	 * Also a non-static inner class, with the same enclosing-instance rule as AllowedRoles; it
	 * holds only a display name and an avatar path.
	 */
	public class ParticiPants implements Serializable{
		 private String name;
		 private String avatar;
		
		@Override
		public String toString() {
			return "ManageShow{" +
					"name='" + name + '\'' +
					", avatar='" + avatar + '\'' +
					'}';
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
	}
}
