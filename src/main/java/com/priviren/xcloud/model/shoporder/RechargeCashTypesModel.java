/*
 * Response model for recharge options: it pairs the user's diamond balance, as text, with the list
 * of recharge cash types to offer.
 */
package com.priviren.xcloud.model.shoporder;

import java.util.List;

public class RechargeCashTypesModel {
	private String user_diamond;
	/**
	 * Each entry is one recharge option; the list stays null until it is set.
	 */
	private List<RechargeCashTypeModel> relist;

	public String getUser_diamond() {
		return user_diamond;
	}

	public void setUser_diamond(String user_diamond) {
		this.user_diamond = user_diamond;
	}

	public List<RechargeCashTypeModel> getRelist() {
		return relist;
	}

	public void setRelist(List<RechargeCashTypeModel> relist) {
		this.relist = relist;
	}
}
