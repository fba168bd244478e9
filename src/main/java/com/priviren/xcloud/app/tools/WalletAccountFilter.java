/*
 * Limits a text field to a wallet address made of 0x followed by hex digits. Each insertion is
 * checked against the current length: the first character must be 0, the second x, and later ones
 * hex digits. A multi-character paste into an empty or one-character field must form a valid
 * 0x-prefixed string on its own.
 */
package com.priviren.xcloud.app.tools;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 过滤钱包地址输入
 */
public class WalletAccountFilter implements InputFilter {
	private String singleRegex = "([0-9A-Fa-f])*";
	private String totalRegex = "^0x[0-9a-fA-F]*$";

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String sourceStr = source.toString();
		String allTxt = dest.toString();

		CharSequence ret;
		if (TextUtils.isEmpty(sourceStr)) {
			ret = "";
		} else {
			// 如果目标字符串长度为0
			if (dest.length() == 0) {
				// 如果输入长度至少为2，并且不是以0x开头
				if (sourceStr.length() >= 2) {
					if (!sourceStr.matches(totalRegex)) {
						return "";
					}
				} else if (!"0".equals(sourceStr)) {
					// 如果第一个字符不是0
					return "";
				}
			} else if (dest.length() == 1) {
				// 如果目标长度为1
				if (sourceStr.length() >= 2) {
					String strTmp = allTxt + sourceStr;// 当前拼接字符串
					if (!strTmp.matches(totalRegex)) {
						return "";
					}
				} else if (!"x".equals(sourceStr)) {
					return "";
				}
			} else if (!sourceStr.matches(singleRegex)) {
				return "";
			}
			// Returns the span being replaced followed by the new input. For a plain insertion
			// that span is empty, so the input is accepted as typed.
			ret = dest.subSequence(dstart, dend) + sourceStr;
		}
		return ret;
	}
}
