/*
 * Adds a list of child detail entries to the inherited file detail fields and binds the type to
 * the fileDetails table.
 */
package com.priviren.xcloud.model.xcloud;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.List;

@Table(name = "fileDetails")
public class RemoteFilesDetails extends RemoteFilesDetailsFields {

    @Transient
    private List<RemoteFilesDetailsFields> details;

    public List<RemoteFilesDetailsFields> getDetails() {
        return details;
    }

    public void setDetails(List<RemoteFilesDetailsFields> details) {
        this.details = details;
    }

	
	@Override
	public String toString() {
		// Builds its text from inherited getters, so fileType appears as the mapped enum rather
		// than the raw int the parent class prints.
		return "RemoteFilesDetails{" +
				"details=" + details +
				", fileType=" + getFileType() +
				", 字幕=" + getSubTitles() +
				", fileName='" + getFileName() + '\'' +
				", filePath='" + getFilePath() + '\'' +
				", showName='" + getFileName() + '\'' +
				", imageUrl='" + getImageUrl() + '\'' +
				'}';
	}
}
