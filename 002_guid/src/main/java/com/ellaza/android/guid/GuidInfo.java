package com.ellaza.android.guid;

/**
 * One stored GUID: the value, its sign (the digest that proves it was written here) and the
 * comma-joined ids of the callers that have used it.
 */
public class GuidInfo {

	String guid;
	String sign;
	String callerId;

	public GuidInfo() {
	}

	public GuidInfo(String guid, String sign, String callerId) {
		this.guid = guid;
		this.sign = sign;
		this.callerId = callerId;
	}

	public String getGuid() {
		return guid;
	}

	public String getCallerId() {
		return callerId;
	}

	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}

	public String getMarparSign() {
		return sign;
	}

	@Override
	public String toString() {
		return "GuidInfo[guid=" + guid + ", sign=" + sign + ", callerId=" + callerId + "]";
	}
}
