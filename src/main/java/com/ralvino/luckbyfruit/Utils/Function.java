/*
 * Static helpers shared across screens, plus static state that ties the task ad flow together.
 * SendRequestAdmobIntersAds preloads a task's interstitial, and ShowAdmobIntersAds shows it and
 * records and posts the impression. When the user leaves the app through the ad, the listener sets
 * isClicked for a click task or stores the install hand-off; OpenTaskFragment later posts the
 * click and resets the flags. Impressions and clicks go out through Post on the shared Volley
 * queue, carrying the login token and the stored server date. The single progress dialog is shared
 * as well, so showing it again replaces the previous one.
 */
package com.ralvino.luckbyfruit.Utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.animation.CycleInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralvino.luckbyfruit.App.AppController;
import com.ralvino.luckbyfruit.Fragment.TodayTaskListFragment;
import com.ralvino.luckbyfruit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * The app's shared helpers: logging, toasts, the progress dialog, dates, device values, the fruit
 * grids of the tasks, and the banner and task interstitial ads with the impressions and clicks
 * they report. Task ids passed in are one-based; the TaskPreferences keys use taskId - 1.
 */
public class Function {

    /**
     * Set by the ad listener and by ShowAdmobIntersAds and read elsewhere; OpenTaskFragment clears
     * isClicked and isLoaded after each return.
     */
    public static boolean isStart, isClicked, isLoaded;
    /**
     * At most one dialog is tracked; showCustomDialog and hideCustomDialog are its only writers.
     */
    private static ProgressDialog progressDialog;
    /**
     * The latest task interstitial; each SendRequestAdmobIntersAds call replaces it.
     */
    private static InterstitialAd taskInterstitialAd;

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogW(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void ShowToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showCustomDialog(Context context) {
        // Hides any dialog still showing first, so two overlapping requests never leave an
        // untracked dialog on screen.
        hideCustomDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so Back cannot dismiss it; only hideCustomDialog closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideCustomDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when nothing was showing, so repeated calls are harmless.
        progressDialog = null;
    }

    /** "ravi kumar" gives "Ravi Kumar". */
    public static String Capitalize(String text) {
        StringBuilder out = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            // A character is upper-cased when it starts the text or follows whitespace, and the
            // rest stay as they are. So "x-y" gives "X-y", and an empty text gives an empty
            // result.
            out.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return out.toString();
    }

    public static String GetEmail(Context context) {
        try {
            for (Account account : AccountManager.get(context).getAccounts()) {
                // The first account whose name looks like an email address is returned. Without
                // one, or without permission, the result is empty.
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) return account.name;
            }
        } catch (SecurityException e) {
            LogW("GetEmail", "Accounts may not be read");
        }
        return "";
    }

    public static String IMEINumberGetMethod(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // No IMEI and a refused permission both give an empty string.
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String GetDeviceID() {
        // The build id and the serial, joined with a hyphen.
        return Build.ID + "-" + Build.SERIAL;
    }

    /** Today as yyyy-MM-dd, the format of the server's currentdate. */
    public static String GetCurrentDate() {
        // Locale.US keeps the digits ASCII whatever the device language, so the text can match the
        // server's date string.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** "2026-12-16" or "2026-12-16 10:30:00" gives "16-12-2026"; other text comes back as it is. */
    public static String convertIndianDateFormat(String serverDate) {
        try {
            // parse reads from the start and ignores text after the date, which is how a time part
            // is dropped. Parsing is lenient, so month 13 rolls into January of the next year. A
            // null date comes back as null through the catch.
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(serverDate));
        } catch (ParseException | NullPointerException e) {
            return serverDate;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A short shake of a field that needs the user's attention. */
    public static void AnimationWhenRequiredField(Activity activity, View view) {
        // Moves the view up to 10 pixels to the right. CycleInterpolator(5) swings it back and
        // forth five times over 500 ms, 100 ms per swing.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(5));
        view.startAnimation(shake);
    }

    /** The stored login token: each four characters are the hexadecimal code of one character. */
    public static String FourToOne(String stored) {
        StringBuilder token = new StringBuilder(stored.length() / 4);
        // Only whole groups of four are read. "00410042" gives "AB", and a length of 9 drops the
        // last character. A group that is not hexadecimal throws NumberFormatException.
        for (int i = 0; i + 4 <= stored.length(); i += 4) {
            token.append((char) Integer.parseInt(stored.substring(i, i + 4), 16));
        }
        return token.toString();
    }

    /**
     * Builds the fruit grid of the task at index i: one tile per impression, random fruits but
     * the last, which is the task's own fruit, so the final impression matches.
     */
    public static void CreateArrayOfFruitTaskWise(Context context, int todayImp, int i) {
        PrefManager taskPrefManager = new PrefManager(context, PrefManager.TASK_PREF);
        Random random = new Random();
        // The tile count is stored first, under the task index.
        taskPrefManager.setInteger(PrefManager.KEY_TASK_FRUIT_LENGTH + i, todayImp);
        for (int j = 0; j < todayImp; j++) {
            // For todayImp 5 and i 2, tiles 0 to 3 get random fruits and tile 4 gets FRUIT_NAME[2
            // % length]; a random tile may repeat the task's fruit. Each entry holds an icon value
            // and a string resource id.
            int[] fruit = Constant.FRUIT_NAME[j == todayImp - 1 ? i % Constant.FRUIT_NAME.length : random.nextInt(Constant.FRUIT_NAME.length)];
            // Keys join the task index and the tile index with no separator, so i 2 and j 4 give
            // the suffix "24".
            taskPrefManager.setInteger(PrefManager.KEY_TASK_FRUIT_ICON + i + j, fruit[0]);
            // The fruit name is stored as text resolved in the current locale, not as a resource
            // id.
            taskPrefManager.setString(PrefManager.KEY_TASK_FRUIT_NAME + i + j, context.getString(fruit[1]));
        }
    }

    public static void CommonAdmobBannerAds(Activity activity, RelativeLayout layout) {
        // A new banner is added on each call, so calling twice on one layout stacks two banners.
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        // The ad unit id is whatever the advertise-id preferences hold when the banner is built.
        adView.setAdUnitId(new PrefManager(activity, PrefManager.ADVERTISE_ID_PREF).getString(PrefManager.ADMOB_BANNER_ADS_ID));
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void CommonShowAdmobInters(Activity activity) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(new PrefManager(activity, PrefManager.ADVERTISE_ID_PREF).getString(PrefManager.ADMOB_INTERS_ADS_ID));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shown as soon as it loads; the caller has no further hold on it.
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Preloads the task's interstitial. The user's click on it completes a click task, or arms
     * PackageReceiver for an install task.
     */
    public static void SendRequestAdmobIntersAds(final Context context, final int taskId) {
        taskInterstitialAd = new InterstitialAd(context);
        taskInterstitialAd.setAdUnitId(new PrefManager(context, PrefManager.ADVERTISE_ID_PREF).getString(PrefManager.ADMOB_INTERS_ADS_ID));
        taskInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                // The click flag at index taskId - 1 decides between a click task and an install
                // task.
                if (new PrefManager(context, PrefManager.TASK_PREF).getBoolean(PrefManager.KEY_TASK_IS_CLICK + (taskId - 1))) {
                    isClicked = true;
                } else {
                    PrefManager installPrefManager = new PrefManager(context, PrefManager.INSTALL_PREF);
                    // For an install task, stores 555 under the allow key and the one-based task
                    // id; isLoaded records that the hand-off was armed.
                    installPrefManager.setInteger(PrefManager.KEY_INSTALL_IS_ALLOW, 555);
                    installPrefManager.setInteger(PrefManager.KEY_INSTALL_TASK_ID, taskId);
                    isLoaded = true;
                }
            }
        });
        taskInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the task's interstitial for the impression at position and reports it. */
    public static void ShowAdmobIntersAds(final Context context, final int taskId, int position) {
        // isStart is set on every call, before the ad is shown.
        isStart = true;
        // Without a preloaded ad, one is requested first; show then acts on whichever ad is
        // current.
        if (taskInterstitialAd == null) SendRequestAdmobIntersAds(context, taskId);
        taskInterstitialAd.show();
        // Records how many impressions were reached: tapping the first tile, position 0, stores 1.
        new PrefManager(context, PrefManager.TASK_PREF).setInteger(PrefManager.KEY_TASK_SUCCESS_IMP + (taskId - 1), position + 1);

        final Map<String, String> params = new HashMap<>();
        // The impression is reported with the token, the one-based task id and the stored server
        // date; the reply is only logged.
        params.put(Constant.JSON_KEY_SET_IMP_USER_ID, new PrefManager(context, PrefManager.LOGIN_PREF).getStringT(PrefManager.KEY_LOGIN_TOKEN_PREFS));
        params.put(Constant.JSON_KEY_SET_IMP_ADS_ID, String.valueOf(taskId));
        params.put(Constant.JSON_KEY_SET_IMP_DATE, new PrefManager(context, PrefManager.CURRENT_DATE_PREF).getString(PrefManager.KEY_CURRENT_DATE));
        Post(context, Constant.SET_IMPRESSION_BASE_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogE("response", "response" + response);
            }
        });
    }

    /** Back from the task's ad: posts a click the user made and opens today's tasks. */
    public static void OpenTaskFragment(Activity activity, int taskId) {
        if (isClicked) {
            // A click seen in onAdLeftApplication is posted once, with flag 1, not as an install,
            // and with the advertise preferences' ad-block flag.
            SentClick(activity, taskId, 1, false, new PrefManager(activity, PrefManager.ADVERTISE_ID_PREF).getBoolean(PrefManager.ADMOB_FLAG));
        }
        // Both flags are cleared whether or not a click was sent, so the next return starts fresh.
        isClicked = false;
        isLoaded = false;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, new TodayTaskListFragment(), activity.getString(R.string.app_name)).commit();
        // The title is reset to the app name to match the task list just committed under that tag.
        activity.setTitle(activity.getString(R.string.app_name));
    }

    /** Posts the task's click or install; a valid one marks the task done, another one failed. */
    public static void SentClick(final Context context, final int taskId, int flag, boolean isInstall, boolean isAdBlock) {
        PrefManager installPrefManager = new PrefManager(context, PrefManager.INSTALL_PREF);
        final Map<String, String> params = new HashMap<>();
        params.put(Constant.JSON_KEY_SET_CLICK_USER_ID, new PrefManager(context, PrefManager.LOGIN_PREF).getStringT(PrefManager.KEY_LOGIN_TOKEN_PREFS));
        params.put(Constant.JSON_KEY_SET_CLICK_ADS_ID, String.valueOf(taskId));
        params.put(Constant.JSON_KEY_SET_CLICK_FLAG, String.valueOf(flag));
        params.put(Constant.JSON_KEY_SET_CLICK_DATE, new PrefManager(context, PrefManager.CURRENT_DATE_PREF).getString(PrefManager.KEY_CURRENT_DATE));
        // Booleans reach the server as the text "true" or "false".
        params.put(Constant.JSON_KEY_SET_FLAG_INSTALL, String.valueOf(isInstall));
        params.put(Constant.JSON_KEY_SET_CLICK_COUNT_IS_AD_BLOCK, String.valueOf(isAdBlock));
        // Only installs add the package name and app name stored in the install preferences.
        if (isInstall) {
            params.put(Constant.JSON_KEY_SET_APP_PACKAGE, installPrefManager.getString(PrefManager.KEY_INSTALL_PCK_NAME));
            params.put(Constant.JSON_KEY_SET_APP_NAME, installPrefManager.getString(PrefManager.KEY_INSTALL_APP_NAME));
        }
        Post(context, Constant.SET_CLICK_BASE_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogE("response", "response" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // The task status is written only on a successful reply: 1 for a valid click,
                    // 0 otherwise. An unsuccessful reply leaves it as it was.
                    if (json.getBoolean(Constant.JSON_KEY_SUCCESS)) {
                        new PrefManager(context, PrefManager.TASK_PREF).setInteger(PrefManager.KEY_TASK_STATUS + (taskId - 1),
                                json.getBoolean(Constant.JSON_KEY_GET_TASK_IS_VALID_CLICK) ? 1 : 0);
                    }
                    // The server's message is shown whatever the outcome.
                    ShowToast(context, json.getString(Constant.JSON_KEY_MESSAGE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared POST for impressions and clicks. The caller's listener handles replies, and errors
     * toast only on a timeout or a missing connection. The same params map is returned each time
     * Volley asks for the body.
     */
    private static void Post(final Context context, final String url, final Map<String, String> params, Response.Listener<String> listener) {
        StringRequest strReq = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: ", "Error: " + error.getMessage());
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    ShowToast(context, context.getString(R.string.error_network_timeout));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Function.LogE("param", url + "=" + params.keySet());
                return params;
            }
        };
        // 20000 ms per attempt with Volley's default retries and backoff, as on the other screens.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }
}
