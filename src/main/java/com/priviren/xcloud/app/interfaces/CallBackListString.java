/*
 * Delivers a list of MovieInfo through setResult, not strings; GetZiMuInterface.GetMovieInfo takes
 * one.
 */
package com.priviren.xcloud.app.interfaces;

import com.priviren.xcloud.model.xcloud.MovieInfo;

import java.util.List;

public interface CallBackListString {
    void setResult(List<MovieInfo> mlist);
}
