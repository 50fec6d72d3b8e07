/*
 * Displays a web page whose URL and optional title come from the launching Intent, in a WebView
 * with JavaScript enabled. The back button finishes the activity. getResources is overridden to
 * pin the font scale at 1, so text size ignores the system font setting.
 */
package com.soldevel.mornsky.theta.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.base.BaseActivity;
import com.soldevel.mornsky.theta.util.AppUtils;

public class WebViewActivity extends BaseActivity {

    WebView wv_About;
	TextView btn_back,title;
	String url;
    String InviteTitle;
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web_view);

		btn_back = findViewById(R.id.btn_back);
		title = findViewById(R.id.title);

        wv_About = findViewById(R.id.about_wv_about);
        WebSettings ws = wv_About.getSettings();
        ws.setJavaScriptEnabled(true);//支持js
		
		Intent i= getIntent();
		url = i.getStringExtra("url");
        InviteTitle = i.getStringExtra("title");

        // An empty or missing title leaves the layout's text in place.
        if(InviteTitle != null && !InviteTitle.equals("")){
            title.setText(InviteTitle);
        }
        // With no url extra, nothing is loaded.
        if(url!=null){
            wv_About.loadUrl(url);
        }
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

    @Override
    public Resources getResources() {
// 修改APP字体大小不随手机字体大小改变的方法
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        // The update runs only while fontScale differs from 1. It also resets densityDpi to
        // AppUtils.getDefaultDisplayDensity() before applying the configuration.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            System.out.println("getResources:"+res.getDisplayMetrics().scaledDensity+":"+res.getDisplayMetrics().density);
            configuration.densityDpi = AppUtils.getDefaultDisplayDensity();
            res.updateConfiguration(configuration,res.getDisplayMetrics());
        }
        return res;
    }
}
