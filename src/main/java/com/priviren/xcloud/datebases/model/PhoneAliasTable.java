package com.priviren.xcloud.datebases.model;

/**
 * Column names for device_alias, mapping a MAC to a nickname per user.
 */
public class PhoneAliasTable {
	/** table name*/
	public static final String TABLE_NAME = "device_alias";

	/** comm id */
	public static final String ID = "id";
	public static final String USER_ID = "user_id";
	
	/** MAC */
    public static final String MAC = "mac";
	/** 终端昵称*/
	public static final String DEVICE_ALIAS_NAME = "alias";
	
	
}// end PhoneAliasTable
