package com.soldevel.mornsky.theta.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.activity.IntroduceEditActivity;
import com.soldevel.mornsky.theta.activity.LoginActivity;
import com.soldevel.mornsky.theta.activity.MyApplication;
import com.soldevel.mornsky.theta.service.CommonService;
import com.soldevel.mornsky.theta.service.DataService;
import com.soldevel.mornsky.theta.util.DisplayUtils;

/**
 * The profile centre's settings dialog: edit the profile, log out, or exit the app. Built once
 * in the constructor, 300dp wide with a light dim.
 */
public class SysDialog {
    AlertDialog dialog;
    Activity activity;

    public SysDialog(final Activity context) {
        this.activity = context;
        initPopu();
    }

    public void showDialog() {
        dialog.show();
        // Set after show(), which would otherwise reset the window size.
        dialog.getWindow().setLayout(DisplayUtils.dp2px(300f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initPopu() {
        View view = View.inflate(activity, R.layout.dialog_sys, null);
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.getWindow().setDimAmount(0.2f);

        // Edit mode of the profile screen works on the logged-in user.
        view.findViewById(R.id.tv_sys_edit_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonService.editflag = 1;
                activity.startActivity(new Intent(activity, IntroduceEditActivity.class));
            }
        });

        // Forgets the saved user and starts over at the login screen, closing every other screen.
        // editflag goes back to 0 so that a registration after this is not taken for an edit.
        view.findViewById(R.id.tv_sys_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DataService.getInstance().clearUser();
                CommonService.curUser = null;
                CommonService.curUserinfo = null;
                CommonService.editflag = 0;
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        });

        // HomeActivity.onRestart sees the flag when it comes back to the front and ends the app.
        view.findViewById(R.id.tv_sys_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MyApplication.setIsExit(true);
                activity.finish();
            }
        });
    }
}
