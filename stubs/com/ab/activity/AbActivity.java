/* Stand-in for AndBase's AbActivity: a title-less FragmentActivity whose content views get their
 * @AbIocView fields bound after the layout is set. */
package com.ab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ab.view.ioc.AbIocView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class AbActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** As in the SDK AndBase was built for: a plain View, which callers cast. */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	public void setAbContentView(int layoutResID) {
		setContentView(layoutResID);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initIocView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initIocView();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initIocView();
	}

	private void initIocView() {
		for (Field field : getClass().getDeclaredFields()) {
			AbIocView ioc = field.getAnnotation(AbIocView.class);
			if (ioc == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				if (field.get(this) != null) {
					continue;
				}
				View view = findViewById(ioc.id());
				field.set(this, view);
				if (view != null && ioc.click().length() > 0) {
					final String name = ioc.click();
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Method m = AbActivity.this.getClass().getDeclaredMethod(name, View.class);
								m.setAccessible(true);
								m.invoke(AbActivity.this, v);
							} catch (Exception e) {
								android.util.Log.e("AbActivity", "no click method " + name, e);
							}
						}
					});
				}
			} catch (Exception e) {
				android.util.Log.e("AbActivity", "cannot bind " + field.getName(), e);
			}
		}
	}
}
