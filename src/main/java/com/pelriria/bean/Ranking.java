/*
 * Pairs a SpokeBackUser with a Rank in one Serializable object. Both references are stored as
 * given and may be null. toString uses each part's own toString and prints "null" for a part that
 * is not set.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * 
 *	排行榜首页上半部分信息
 */
public class Ranking implements Serializable {

	private static final long serialVersionUID = -4331623175524254818L;


	private SpokeBackUser back;
	private Rank rank;
	
	public Ranking() {
	}

	public Ranking(SpokeBackUser back, Rank rank) {
		this.back = back;
		this.rank = rank;
	}

	public SpokeBackUser getBack() {
		return back;
	}

	public void setBack(SpokeBackUser back) {
		this.back = back;
	}

	public Rank getRank() {
		return rank;
	}

	public void setRank(Rank rank) {
		this.rank = rank;
	}

	@Override
	public String toString() {
		return "Ranking{" +
				"back=" + back +
				", rank=" + rank +
				'}';
	}
}
