package com.priviren.xcloud.datebases.model;

/**
 * Column names for keywordsInfo; the user column is userid with no underscore, unlike other
 * tables.
 */
public class KeywordsSearchHistoryTable {
	/** table name*/
	public static final String TABLE_NAME = "keywordsInfo";

	/** comm id */
	public static final String ID = "id";
	
	/** keywords*/
	public static final String KEYWORDS  = "keywords";
	
	
	/** user id*/
	public static final String USER_ID = "userid";
	
}// end KeywordsSearchHistoryTable
