/*
 * Point amounts awarded for user actions, boxed as Integer so they can be passed straight to
 * MyScore's Integer parameter.
 */
package com.qr.app.global;

public class Common {

    //保存一篇文章或经验加1分
    public static final Integer SAVE_ARTICLE_SCORE = 1;
    
    //回复帖子或者回复评论加1分
    public static final Integer SAVE_ARTICLE_REPLY_SCORE = 1;
    
    //注册加10分
    public static final Integer REGISTER_SCORE = 10;
    
    //每天登陆加1分
    public static final Integer EVERYDAY_LOGIN_SCORE = 1;
    
    //来完成一单易用宝，积1元
    public static final Integer COME_FOR_YIYONGBAO = 1;
}
