/*
 * Keeps a lazily created singleton that records activities as they register, so exit can finish
 * them all together, and separately holds one group activity that groupexit finishes.
 */
package com.qr.app.global;

import android.app.Activity;

import com.easemob.chat.DemoApplication;

import java.util.ArrayList;
import java.util.List;

public class ExitApplication extends DemoApplication{
	private List<Activity> activityList = new ArrayList<Activity>();         //用来存放activity的集合
	private Activity creatgroupactivity = new Activity();
	private static ExitApplication instance;
	
	public synchronized static ExitApplication getInstantiation() {   
        if (instance == null) {   
        	instance = new ExitApplication();   
        }   
        return instance;   
    }   
	
	public void addActivity(Activity activity){
		activityList.add(activity);
	}
	
	public void addGroupActivity(Activity activity){
		// Only one is held; each call replaces the previous one.
		creatgroupactivity = activity;
	}
	
	public void groupexit(){
		creatgroupactivity.finish();
	}
	
	/**
	 * 遍历所有Activity并finish
	 */
	public void exit(){
		// Finishes in registration order; the entries remain in the list afterwards.
		for(int i = 0;i<activityList.size();i++){        //在集合中遍历每个activity并结束
			System.out.println(activityList.size()+"  "+activityList.get(i).toString());
			activityList.get(i).finish();
		}
		System.gc();
	}
}
