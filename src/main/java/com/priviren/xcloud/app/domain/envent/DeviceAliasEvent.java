/*
 * Event wrapping one PhoneAlias for listeners; the field stays null until setPhoneAlias is called.
 */
package com.priviren.xcloud.app.domain.envent;

import com.priviren.xcloud.model.PhoneAlias;

public class DeviceAliasEvent extends BaseEvent {
	private PhoneAlias phoneAlias;

	public PhoneAlias getPhoneAlias() {
		return phoneAlias;
	}

	public void setPhoneAlias(PhoneAlias phoneAlias) {
		this.phoneAlias = phoneAlias;
	}
}
