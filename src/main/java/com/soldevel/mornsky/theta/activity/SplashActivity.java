/*
 * Opens the welcome layout, starts loading app info and schedules a check 3 seconds later. If the
 * server then reports a higher version code with its upgrade flag set to 1, an upgrade prompt
 * appears. Otherwise the app moves on to the home screen when CommonService.curUser is set, or to
 * the login screen when it is not.
 */
package com.soldevel.mornsky.theta.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.base.BaseActivity;
import com.soldevel.mornsky.theta.service.CommonService;
import com.soldevel.mornsky.theta.util.AppUtils;

import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class SplashActivity extends BaseActivity {
	String appVersion;// 版本号
	String token = "";// 用户登录编号

	/**
	 * Runs once, 3 seconds after start, unless the screen is left before then (onDestroy). By then
	 * getAppInfo may have filled appinfo; if it has not, the upgrade check is false and the app
	 * proceeds.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (hasNewVersion()) {// 有新版本
				upgradePop();
			} else {// 登录
				gotoActivity();
			}
		};
	};

	/**
	 * finish() removes the splash screen, so pressing back from the next screen does not return
	 * here.
	 */
	void gotoActivity() {
		Intent intent = new Intent();
		if (CommonService.curUser != null) {
			intent.setClass(this, HomeActivity.class);
		} else {
			intent.setClass(this, LoginActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Button listeners are attached in onShow because getButton gives no buttons until the dialog
	 * is shown. Choosing upgrade opens the APK URL from appinfo and closes the dialog without
	 * navigating; only the ignore button moves on through gotoActivity.
	 */
	void upgradePop() {
		final AlertDialog mDialog = new AlertDialog.Builder(this).setTitle(R.string.app_newVersion).setPositiveButton(R.string.app_upgrade, null).setNegativeButton(R.string.app_ignore, null).create();
		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				Button negativeButton = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				positiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonService.sysOpenUrl(SplashActivity.this, CommonService.appinfo.getApkurl());
						mDialog.dismiss();
					}
				});
				negativeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoActivity();
						mDialog.dismiss();
					}
				});

			}
		});
		mDialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		Intent i = getIntent();

		if (Intent.ACTION_VIEW.equals(i.getAction())) {
			i.getData();
		}
		updateData();// 更新信息
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending delayed message so it cannot start another screen or a dialog after
		// this one is gone.
		handler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		if (config.fontScale != 1) {// 非默认值
			config.fontScale = 1;
			System.out.println("getResources:" + res.getDisplayMetrics().scaledDensity + ":" + res.getDisplayMetrics().density);
			// 手机根据设置的字体大小自动修改了scaledDensity 的值，这里直接修改成手机屏幕的默认值
			config.densityDpi = AppUtils.getDefaultDisplayDensity();
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;

	}

	/**
	 * If the package cannot be found it returns Integer.MAX_VALUE, which no server version code
	 * can exceed, so no upgrade is offered.
	 */
	int getCurVersion() {

		PackageManager pm = getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(); // 写一个默认的版本号
			return Integer.MAX_VALUE;
		}
		return packageInfo.versionCode;
	}

	/**
	 * True only when appinfo is loaded, its version code is higher than the installed one and its
	 * upgrade flag is 1: server 12 against installed 10 with flag 1 gives true, and with flag 0
	 * gives false.
	 */
	boolean hasNewVersion() {
		if (CommonService.appinfo != null && CommonService.appinfo.getVersioncode() > getCurVersion() && CommonService.appinfo.getUpgrade() == 1) {
			return true;
		}
		return false;
	}

	private void updateData() {
		Calendar.getInstance().getTimeInMillis();

		// The message is posted before the request is made, so the delay runs independently of the
		// network.
		handler.sendEmptyMessageDelayed(0, 3000);// 3秒延时进入

		// 更新app信息
		CommonService.getAppInfo(this, new CommonService.Callback1() {

			@Override
			public void callback() {
			}
		});

	}

}
