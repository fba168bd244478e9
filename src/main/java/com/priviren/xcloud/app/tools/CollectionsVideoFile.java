/*
 * Sorts remote file details by their file data in descending order, placing entries that are null
 * or have null file data after all others.
 */
package com.priviren.xcloud.app.tools;

import com.priviren.xcloud.model.xcloud.RemoteFilesDetails;

import java.util.Comparator;

public class CollectionsVideoFile implements Comparator<RemoteFilesDetails> {

	@Override
	public int compare(RemoteFilesDetails lhs, RemoteFilesDetails rhs) {
		if(lhs == rhs || ((lhs == null || lhs.getFileData() == null) && (rhs == null || rhs.getFileData() == null))){
			return 0;
		}
		if(lhs == null || lhs.getFileData() == null){
			return 1;
		}else if(rhs == null || rhs.getFileData() == null){
			return -1;
		}
		// Arguments are swapped to reverse the natural order.
		return  rhs.getFileData().compareTo(lhs.getFileData());
	}

}
