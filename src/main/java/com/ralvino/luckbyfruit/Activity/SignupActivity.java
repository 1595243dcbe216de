/*
 * Runs the sign-up screen: onCreate opens four preference stores and builds the form, and the
 * button leads through isValidate and a connectivity check to MakeSignUpRequest. The server's
 * answers drive a chain of queued POST requests, each started from the previous one's success
 * callback. Sign-up stores the login values, GetCurrentServerDate compares the server date with
 * the stored one, and MakeDailyTaskRequest rewrites the per-task counters before OpenMenu moves on
 * to HomeActivity. The sign-up button is disabled while the chain runs and enabled again on its
 * failure paths, and the progress dialog from signupProcess is hidden on each failure path or in
 * OpenMenu.
 */
package com.ralvino.luckbyfruit.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.ralvino.luckbyfruit.App.AppController;
import com.ralvino.luckbyfruit.R;
import com.ralvino.luckbyfruit.Utils.Font;
import com.ralvino.luckbyfruit.Utils.Function;
import com.ralvino.luckbyfruit.Utils.NetworkUtils;
import com.ralvino.luckbyfruit.Utils.PrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {
    private static final String TAG = "SignupActivity";
    /**
     * Filled by ButterKnife.bind in ShowForm and null until then, which is why the later request
     * callbacks check _signupButton for null.
     */
    @BindView(R.id.input_name)
    AppCompatEditText _nameText;
    @BindView(R.id.input_referral)
    AppCompatEditText _input_referral;
    @BindView(R.id.input_mobile)
    AppCompatEditText _mobileText;
    @BindView(R.id.input_email)
    AppCompatEditText input_email;
    @BindView(R.id.input_password)
    AppCompatEditText input_password;
    @BindView(R.id.link_login)
    AppCompatTextView link_login;
    @BindView(R.id.txtSignup)
    AppCompatButton _signupButton;
    @BindView(R.id.MainCoordinateLayout)
    CoordinatorLayout MainCoordinateLayout;
    /**
     * Four preference stores, each opened by name in onCreate: login values and the FCM token, the
     * current and previous server date, per-task counters, and the ad flag.
     */
    PrefManager loginPrefManager;
    private PrefManager datePrefManager;
    private PrefManager taskPrefManager;
    private PrefManager admobPrefManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login store takes the activity as context and the other three take the application
        // context. All four are created before ShowForm, so every request callback can read them.
        loginPrefManager = new PrefManager(SignupActivity.this, "LoginPreferences");
        datePrefManager = new PrefManager(getApplicationContext(), "CurrentDatePreferences");
        taskPrefManager = new PrefManager(getApplicationContext(), "TaskPreferences");
        admobPrefManager = new PrefManager(getApplicationContext(), "ADMobAdsIDs");
        ShowForm();
    }

    /**
     * Shows this screen's form. LoginActivity shows its own, and shares the daily refresh below
     * (GetCurrentServerDate, MakeDailyTaskRequest, OpenMenu).
     */
    void ShowForm() {
        setContentView(R.layout.activity_signup);
        Font.FONT_NORMAL.applyAllView(this, findViewById(android.R.id.content));
        // Binding must follow setContentView, because the bound views are looked up in the layout
        // set just above. The font pass likewise only reaches views that are already inflated.
        ButterKnife.bind(this);

        // Keeps the soft keyboard hidden when the window gains focus, so it opens only once the
        // user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The string resource is parsed as HTML, so markup in it shows as styled text.
        link_login.setText(Html.fromHtml(getString(R.string.login_String)));

        link_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
                startActivity(intent);
                // finish() takes the sign-up screen off the back stack, so Back from the login
                // screen does not return here. The transition call follows startActivity so it
                // applies to this switch.
                finish();
                overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
            }
        });

        // Prefills the email field from Function.GetEmail. The user can still edit it, and
        // isValidate checks whatever text ends up there.
        input_email.setText(Function.GetEmail(SignupActivity.this));

        _signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signupProcess();
            }
        });

    }


    /**
     * Sends nothing unless isValidate passes. When offline it shows a retry bar instead; otherwise
     * it shows the progress dialog, trims the fields and queues the sign-up request. The name also
     * goes through Function.Capitalize.
     */
    public void signupProcess() {
        Function.LogD(TAG, "Signup");

        if (isValidate()) {
            // NetworkUtils returns a status string, and this code treats "404" as no connection.
            if (!NetworkUtils.getConnectivityStatus(this).equals("404")) {
                Function.showCustomDialog(SignupActivity.this);
                final String name = Function.Capitalize(_nameText.getText().toString().trim());
                final String referral = _input_referral.getText().toString().trim();
                final String mobile = _mobileText.getText().toString().trim();
                final String email = input_email.getText().toString().trim();
                final String pass = input_password.getText().toString().trim();
                MakeSignUpRequest(name, mobile, referral, email, pass);
                // Disabling the button stops a second tap from queuing a duplicate request while
                // one is in flight. Only the failure callbacks enable it again.
                _signupButton.setEnabled(false);
            } else {
                Snackbar snackbar = Snackbar
                        .make(MainCoordinateLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                signupProcess();
                            }
                        });
                snackbar.setActionTextColor(Color.RED);
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, because each later check
     * also requires valid to still be true. Only one toast shows, and focus moves to the offending
     * field. Worked example: a name "Al" fails at length 2 and the mobile field is never checked.
     */
    public boolean isValidate() {
        boolean valid = true;
        View focusView = null;
        String name = _nameText.getText().toString();
        String mobile = _mobileText.getText().toString();
        String referral = _input_referral.getText().toString();
        String email = input_email.getText().toString();
        String password = input_password.getText().toString();

        if (name.isEmpty() || name.length() < 3) {
            Function.ShowToast(SignupActivity.this, getString(R.string.name_field));
            focusView = _nameText;
            valid = false;
        }
        // The mobile number must be exactly 10 characters long. Both 9 and 11 fail, and only the
        // length is checked, not the kind of characters.
        if (valid && (mobile.isEmpty() || (mobile.length() != 10))) {
            Function.ShowToast(SignupActivity.this, getString(R.string.mobile_field));
            focusView = _mobileText;
            valid = false;
        }

        if (valid && referral.isEmpty()) {
            Function.ShowToast(SignupActivity.this, getString(R.string.referral_field));
            focusView = _input_referral;
            valid = false;
        }

        if (valid && (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
            Function.ShowToast(SignupActivity.this, getString(R.string.email_field));
            focusView = input_email;
            valid = false;
        }

        // The password length must be between 4 and 10 inclusive. For example, "abc" (3) fails,
        // while "abcd" (4) and "abcdefghij" (10) pass.
        if (valid && (password.isEmpty() || password.length() < 4 || password.length() > 10)) {
            Function.ShowToast(SignupActivity.this, getString(R.string.password_field));
            focusView = input_password;
            valid = false;
        }

        // focusView is set in every branch that clears valid, so it is non-null whenever this line
        // is reached.
        if (!valid) {
            focusView.requestFocus();
        }
        return valid;
    }

    //SUBMIT SIGNUP
    private void MakeSignUpRequest(final String name, final String mobile, final String ref_code, final String email, final String pass) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.example/app/u-r-sgn.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Function.hideCustomDialog();
                Function.LogE("response", "response" + response.toString());
                try {
                    JSONObject json = new JSONObject(response);
                    // getBoolean throws if "success" is missing, and a body that is not JSON
                    // throws in the constructor. Both cases land in the catch below, which only
                    // prints the trace.
                    boolean success = json.getBoolean("success");
                    Function.LogD("success", "Success=> " + success);
                    if (success) {
                        String msg = json.getString("message");
                        Function.ShowToast(SignupActivity.this, msg);
                        // The login must be stored first, because GetCurrentServerDate and
                        // MakeDailyTaskRequest read the token back from loginPrefManager.
                        StoreLogin(json, pass);
                        GetCurrentServerDate();

                    } else {
                        String msg = json.getString("message");
                        Function.ShowToast(SignupActivity.this, msg);
                        _signupButton.setEnabled(true);
                        Function.hideCustomDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: ", "Error: " + error.getMessage());
                Function.hideCustomDialog();
                _signupButton.setEnabled(true);
                // Only timeouts and missing connections get a toast. Other Volley errors such as
                // server or parse errors are just logged, although the button is re-enabled for
                // all of them.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Function.ShowToast(SignupActivity.this, getString(R.string.error_network_timeout));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("u_nm", name);
                params.put("u_mb", mobile);
                params.put("u_rf_cd", ref_code);
                params.put("u_pw", pass);
                params.put("u_eml", email);
                // Along with the form values, the request sends two device identifiers from
                // Function and a fixed version value of 1.
                params.put("u_dv_im", Function.IMEINumberGetMethod(SignupActivity.this));
                params.put("u_dv_id", Function.GetDeviceID());
                params.put("u_vrs", String.valueOf(1));
                String fcmToken = loginPrefManager.getString("fcmToken");
                // The FCM token is added only when one has been stored, so the server can get
                // sign-ups without that field.
                if (fcmToken != null) {
                    params.put("f_tkn", fcmToken);
                }
                // the password is kept out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.put("u_pw", "***");
                Function.LogE("param", "https://api.example/app/u-r-sgn.php?=" + loggedParams);
                return params;
            }
        };
        // Sets a 20000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier. The same policy is used by all three requests here.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /** Stores the login values a sign-up or login answer carries. */
    void StoreLogin(JSONObject json, String pass) throws JSONException {
        loginPrefManager.setString("description", pass);
        loginPrefManager.setBoolean("isLogin",true);
        loginPrefManager.setStringT("token",json.getString("token"));
        loginPrefManager.setString("name",json.getString("name"));
        loginPrefManager.setString("mobile",json.getString("user_mob"));
        loginPrefManager.setString("email",json.getString("email"));
        loginPrefManager.setString("referral_code",json.getString("refer"));
        loginPrefManager.setString("imei",json.getString("imei"));
        loginPrefManager.setBoolean("isUpload",json.getBoolean("isUploadScreenshot"));
    }

    //get Date
    public void GetCurrentServerDate() {
        final String oldDate = datePrefManager.getString("currentDate");
        // The stored date is copied to "beforeDate" before the request is sent, so it holds the
        // previous value even if the request fails.
        datePrefManager.setString("beforeDate", oldDate);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.example/app/g-t-cr-dt.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Function.LogE("response", "response" + response.toString());
                try {
                    JSONObject json = new JSONObject(response);
                    boolean success = json.getBoolean("success");
                    Function.LogD("GET_DATE_BASE_URL", "Success=> " + success);
                    if (success) {
                        String date = json.getString("currentdate");
                        Function.LogW("CurrentDate", date);

                        datePrefManager.setString("currentDate", date);

                        // There are three cases. With no stored date (first run), the tasks are
                        // rebuilt. With the same date, the counters are refreshed without
                        // rebuilding. With a new date, the old task data is wiped before
                        // rebuilding; for example, a stored "A" against a server "B" takes the
                        // third branch.
                        if (oldDate == null) {
                            Function.LogW("Date", "Date is Null!!...");
                            MakeDailyTaskRequest(true);
                        }else if (date.equals(oldDate)) {
                            Function.LogW("Date", "Date Not Changed!!..."+"OldDate:"+oldDate+"==NowDate:"+date);
                            MakeDailyTaskRequest(false);
                        }else {
                            Function.LogE("Date", "Date Changed!!..."+"OldDate:"+oldDate+"==NowDate:"+date);
                            // Clearing the task store first drops every indexed task key from the
                            // previous day, including task statuses the new response might not
                            // overwrite.
                            taskPrefManager.clearSession();
                            MakeDailyTaskRequest(true);
                        }
                    }else {
                        // The local date is only logged here and is not stored, so currentDate
                        // keeps its previous value.
                        String date = Function.GetCurrentDate();
                        Function.LogE("AdsImpression","Local Date:"+date);
                        Function.ShowToast(SignupActivity.this, json.getString("message"));
                        Function.hideCustomDialog();
                        if (_signupButton != null) _signupButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: ", "Error: " + error.getMessage());
                Function.hideCustomDialog();
                // No form shows while a stored login refreshes (LoginActivity), so no button then.
                if (_signupButton != null) _signupButton.setEnabled(true);
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Function.ShowToast(SignupActivity.this, getString(R.string.error_network_timeout));
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Without a stored token, "0" is sent in its place.
                String account_id = loginPrefManager.getStringT("token");
                if (account_id == null) {
                    account_id = "0";
                }
                Map<String, String> params = new HashMap<>();
                params.put("u_tkn", account_id);
                params.put("u_dv_id", Build.ID);
                // the access token is kept out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.put("u_tkn", "***");
                Function.LogE("param", "https://api.example/app/g-t-cr-dt.php?=" + loggedParams);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * Loads the day's task list and writes each task's counters into taskPrefManager under keys
     * indexed by position, then opens the home screen. isChangeDate controls whether
     * Function.CreateArrayOfFruitTaskWise rebuilds each task's data.
     */
    private void MakeDailyTaskRequest(final boolean isChangeDate) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.example/app/g-t-tsk-u-r.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Function.LogE("response", "response" + response.toString());
                try {
                    JSONObject json = new JSONObject(response);
                    boolean success = json.getBoolean("success");
                    Function.LogD("success", "Success=> " + success);
                    if (success) {

                        JSONArray array = json.getJSONArray("task");
                        int taskLength = array.length();
                        // taskLength records how many indexed entries exist, so readers can loop
                        // over indexes 0 to taskLength - 1. For example, an array of 3 tasks
                        // writes taskId_0, taskId_1 and taskId_2.
                        taskPrefManager.setInteger("taskLength", taskLength);

                        boolean isAdBlock = json.getBoolean("isAdBlock");
                        admobPrefManager.setBoolean("flag",isAdBlock);

                        for (int i = 0; i < taskLength; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            int taskId = obj.getInt("task");
                            int todayImp = obj.getInt("impression");
                            int successImp = obj.getInt("impression_count");
                            int successClickOrInstall = obj.getInt("click_count");
                            boolean isClick = obj.getBoolean("isclick");
                            boolean isValidClick = obj.getBoolean("isvalidclick");

                            taskPrefManager.setInteger("taskId" + "_" + (i), taskId);
                            taskPrefManager.setInteger("taskTotalImp" + "_" + (i), todayImp);
                            taskPrefManager.setInteger("taskCurrentImp" + "_" + (i), successImp);
                            taskPrefManager.setInteger("taskCurrentClick" + "_" + (i), successClickOrInstall);
                            taskPrefManager.setBoolean("taskIsClick" + "_" + (i), isClick);
                            taskPrefManager.setBoolean("taskIsValidClick" + "_" + (i), isValidClick);

                            // The per-task arrays are built only on a new day or the first run. On
                            // the same day the existing ones are kept.
                            if (isChangeDate)
                                Function.CreateArrayOfFruitTaskWise(getApplicationContext(), todayImp, i);


                            // A status is written only when the click count is non-zero. It is 1
                            // only when the impressions have reached the day's total and the click
                            // is valid, and 0 otherwise. Worked example: click_count 2,
                            // impression_count 5, impression 10 gives 0, while 10 of 10 with
                            // isvalidclick true gives 1. With click_count 0, any status stored
                            // earlier that day stays as it was.
                            if (successClickOrInstall != 0) {
                                if (successImp < todayImp) {
                                    taskPrefManager.setInteger("taskStatus" + "_" + (i), 0);
                                } else {
                                    if (isValidClick) {
                                        taskPrefManager.setInteger("taskStatus" + "_" + (i), 1);
                                    } else {
                                        taskPrefManager.setInteger("taskStatus" + "_" + (i), 0);
                                    }
                                }
                            }
                        }

                        OpenMenu();
                    } else {
                        // Clearing the date store means the next GetCurrentServerDate finds no
                        // stored date and rebuilds the task data from scratch.
                        datePrefManager.clearSession();
                        Function.ShowToast(SignupActivity.this, json.getString("message"));
                        Function.hideCustomDialog();
                        if (_signupButton != null) _signupButton.setEnabled(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: ", "Error: " + error.getMessage());
                Function.hideCustomDialog();
                if (_signupButton != null) _signupButton.setEnabled(true);
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Function.ShowToast(getApplicationContext(), getString(R.string.error_network_timeout));
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Unlike the date request, this request sends the stored token without
                // substituting "0".
                params.put("u_tkn", loginPrefManager.getStringT("token"));
                // the access token is kept out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.put("u_tkn", "***");
                Function.LogE("param", "param" + loggedParams);
                Function.LogE("param", "https://api.example/app/g-t-tsk-u-r.php?=" + loggedParams);

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * Clears any activities above an existing HomeActivity instance in the task. It passes -1 as
     * the task id and false for isReceiver, then finishes this screen so Back does not return to
     * the form.
     */
    private void OpenMenu() {
        Intent i = new Intent(SignupActivity.this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("taskId", -1);
        i.putExtra("isReceiver", false);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
        Function.hideCustomDialog();
    }

}
