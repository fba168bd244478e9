/*
 * Column name constants for scraper_image_info, which pairs an image name with its image path.
 */
package com.priviren.xcloud.datebases.model;

public class ScraperImageTable {
	/** table name*/
	public static final String TABLE_NAME = "scraper_image_info";
	/** image path*/
	public static final String IMAGE_PATH="image_path";
	public static final String IMAGE_NAME="image_name";
}
