package com.priviren.xcloud.datebases.model;

/**
 * Column names for the album_info table, scoped by user id.
 */
public class AlbumTable {
	/** table name*/
	public static final String TABLE_NAME = "album_info";

	/** comm id */
	public static final String ID = "id";
	/** user id */
	public static final String USER_ID = "user_id";
	/** FilePath*/
	public static final String FILE_PATH  = "file_path";
}// end AlbumTable
