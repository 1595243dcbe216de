/*
 * Runs the login screen. ShowForm either skips ahead for a stored session, or builds the form and
 * wires its two clicks. The login button starts loginProcess, which checks the fields, then the
 * connection, then shows the progress dialog, disables the button and posts the credentials
 * through the app's shared Volley queue. MakeLoginRequest's reply either stores the login and
 * continues to the refresh, or re-enables the button and hides the dialog. The error callback also
 * undoes both, so the user can try again.
 */
package com.ralvino.luckbyfruit.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.ralvino.luckbyfruit.App.AppController;
import com.ralvino.luckbyfruit.R;
import com.ralvino.luckbyfruit.Utils.Constant;
import com.ralvino.luckbyfruit.Utils.Font;
import com.ralvino.luckbyfruit.Utils.Function;
import com.ralvino.luckbyfruit.Utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The launcher. A stored login goes straight to the daily refresh and HomeActivity; otherwise the
 * login form shows. The form's mobile, password, button and layout fields, the stored login values
 * and the refresh after a login are SignupActivity's.
 */
public class LoginActivity extends SignupActivity {
    private static final String TAG = "LoginActivity";

    @Override
    void ShowForm() {
        // Both the isLogin key and a non-null token are needed. With both present the form is
        // never set as content; with either missing the form is built.
        if (loginPrefManager.getContainKey("isLogin") && loginPrefManager.getString("token") != null) {
            GetCurrentServerDate();
            return;
        }
        setContentView(R.layout.activity_login);
        // Runs after setContentView so the content view already holds the inflated form, and
        // restyles every TextView in it, including the input fields and the button text.
        Font.FONT_NORMAL.applyAllView(this, findViewById(android.R.id.content));
        // These assignments fill SignupActivity's fields. loginProcess, isValidate and
        // MakeLoginRequest read them, so they must be set before the listeners below can fire.
        _mobileText = findViewById(R.id.input_mobile);
        input_password = findViewById(R.id.input_password);
        _signupButton = findViewById(R.id.txtLogin);
        MainCoordinateLayout = findViewById(R.id.MainCoordinateLayout);

        // Keeps the soft keyboard hidden when the screen opens, even though the form has text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        findViewById(R.id.link_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps to the signup screen and finishes this one, so Back from signup does not
                // return here; the fade replaces the default transition.
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
                finish();
                overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
            }
        });

        _signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginProcess();
            }
        });
    }

    public void loginProcess() {
        Function.LogD(TAG, "Login");

        // Validation runs before the connection check, so with bad input and no network the user
        // sees the field toast, not the snackbar.
        if (isValidate()) {
            // Any status but "404" lets the login go ahead. "404" shows an indefinite snackbar
            // whose RETRY runs the whole process again, validation included.
            if (!NetworkUtils.getConnectivityStatus(this).equals("404")) {
                Function.showCustomDialog(LoginActivity.this);
                MakeLoginRequest(_mobileText.getText().toString().trim(), input_password.getText().toString().trim());
                // Disabled once the request is queued so another tap cannot send a second login
                // while one is in flight; a failed reply or an error enables it again.
                _signupButton.setEnabled(false);
            } else {
                Snackbar snackbar = Snackbar
                        .make(MainCoordinateLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loginProcess();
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

    @Override
    public boolean isValidate() {
        // Reads the raw text. A mobile of 9 or 11 characters fails, and so does a password of 3 or
        // 11 characters, while 4 to 10 pass. Only the first failing field gets a toast and focus.
        String mobile = _mobileText.getText().toString();
        String password = input_password.getText().toString();

        if (mobile.isEmpty() || mobile.length() != 10) {
            Function.ShowToast(LoginActivity.this, getString(R.string.mobile_field));
            _mobileText.requestFocus();
            return false;
        }
        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            Function.ShowToast(LoginActivity.this, getString(R.string.password_field));
            input_password.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * mobile and pass are final so the anonymous request can read them in getParams; pass is also
     * handed to StoreLogin on success.
     */
    private void MakeLoginRequest(final String mobile, final String pass) {
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.LOGIN_BASE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Function.LogE("response", "response" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // The server's message is shown for both outcomes, before success is checked.
                    String msg = json.getString(Constant.JSON_KEY_MESSAGE);
                    Function.ShowToast(LoginActivity.this, msg);
                    if (json.getBoolean(Constant.JSON_KEY_SUCCESS)) {
                        // StoreLogin gets the reply together with the password the user typed;
                        // isMenu and youtube are saved before the refresh starts.
                        StoreLogin(json, pass);
                        loginPrefManager.setBoolean("isMenu", json.getBoolean(Constant.JSON_KEY_LOGIN_IS_MENU));
                        loginPrefManager.setString("youtube", json.getString(Constant.JSON_KEY_LOGIN_YOUTUBE));
                        GetCurrentServerDate();
                    } else {
                        // A failed login leaves the stored login untouched; only the button and
                        // dialog are reset for another try.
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
                // Every error hides the dialog and re-enables the button, but only timeouts and
                // missing connections get a toast. Other errors, such as a server error status,
                // end silently.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Function.ShowToast(LoginActivity.this, getString(R.string.error_network_timeout));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the form body, so the FCM token is read at send
                // time. When none is stored, the key is left out instead of being sent empty.
                Map<String, String> params = new HashMap<>();
                params.put(Constant.JSON_KEY_LOGIN_MOBILE, mobile);
                params.put(Constant.JSON_KEY_LOGIN_PASSWORD, pass);
                String fcmToken = loginPrefManager.getString("fcmToken");
                if (fcmToken != null) {
                    params.put(Constant.JSON_KEY_LOGIN_FCM_TOKEN, fcmToken);
                }
                // Logs only the parameter names, which keeps the password out of the log.
                Function.LogE("param", Constant.LOGIN_BASE_URL + "=" + params.keySet());
                return params;
            }
        };
        // 20000 ms per attempt with Volley's default retry count and backoff multiplier. With the
        // library defaults of one retry and a multiplier of 1, the second attempt waits 40000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the application's shared queue and tagged "string_req" like the app's other
        // requests.
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }
}
