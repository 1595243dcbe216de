/*
 * Handles a broadcast whose intent data names a package, but only while InstallPref's
 * KEY_INSTALL_IS_ALLOW holds 555. KEY_INSTALL_ADS_NUMBER chooses which saved package slot the name
 * must match. On a match it saves the package and label under the bare keys, reopens HomeActivity
 * with the saved task id and isReceiver true, then sets the allow flag to -1. On a mismatch it
 * shows a toast, clears all of InstallPref and reopens HomeActivity with task id -1 and isReceiver
 * false.
 */
package com.ralvino.luckbyfruit.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralvino.luckbyfruit.Activity.HomeActivity;
import com.ralvino.luckbyfruit.Utils.Function;
import com.ralvino.luckbyfruit.Utils.PrefManager;

import static com.ralvino.luckbyfruit.Utils.PrefManager.INSTALL_PREF;
import static com.ralvino.luckbyfruit.Utils.PrefManager.KEY_INSTALL_ADS_NUMBER;
import static com.ralvino.luckbyfruit.Utils.PrefManager.KEY_INSTALL_APP_NAME;
import static com.ralvino.luckbyfruit.Utils.PrefManager.KEY_INSTALL_IS_ALLOW;
import static com.ralvino.luckbyfruit.Utils.PrefManager.KEY_INSTALL_PCK_NAME;
import static com.ralvino.luckbyfruit.Utils.PrefManager.KEY_INSTALL_TASK_ID;

public class PackageReceiver extends BroadcastReceiver {

    public PackageReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        PrefManager installPrefManager = new PrefManager(context,INSTALL_PREF);

        int taskId = installPrefManager.getInteger(KEY_INSTALL_TASK_ID);
        int isAllow = installPrefManager.getInteger(KEY_INSTALL_IS_ALLOW);

        // A missing key also reads as -1 and fails this test. Once either branch below resets or
        // clears the flag, later broadcasts do nothing until 555 is stored again.
        if(isAllow == 555) {
            String pkgName = intent.getData().getEncodedSchemeSpecificPart();

            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = null;
            try {
                ai = pm.getApplicationInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            // If the lookup threw, ai stays null and the label falls back to (unknown). A matching
            // slot below replaces it with the saved name.
            String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");

            String mPackage = null,mName = null;
            boolean isSuccess;

            int installNumber = installPrefManager.getInteger(KEY_INSTALL_ADS_NUMBER);

            // For example, 1 compares against pckName1 and 2 compares against pckName0. Any other
            // value, including -1 for a missing key, accepts the package without comparing.
            if(installNumber == 1){

                mPackage = installPrefManager.getString(KEY_INSTALL_PCK_NAME+"1");
                mName = installPrefManager.getString(KEY_INSTALL_APP_NAME+"1");

                Function.LogW("Install", installNumber + "Selected Package Name : " + mPackage + "<>\nApp Name : " + mName );

                isSuccess = pkgName.equals(mPackage);
                if (isSuccess) {
                    applicationName = mName;
                }
            } else if (installNumber == 2){

                mPackage = installPrefManager.getString(KEY_INSTALL_PCK_NAME+"0");
                mName = installPrefManager.getString(KEY_INSTALL_APP_NAME+"0");

                isSuccess = pkgName.equals(mPackage);
                if (isSuccess) {
                    applicationName = mName;
                }

            } else{
                isSuccess = true;
            }

            if (isSuccess) {

                installPrefManager.setString(KEY_INSTALL_PCK_NAME,pkgName);
                installPrefManager.setString(KEY_INSTALL_APP_NAME,applicationName);

                Intent task = new Intent(context, HomeActivity.class);
                task.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is required to start an Activity from a receiver's non-Activity
                // Context. CLEAR_TOP removes any activities stacked above an existing HomeActivity
                // in that task.
                task.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                task.putExtra("taskId", taskId);
                task.putExtra("isReceiver", true);
                context.startActivity(task);

                // The flag is reset only after the launch, so a repeated broadcast for the same
                // task fails the 555 check above.
                installPrefManager.setInteger(KEY_INSTALL_IS_ALLOW,-1);


            } else {
                Function.ShowToast(context, "Please install proper app.");
                // Wipes every InstallPref key, including the task id, both slots and the allow
                // flag, so the next install attempt starts from an empty file.
                installPrefManager.clearSession();
                Intent task = new Intent(context, HomeActivity.class);
                task.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                task.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                task.putExtra("taskId", -1);
                task.putExtra("isReceiver", false);
                context.startActivity(task);
            }
        }
    }

}
