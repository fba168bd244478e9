/*
 * Checks FileType.getFileType, which classifies a file name by its suffix. Only the text after the
 * last dot decides, and its case is ignored. Null, a name with no dot, a name ending in a dot and
 * an unknown suffix all give NONE.
 */
package com.priviren.xcloud.model.enumType;

import static org.junit.Assert.assertEquals;

import com.priviren.xcloud.model.enumType.FileCommonCode.FileType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How a file on the router's storage is classified by its name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileCommonCodeTest {

    @Test
    public void suffixAfterLastDotDecidesTypeIgnoringCase() {
        // The dot before 2019 is not taken as the suffix. MKV after the last dot is, even in upper
        // case.
        assertEquals(FileType.VIDEO, FileType.getFileType("电影.2019.MKV"));
        assertEquals(FileType.IMAGE, FileType.getFileType("IMG_0001.JPG"));
        assertEquals(FileType.TORRENT, FileType.getFileType("a.b.torrent"));
        assertEquals(FileType.INSTALLPACKAGE, FileType.getFileType("app.apk"));
    }

    @Test
    public void namesWithoutUsableSuffixAreNone() {
        assertEquals(FileType.NONE, FileType.getFileType(null));
        assertEquals(FileType.NONE, FileType.getFileType("README"));
        assertEquals(FileType.NONE, FileType.getFileType("archive."));
        assertEquals(FileType.NONE, FileType.getFileType("notes.xyz"));
    }
}
