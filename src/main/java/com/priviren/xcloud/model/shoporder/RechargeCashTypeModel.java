/*
 * One recharge option made of an id, an amount and a diamond count, all as read-only strings. The
 * amount and the diamond count must be parsed before any arithmetic.
 */
package com.priviren.xcloud.model.shoporder;

/**
 * 一档充值选项，Gson 取自 relist[] 的一项（rid、amount、diamond）；values are kept as strings.
 */
public class RechargeCashTypeModel {
	/** 充值档位ID，下单时使用 */
	private String rid;
	/** 金额（元） */
	private String amount;
	/** 可得钻石数，整数字符串 */
	private String diamond;

	public String getRid() {
		return rid;
	}

	public String getAmount() {
		return amount;
	}

	public String getDiamond() {
		return diamond;
	}
}
