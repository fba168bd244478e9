package com.priviren.xcloud.app.tools;

import java.util.List;
import java.util.Map;

/**
 *@描述 下载字幕接口
 */

public interface GetZimuImpl
{
	/**
	 * 是否有可以下载的电影资源
	 */
	Map<String,String> getMoveInfo(String name);


	/**
	 * 获取一部电影下载的字幕列表
	 */
	List<Map<String, String>> getZimuList(String name);
}
