/*
 * Reduces a media file name to a bare title for a poster lookup through a chain of regex passes.
 * The passes strip the Blu-ray folder prefix and the video extension, prefer any 《…》 span, and
 * delete release tags, episode and season markers, quality and language labels, dates, bracket
 * groups and web addresses. The last step keeps the first CJK run, or else an English run
 * containing "The". When a pass would empty the string, the last non-empty value is used instead,
 * and each pass that leaves text refreshes orgname as the fallback.
 */
package com.priviren.xcloud.app.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *@描述 处理请求海报接口名称工具类
 */

public class DealSearchName
{

	/**
	 * 根据传入的文件名过滤规则获取影片名
	 * @param orgname　文件名字
	 * @return　过滤后的影片名
	 */
	public static String filterPosterName(String orgname)
	{
		// A null name throws here, outside the try, so the fallback handling below never sees it.
		if(orgname.contains("BDMV/"))
			orgname=orgname.replace("BDMV/", "");
		//过滤文件后缀名
		orgname = orgname.replaceAll("\\.(rmvb|mp4|wmv|mkv|bdmv|avi|rm|mov|MP4|ts|iso)", "");
		String resultname = "";
		try {
			//优先处理以《》开始和结束
			Pattern pattern = Pattern.compile("《[\\s\\S]+》");
			Matcher matcher = pattern.matcher(orgname);
			//如果能匹配出以《》开始和结束的
			if (matcher.find()) {
				//优先处理以《》开始和结束的
				orgname = matcher.group();
				matcher.reset();
			}

			String tmp = orgname.replaceAll(""//上面是去尾巴
					+"\\.?(S\\d+)+(E\\d+)+[\\s\\S]*"
					+"|-\\d+\\(高清晰[\\s\\S]+"
					+"|(【BT乐园】|【BT606.com】)"
					+"|(梦幻天堂.龙网\\([\\s|\\S]+\\)\\.\\d+p\\.)"
					+"|\\.未分级加长版"
					+"|(\\[\\d{1,4}[\\u4e00-\\u9fa5]*\\])"
					+"|[\\[|\\(|【](SUBPIG|BTPIG|TSKS|YYeTs|720p|1080p|EtHD|KO_CN)[\\]|\\)|】]"
					+"|[\\[|\\.]?(BD|Full HD-BDRIP|HD|CHT|CHS|4K|[B|b][l|L][U|u]-?[R|r][A|a][Y|y]|蓝光|足够震撼|x264|X264|DVDRip|DVDScr|AAC|aac|TC|HR-HDTV|ITV|hk|HK|[-|\\.]?\\d+p|WEB-DL)[\\S|\\s]*"
					+"|[\\[|\\(|【][\\]|\\)|】]"
					+"|[\\[|\\.]?(中英|日语|韩语|中俄|中法|国语|泰语|德语|西班牙语|丹麦语)[\\s|\\S]*"
					+"|\\.?第\\d+集"
					+"|\\.?第[\\s\\S]+季"
					+"|.全集[\\s\\S]+"
					+"|\\s?[-|\\.|-]\\s?副本\\s?[\\(|\\（]?\\d*[\\)|\\）]?"
					+"|\\s\\([\\s\\S]+\\)"
					+"|\\[E\\d+\\(\\d+P\\)\\]"
					+"|.EP\\d+"
					,"");
			//避免全部删除情况
			if(tmp.equals("")){
				// If the tag pass deleted everything, orgname minus a leading HR-HDTV or any
				// "ITV." is used instead of the stripped text.
				tmp = orgname.replaceAll("^HR-HDTV|ITV\\.","");
			}else {
				orgname = tmp;
			}
			tmp = tmp.replaceAll(
					"(IMAX.)"
					+"|[\\S|\\s]+[\\)]\\.\\d*p"
					+"|[\\S|\\s]*[\\[|\\【|\\(|《][\\S|\\s]+[\\]\\】|\\)|》]\\.?[\\s-\\s]*"
					+"|\\d{4}[\\.|\\u4e00-\\u9fa5]\\d{2}[\\.|\\u4e00-\\u9fa5]\\d{2}[\\.|\\u4e00-\\u9fa5]"
					,"");

			//避免全部删除情况
			if(tmp.equals("")){
				// When this pass empties the string, a bracketed name such as "[A][B]" loses its
				// outer brackets and has inner joins turned into dots, giving "A.B"; otherwise
				// orgname is used unchanged.
				pattern = Pattern.compile("^[\\[|\\(|\\【]|[\\]|\\)|\\】]$");
				if(pattern.matcher(orgname).find()){
					tmp = orgname.replaceAll("^[\\[|\\(|\\【]|[\\]|\\)|\\】]$","");
					pattern = Pattern.compile("\\]\\[|\\)\\(|\\】\\【");
					if(pattern.matcher(tmp).find()){
						tmp = tmp.replaceAll("\\]\\[|\\)\\(|\\】\\【",".");
					}
				}
				if(tmp.equals(""))
					tmp = orgname;
			}else {
				orgname = tmp;
			}
			pattern = Pattern.compile("^[0-9]\\d*$");
			// All-digit names skip this strip; otherwise everything from a tag such as ".1080p" to
			// the end goes, e.g. "Movie.1080p.x264" becomes "Movie".
			if(!pattern.matcher(tmp).find()){
				tmp = tmp.replaceAll("\\.(BD|HD|\\d{3,4}p?|[B|b][l|L][U|u]-?[R|r][A|a][Y|y]|蓝光|x264|X264|DVDRip|DVDScr|AAC|aac|TC|HR-HDTV|ITV)[\\S|\\s]+","");
			}
			pattern = Pattern.compile("www\\.[a-z-0-9]*\\.[a-z]{2,3}|https?://www\\.[a-z-0-9]+\\.[a-z]{2,3}");
			if(pattern.matcher(tmp).find()){
				tmp = tmp.replaceAll("www\\.[a-z-0-9]*\\.[a-z]{2,3}|https?://www\\.[a-z-0-9]+\\.[a-z]{2,3}","");
			}
			// Takes the first run that starts with a CJK character or ！ and ends with a CJK
			// character, ？ or digit; if none exists, a Latin run containing "The" is tried, and
			// failing both, tmp is kept.
			matcher = Pattern.compile("[\\u4e00-\\u9fa5|！][\\u4e00-\\u9fa5|！|@|#|：|\\u0020-\\.-：|^\\.?\\-\\?aA-zZ|0-9]*[\\u4e00-\\u9fa5|！|\\？|0-9]").matcher(tmp);
			if(matcher.find()){
				tmp = matcher.group();
				matcher.reset();
			}else{
				matcher.reset();
				matcher = Pattern.compile("[aA-zZ|0-9|\\s]*(The)[aA-zZ|0-9|\\s]+").matcher(tmp);
				if(matcher.find())
					tmp = matcher.group();
				matcher.reset();
			}

			if(tmp.equals("")){
				resultname = orgname;
			}else{
				resultname = tmp;
			}
		} catch (Exception e) {
			// Any runtime failure in the passes returns whatever orgname held at that moment.
			resultname = orgname;
			return resultname;
		}

		return resultname;
	}
}
