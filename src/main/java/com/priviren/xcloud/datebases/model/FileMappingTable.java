package com.priviren.xcloud.datebases.model;

/**
 * Column names for file_mapping, recording size, md5 and timestamps per file path.
 */
public class FileMappingTable {
	/** table name*/
	public static final String TABLE_NAME = "file_mapping";

	/** comm id */
	public static final String ID = "id";
	
	/** FilePath*/
	public static final String FILE_PATH  = "file_path";
	
	/** fIle md5 check*/
	public static final String MD5 = "md5";
	
	
	/** file size */
	public static final String FILE_SIZE = "file_size";
	/** add time*/
    public static final String CREATE_TIME = "create_dt";
    
    
    /** update time*/
    public static final String LAST_UPDATE_TIME = "last_update_dt";
	
}// end FileMappingTable
