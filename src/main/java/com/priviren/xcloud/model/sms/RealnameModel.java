/*
 * Public-field holder for the three values used in a real-name check.
 */
package com.priviren.xcloud.model.sms;

public class RealnameModel {
	public String user_name;   //姓名
	public String idcard;      //身份证号
	public String mobile;		//手机号
}
