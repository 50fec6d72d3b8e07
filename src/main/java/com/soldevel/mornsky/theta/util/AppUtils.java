package com.soldevel.mornsky.theta.util;

import android.content.res.Resources;
import android.widget.EditText;
import android.widget.Toast;

import com.soldevel.mornsky.theta.activity.MyApplication;

import java.lang.reflect.Method;

public class AppUtils {
	
	public static void showToast(String title,String message){
		if (message == null)  message = "正在加载请稍后";
		Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
	}
	public static void showLoadingAlert(String title,String message){
		if (message == null)  message = "正在加载请稍后";
		Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
	}

	public static int getColor(int id){
		return MyApplication.getContext().getResources().getColor(id);
	}
	public static String getEditText(EditText x){
		// Blank or whitespace-only input returns null rather than "", so callers only need to test
		// for null.
		String ret=x.getText().toString().trim();
		if(ret.equals(""))
			return null;
		else
			return ret;
	}
	
	/**
	 * 获取手机对应的real 终端像素密度
	 */
	public static int getDefaultDisplayDensity() {
		try {
			// Reflection on a hidden framework class; any failure, such as the class or method
			// being missing, ends in the catch and returns the current density.
			Class<?> c = Class.forName("android.view.WindowManagerGlobal");
			Method m = c.getMethod("getWindowManagerService");
			m.setAccessible(true);
			Object wm = m.invoke(c);
			Method get = wm.getClass().getMethod("getInitialDisplayDensity",
					int.class);
			get.setAccessible(true);
			// Display id 0 is the default display; this gives the initial density, not the density
			// currently set by the user.
			return (Integer) get.invoke(wm, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The initial density could not be read: the current one keeps the callers' screens as
		// they are.
		return Resources.getSystem().getDisplayMetrics().densityDpi;
	}

}
