/*
 * Starts MainActivity in a new task when a broadcast arrives, but only if the stored auto-start
 * preference is on and getRunningTasks(1) reports no task. An empty list is taken to mean nothing
 * is already showing, so the app is not launched a second time.
 */
package com.raltenor.ddtv.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltenor.ddtv.MainActivity;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;

import java.util.List;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
            if (sharedPreferenceHelper.getSharedPreferenceAutoStart()) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                if (taskInfo.isEmpty()) {
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    // An activity started from a receiver's context has no task to join, so the
                    // new-task flag is required.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainIntent);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so onReceive always returns normally.
            e.printStackTrace();
        }
    }
}
