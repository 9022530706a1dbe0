/*
 * Gives activities a status-bar height lookup and a KitKat-and-later translucent-status padding
 * helper.
 */
package com.telvolia.android.ihealth;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

/**
 * Base activity that keeps the screen in portrait orientation.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 取状态栏高度
     */
    public static int getStatusBarHeight(Context context){
        int result = 0;
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, so the height stays 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected   void applyStatusBarPadding(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // add FLAG_TRANSLUCENT_STATUS flag to the window
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Overwrites all four paddings: left, right and bottom become 0, and top becomes the
            // status bar height.
            view.setPadding(0,      getStatusBarHeight(getBaseContext()), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume on every resume, so portrait is requested again if something
        // changed it. The request is skipped when portrait is already set.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }
}
