package com.ellaza.android.guid;

/**
 * The hardware check record: the device key it was written on, the last GUID and how that GUID
 * was made. found tells whether a stored record was read.
 */
public class CheckInfo {

	String checkKey;
	String guid;
	String createInfo;
	boolean found;

	public boolean isFileExists() {
		return found;
	}

	public String getMarparSign() {
		return checkKey;
	}

	public void setMarparSign(String checkKey) {
		this.checkKey = checkKey;
	}

	public void setLastGuidInfo(String guid) {
		this.guid = guid;
	}

	public String getGuidCreateInfo() {
		return createInfo;
	}

	public void setGuidCreateInfo(String createInfo) {
		this.createInfo = createInfo;
	}
}
