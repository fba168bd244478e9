/*
 * One purchase record of seven read-only strings filled reflectively. No setters exist, so a
 * record stays fixed once parsed.
 */
package com.priviren.xcloud.model.shoporder;

import com.priviren.xcloud.model.bases.Domain;

/**
 * 一条视频购买记录，Gson 取自订单列表 data[] 的一项
 * （id、title、pic、vid、orderno、diamond、creatime）；all values are kept as strings.
 */
public class ShopRecordModel extends Domain {
	/** 记录ID，删除记录时使用 */
	private String id;
	/** 视频标题 */
	private String title;
	/** 视频图片地址 */
	private String pic;
	/** 视频ID */
	private String vid;
	/** 订单号 */
	private String orderno;
	/** 花费的钻石 */
	private String diamond;
	/** 购买时间 */
	private String creatime;

	/**
	 * Keep the id as given, because a numeric conversion would drop any leading zeros in a string
	 * id.
	 */
	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getVid() {
		return vid;
	}

	public String getOrderno() {
		return orderno;
	}

	public String getDiamond() {
		return diamond;
	}

	public String getCreatime() {
		return creatime;
	}
}
