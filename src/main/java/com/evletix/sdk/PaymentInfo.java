/*
 * A plain holder for one payment's string fields, read and written through getters and setters
 * with no checks or conversion.
 */
package com.evletix.sdk;

public class PaymentInfo {
	/**
	 * The amount is kept as text, so a value such as "6" or "6.00" passes through unchanged.
	 */
	private String amount;
	private String expand;
	private String payTip;
	private String appid;
	private String uid;
	private String feeid;
	private String feeName;
	private String channel;
	private String orderid;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getExpand() {
		return expand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}

	public String getPayTip() {
		return payTip;
	}

	public void setPayTip(String payTip) {
		this.payTip = payTip;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFeeid() {
		return feeid;
	}

	public void setFeeid(String feeid) {
		this.feeid = feeid;
	}

	public String getFeeName() {
		return feeName;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
}
