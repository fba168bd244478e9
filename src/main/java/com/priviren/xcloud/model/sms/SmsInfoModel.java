/*
 * Carries a single SMS identifier, which starts as an empty string rather than null.
 */
package com.priviren.xcloud.model.sms;

public class SmsInfoModel {
	public String smsid = "";

	public String getSmsid() {
		return smsid;
	}

	public void setSmsid(String smsid) {
		this.smsid = smsid;
	}
}
