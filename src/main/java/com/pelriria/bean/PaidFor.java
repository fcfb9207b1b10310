/*
 * Holds a payer's name, phone and state as strings. It does not implement Serializable, so Java
 * serialization of it fails with NotSerializableException.
 */
package com.pelriria.bean;

/**
 * 
 * 代付款的人
 *
 */
public class PaidFor {

	private String paidName;
	private String paidPhone;
	/**
	 * paidState is free text; nothing here limits its values.
	 */
	private String paidState;

	public PaidFor() {
	}

	public String getPaidName() {
		return paidName;
	}

	public void setPaidName(String paidName) {
		this.paidName = paidName;
	}

	public String getPaidPhone() {
		return paidPhone;
	}

	public void setPaidPhone(String paidPhone) {
		this.paidPhone = paidPhone;
	}

	public String getPaidState() {
		return paidState;
	}

	public void setPaidState(String paidState) {
		this.paidState = paidState;
	}

	@Override
	public String toString() {
		return "PaidFor{" +
				"paidName='" + paidName + '\'' +
				", paidPhone='" + paidPhone + '\'' +
				", paidState='" + paidState + '\'' +
				'}';
	}

	/**
	 * The argument order matches the field order: name, phone, state.
	 */
	public PaidFor(String paidName, String paidPhone, String paidState) {

		this.paidName = paidName;
		this.paidPhone = paidPhone;
		this.paidState = paidState;
	}

}
