/*
 * Boxed point values for posting, collecting, daily login, reading and sharing; the daily login
 * value differs from the one in Common.
 */
package com.qr.app.global;

public class ScoreUtil {

	//发帖加1分
	public static final Integer SEND = 1;
	
	//收藏加5分
	public static final Integer COLLECT = 5;
	
	//每天登陆加2分
	public static final Integer LOGIN = 2;
	
	//浏览一篇文章加1分
	public static final Integer LOOKUP = 1;
	
	//分享加1分
	public static final Integer SHARE = 1;
	
}
