/*
 * Declares an empty class with no members or behavior.
 */
package com.priviren.xcloud.app.widget.view;

public class VideoView {
}
