/*
 * One page of shop records: the record list plus the total page count and the current page number.
 */
package com.priviren.xcloud.model.shoporder;

import java.util.List;

public class ShopRecordListModel {
	private List<ShopRecordModel> data;
	/**
	 * Both page counters are held as strings, so any comparison or arithmetic on them needs
	 * parsing first.
	 */
	private String totalpage;
	private String nowpage;

	public List<ShopRecordModel> getData() {
		return data;
	}

	public void setData(List<ShopRecordModel> data) {
		this.data = data;
	}

	public String getTotalpage() {
		return totalpage;
	}

	public String getNowpage() {
		return nowpage;
	}

	public void setNowpage(String nowpage) {
		this.nowpage = nowpage;
	}
}
