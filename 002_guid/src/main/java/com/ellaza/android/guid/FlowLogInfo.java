/*
 * Holds one step of the GUID flow for the guid.origin log: the time, the method that ran, the GUID
 * record in play, the verification result and how the GUID was made. It is a plain bean with no
 * checks, and each field stays null until set.
 */
package com.ellaza.android.guid;

/**
 * One step of the GUID flow, as written to guid.origin.
 */
public class FlowLogInfo {

	private String time;
	private String method;
	private GuidInfo guidInfo;
	private MarparSign verifyInfo;
	private String guidCreateInfo;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public GuidInfo getGuidInfo() {
		return guidInfo;
	}

	public void setGuidInfo(GuidInfo guidInfo) {
		this.guidInfo = guidInfo;
	}

	public MarparSign getVerifyInfo() {
		return verifyInfo;
	}

	public void setVerifyInfo(MarparSign verifyInfo) {
		this.verifyInfo = verifyInfo;
	}

	public String getGuidCreateInfo() {
		return guidCreateInfo;
	}

	public void setGuidCreateInfo(String guidCreateInfo) {
		this.guidCreateInfo = guidCreateInfo;
	}
}
