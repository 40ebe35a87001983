/*
 * Provides one shared uncaught-exception handler; once registered, it writes any uncaught
 * throwable's full stack trace to the error log and then kills the app's own process.
 */
package com.qr.app.util;

import android.util.Log;

import com.ab.util.AbLogUtil;

/** 
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误日志. 
 */
public class AppException implements Thread.UncaughtExceptionHandler {

    private static AppException instance;
    private String tag = "AppException";

    /** 获取AppException实例 ,单例模式 */
    public static AppException getInstance() {
        if (instance == null)
            instance = new AppException();
        return instance;
    }

    /** 
     * 在UncaughtException中接管程序,并记录错误日志
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        
    	AbLogUtil.e(tag, Log.getStackTraceString(ex));
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    
}
