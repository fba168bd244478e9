/*
 * Minimal Gson target that reads only the "BasicResponseHeader" object of a ubus response.
 */
package com.priviren.xcloud.model.bases;

import com.google.gson.annotations.SerializedName;

public class UbusBaseResponseHeader {

	/**
	 * Unlike the field in BaseModel, this one has no initial value, so it stays null when the JSON
	 * lacks the key.
	 */
	@SerializedName("BasicResponseHeader")
	private BasicResponseHeader basicResponseHeader;

	public BasicResponseHeader getBasicResponseHeader() {
		return basicResponseHeader;
	}

	public void setBasicResponseHeader(BasicResponseHeader basicResponseHeader) {
		this.basicResponseHeader = basicResponseHeader;
	}
}
