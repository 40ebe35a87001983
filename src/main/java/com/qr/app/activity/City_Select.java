/*
 * Lets the user pick a city from a list sorted by pinyin, with a letter side bar to jump through
 * it, and hands the choice back to the screen that opened it. The caller is recognised by which
 * intent extra is set: newGroupActivity leads to NewGroupActivity, city to IndexActivity, and zhi
 * to FindGroup. onCreate shows the current city from the extras, initViews builds and sorts the
 * list and wires the side bar and item clicks, and the close button returns the displayed current
 * city instead of a selection.
 */
package com.qr.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.activity.NewGroupActivity;
import com.qr.app.R;
import com.qr.app.adapter.SortAdapter;
import com.qr.app.global.MyBaseApplication;
import com.silent.handle.CharacterParser;
import com.silent.handle.PinyinComparator;
import com.silent.handle.SideBar;
import com.silent.model.City_Model;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市选择
 */
public class City_Select extends Activity {
	/** 头部*/
	private TitleBar titleBar;
	/** 当前城市*/
	private TextView current_city;
	/** 汉字转换成拼音的类*/
    private CharacterParser characterParser;
	/** 根据拼音来排列ListView里面的数据类*/
    private PinyinComparator pinyinComparator;
	/** 右侧索引布局*/
    private SideBar sideBar;
	/** 字母选定时 弹出效果*/
    private TextView dialog;
	/** 创建适配器*/
    private SortAdapter adapter;
	/** 城市列表*/
    private ListView sortListView;
    private Context context = this;
	/**
	 * 城市数据列表
	 */
    private List<City_Model> SourceDateList;
	
	/**
	 * The shown current city comes from city_newGroup if present, otherwise from city, and a zhi
	 * extra then overrides either. For example, with city set to one name and zhi to another, the
	 * zhi value is shown.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_select);
	    PushAgent.getInstance(this).onAppStart();
	    /** 头部布局*/
	    titleBar=new TitleBar(this, onListener);
	    titleBar.right.setText("关闭");
	    titleBar.left.setText("");
	    titleBar.left.setVisibility(View.INVISIBLE);
	    titleBar.center.setText("请选择城市");
	    current_city=((TextView) findViewById(R.id.current_city));
	    //首页切换城市
	    if (getIntent().getStringExtra("city_newGroup") == null){
	    	String name=getIntent().getStringExtra("city");
			current_city.setText(name);
	    }else{//创建大群切换城市
	    	current_city.setText(getIntent().getStringExtra("city_newGroup"));
	    }
	    //交易列表
	    if(getIntent().getStringExtra("zhi")!=null){
	    	current_city.setText(getIntent().getStringExtra("zhi"));
	    }
	    initViews();
    }
    /**
     * Builds one City_Model per name in date, taking the sort letter from the first character of
     * that name's pinyin, uppercased. A spelling starting with b gives B, and one starting with a
     * digit or other non-letter gives #. characterParser must already be set when this runs.
     */
    private List<City_Model> filledData(String[] date, String[] imgData) {
        List<City_Model> mSortList = new ArrayList<City_Model>();
        for (int i = 0; i < date.length; i++) {
        	City_Model sortModel = new City_Model();
            sortModel.setName(date[i]);
            String sortString = characterParser.getSelling(date[i]).substring(0,1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
    private void initViews() {
        // Set first because filledData below depends on it.
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // adapter is only assigned further down, but this listener reads it only when a letter is
        // touched on the shown screen.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no city falls under that letter, and the list then stays
                // where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        sortListView = (ListView) findViewById(R.id.country_lvcountry);


        SourceDateList = filledData(getResources().getStringArray(R.array.date), getResources().getStringArray(R.array.img_src_data));
        // Sorted before being given to the adapter. The click handler looks names up in
        // SourceDateList by row position, so both rely on this sorted order.
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(context, SourceDateList);
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                String name = SourceDateList.get(position).getName();
            	// The three caller checks are separate ifs, and each starts its own target and
            	// finishes this screen. Group form extras are passed back under keys with a 1
            	// suffix so the form can be filled again.
            	if(getIntent().getStringExtra("newGroupActivity")!=null){
            		Intent intent = new Intent(City_Select.this, NewGroupActivity.class);
            		intent.putExtra("select_name", name);
            		intent.putExtra("city_group_name1",getIntent().getStringExtra("city_group_name"));
            		intent.putExtra("city_group_keyword1",getIntent().getStringExtra("city_group_keyword"));
            		intent.putExtra("city_group_type1",getIntent().getStringExtra("city_group_type"));
            		MyBaseApplication.getInstance_2().groupexit();
            		City_Select.this.startActivity(intent);
            		City_Select.this.finish();
            	}
        		if(getIntent().getStringExtra("city")!=null){
        			Intent intent = new Intent(City_Select.this, IndexActivity.class);
        			intent.putExtra("select_name", name);
        			MyBaseApplication.getInstance_2().exit();
        			City_Select.this.startActivity(intent);
        			City_Select.this.finish();
        		}
        		if(getIntent().getStringExtra("zhi")!=null){
        			Intent intent = new Intent(City_Select.this, FindGroup.class);
        			// FindGroup receives the selection under select_namex, not select_name.
        			intent.putExtra("select_namex", name);
        			intent.putExtra("group_name1",getIntent().getStringExtra("group_name"));
        			intent.putExtra("group_keyword1",getIntent().getStringExtra("group_keyword"));
        			MyBaseApplication.getInstance_2().groupexit();
        			City_Select.this.startActivity(intent);
        			City_Select.this.finish();
        		}
            }
        });
    }
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * The close button handles the same three callers. For the group callers it returns the
	 * displayed current city under current_city, plus a close marker and the passed-through form
	 * extras. For the city caller it just opens IndexActivity again with no extras and without the
	 * exit call used on selection.
	 */
	View.OnClickListener onListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_bar_right:
					if(getIntent().getStringExtra("newGroupActivity")!=null){
						Intent intent = new Intent(City_Select.this,NewGroupActivity.class);
						intent.putExtra("current_city", current_city.getText().toString());
						intent.putExtra("city_group_name1",getIntent().getStringExtra("city_group_name"));
						intent.putExtra("city_group_keyword1",getIntent().getStringExtra("city_group_keyword"));
						intent.putExtra("city_group_type1",getIntent().getStringExtra("city_group_type"));
						MyBaseApplication.getInstance_2().groupexit();
	            		intent.putExtra("close", "关闭");
	            		City_Select.this.startActivity(intent);
						City_Select.this.finish();
					}
					if(getIntent().getStringExtra("city")!=null){
	            		Intent intent = new Intent(City_Select.this, IndexActivity.class);
	            		intent.setClass(City_Select.this,  IndexActivity.class);
	            		City_Select.this.startActivity(intent);
						City_Select.this.finish();
	            	}
					if(getIntent().getStringExtra("zhi")!=null){
	            		Intent intent = new Intent(City_Select.this, FindGroup.class);
	            		intent.putExtra("current_city", current_city.getText().toString());
	            		intent.putExtra("group_name1",getIntent().getStringExtra("group_name"));
	            		intent.putExtra("group_keyword1",getIntent().getStringExtra("group_keyword"));
	            		MyBaseApplication.getInstance_2().groupexit();
	            		intent.putExtra("close", "关闭");
	            		City_Select.this.startActivity(intent);
						City_Select.this.finish();
	            	}
					break;
				default:
					break;
			}
		}
	};
}
