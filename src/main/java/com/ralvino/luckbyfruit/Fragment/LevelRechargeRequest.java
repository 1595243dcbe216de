/*
 * Shows the user's referral count and wallet, and sends a Paytm recharge request for a mobile
 * number and amount. onCreateView binds the views and calls ShowLayoutProcess. If the device is
 * online, ShowMainLayout reads the login token, loads the wallet through WalletProcess and
 * MakeWalletRequest, and wires the button to PaytmRequestProcess. That path runs isValidate
 * against the wallet values and then MakePaytmRequest. The fields min_amount,
 * wallet_amount_rupees, rechargeNumber, rechargeAmount and isPaytmRequestSent tie these steps
 * together. Each server answer clears or reloads them.
 */
package com.ralvino.luckbyfruit.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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
import com.ralvino.luckbyfruit.Activity.HomeActivity;
import com.ralvino.luckbyfruit.App.AppController;
import com.ralvino.luckbyfruit.R;
import com.ralvino.luckbyfruit.Utils.Font;
import com.ralvino.luckbyfruit.Utils.Function;
import com.ralvino.luckbyfruit.Utils.NetworkUtils;
import com.ralvino.luckbyfruit.Utils.PrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LevelRechargeRequest extends Fragment {
    /**
     * These fields are not private because the binding class assigns them directly when
     * ButterKnife.bind runs.
     */
    @BindView(R.id.input_mobile)
    AppCompatEditText input_mobile;
    @BindView(R.id.input_amount)
    AppCompatEditText _input_amount;
    @BindView(R.id.txtTotalJoining)
    TextView txtTotalJoining;
    @BindView(R.id.txtJoiningWallet)
    TextView txtJoiningWallet;
    @BindView(R.id.btn_recharge_paytm)
    AppCompatButton _rechargeButton;

    private View myView;
    /**
     * Filled from "referral_amount" in the wallet answer; isValidate rounds it to whole rupees.
     */
    private double wallet_amount_rupees = 0;
    /**
     * Filled from "min_amount". isValidate requires the entered amount to equal it exactly. It is
     * 0 before the first wallet answer and after ClearData.
     */
    private int min_amount=0;
    /**
     * rechargeNumber and rechargeAmount are set only when isValidate passes, and are read by
     * MakePaytmRequest's getParams. requestOption is sent unchanged as "py_flg".
     */
    private String rechargeNumber = "", UserID, rechargeAmount = "", requestOption = "PR";
    /** True while the recharge request is in flight: a wallet answer then leaves the button disabled. */
    private boolean isPaytmRequestSent = false;
    /**
     * The login store supplies the "token" sent as u_tkn; the date store supplies the
     * "currentDate" sent as dt_ct.
     */
    private PrefManager loginPrefManager, datePrefManager;
    private RelativeLayout bannerTopLayout, bannerBottomLayout;
    /**
     * The anchor for every "No internet connection!" snackbar on this screen.
     */
    private View MainCoordinateLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_level_request, container, false);

        Font.FONT_NORMAL.applyAllView(getActivity(), (ViewGroup) myView);
        // Binding must happen before ShowLayoutProcess, because ShowMainLayout touches
        // _rechargeButton.
        ButterKnife.bind(this, myView);
        loginPrefManager = new PrefManager(getActivity(), "LoginPreferences");
        datePrefManager = new PrefManager(getActivity(), "CurrentDatePreferences");
        MainCoordinateLayout = myView.findViewById(R.id.MainCoordinateLayout);

        ((HomeActivity)getActivity()).SetTitle(getString(R.string.earning_history));

        bannerTopLayout = myView.findViewById(R.id.bannerTopLayout);
        bannerBottomLayout = myView.findViewById(R.id.bannerBottomLayout);
        Function.CommonAdmobBannerAds(getActivity(), bannerTopLayout);
        Function.CommonAdmobBannerAds(getActivity(), bannerBottomLayout);

        ShowLayoutProcess();
        return myView;
    }

    private void ShowLayoutProcess() {

        // A status of "404" is handled as offline. The indefinite snackbar's RETRY calls this
        // method again, so the prompt returns until the check passes.
        if (!NetworkUtils.getConnectivityStatus(getContext()).equals("404")) {
            ShowMainLayout();
        } else {
            Snackbar snackbar = Snackbar
                    .make(MainCoordinateLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShowLayoutProcess();
                        }
                    });

            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            // The text view is found by the support design library's snackbar id so it can be
            // recoloured yellow.
            TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    private void ShowMainLayout() {
        // The token is read each time the main layout is shown and sent as u_tkn by both requests.
        UserID = loginPrefManager.getStringT("token");
        // Until the wallet answer arrives min_amount is 0, so a tap then fails isValidate. An
        // empty amount hits the required error; 50 hits the minimum error because 50 != 0.
        WalletProcess();
        _rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaytmRequestProcess();
            }
        });
    }

    private void WalletProcess() {
        if (!NetworkUtils.getConnectivityStatus(getContext()).equals("404")) {
            // The progress dialog shown here is hidden in both the success and error listeners.
            Function.showCustomDialog(getActivity());
            MakeWalletRequest();
        } else {
            Snackbar snackbar = Snackbar
                    .make(MainCoordinateLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WalletProcess();
                        }
                    });

            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    private void MakeWalletRequest() {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://service.example/luckbyfruit/g-t-ern-rfrl-u-r.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this callback on the main thread, so the views can be updated
                // directly.
                Function.LogE("response", "response" + response.toString());
                Function.hideCustomDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    // success is only logged. The three fields are read whatever its value, and a
                    // missing key throws into the catch.
                    boolean success = json.getBoolean("success");
                    Function.LogD("success", "Success=> " + success);
                    int totalJoin        = json.getInt("referral_count");
                    wallet_amount_rupees = json.getDouble("referral_amount");
                    min_amount           = json.getInt("min_amount");

                    // Prefilling min_amount means the default entry already passes the equality
                    // check in isValidate.
                    _input_amount.setText(String.valueOf(min_amount));
                    txtTotalJoining.setText(String.valueOf(totalJoin));
                    // The amount is shown with two decimals after the rupee sign, e.g. 12.5
                    // becomes "12.50".
                    txtJoiningWallet.setText(getString(R.string.rupee)+ String.format("%.2f",wallet_amount_rupees));
                    // The button is enabled only after all three fields parse, and not while a
                    // recharge request is in flight. A missing key throws into the catch and leaves
                    // the button as it was.
                    _rechargeButton.setEnabled(!isPaytmRequestSent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: ", "Error: " + error.getMessage());
                Function.hideCustomDialog();
                // Only timeouts and lost connections show a toast; the other error types just
                // dismiss the dialog.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Function.ShowToast(getContext(), getString(R.string.error_network_timeout));
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The wallet lookup sends only the login token.
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_tkn",UserID);
                Function.LogE("param", "https://service.example/luckbyfruit/g-t-ern-rfrl-u-r.php" + "=" + params.keySet());
                return params;
            }
        };
        // 20000 ms timeout, one retry, backoff multiplier 1.0, so the retry waits 40000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued through the app-wide controller under the tag "string_req".
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /** Recharge Request Using Paytm **/
    private void PaytmRequestProcess() {
        // A failed validation stops here. The field error and focus are left for the user, and no
        // request is made.
        if (isValidate()) {
            Function.LogE("RechargeFragment", "isValidate Recharge Detail......");
            if (!NetworkUtils.getConnectivityStatus(getContext()).equals("404")) {
                Function.LogE("RechargeFragment", "Net Connection is ON..!");
                Function.showCustomDialog(getActivity());
                // Disabling before the request stops a second tap from sending a duplicate while
                // the first is pending.
                _rechargeButton.setEnabled(false);
                isPaytmRequestSent = true;
                MakePaytmRequest();
            } else {
                Function.LogE("RechargeFragment", "Net Connection is Off..!");
                Snackbar snackbar = Snackbar
                        .make(MainCoordinateLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // RETRY reloads the wallet and reruns the whole submit path, so
                                // the fields are validated again against the current values.
                                WalletProcess();
                                PaytmRequestProcess();
                            }
                        });

                snackbar.setActionTextColor(Color.RED);
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }
        }
    }

    private void MakePaytmRequest() {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://service.example/luckbyfruit/g-t-py-rq-u-r.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Function.LogE("response", "response" + response.toString());
                Function.hideCustomDialog();
                // The flag is cleared before any reload so that WalletProcess's answer can enable
                // the button again.
                isPaytmRequestSent = false;
                try {
                    JSONObject json = new JSONObject(response);
                    boolean success = json.getBoolean("success");
                    Function.LogD("success", "Success=> " + success);

                    // On success the button is re-enabled only by the wallet reload's answer. The
                    // refusal branch below enables it at once.
                    if (success) {
                        String msg = json.getString("message");
                        Function.ShowToast(getContext(), msg);
                        // ClearData resets min_amount to 0. Until WalletProcess reloads it, any
                        // non-zero amount fails the equality check in isValidate. A refusal
                        // reloads it the same way.
                        ClearData();
                        WalletProcess();
                    } else {
                        String msg = json.getString("message");
                        Function.ShowToast(getContext(), msg);
                        ClearData();
                        _rechargeButton.setEnabled(true);
                        WalletProcess();
                    }
                } catch (Exception e) {
                    // A malformed answer skips ClearData and the reload, so the entered values
                    // stay and the user can resend.
                    e.printStackTrace();
                    _rechargeButton.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request keeps the entered values and re-enables the button so the user
                // can try again.
                _rechargeButton.setEnabled(true);
                isPaytmRequestSent = false;
                VolleyLog.d("Error: ", "Error: " + error.getMessage());
                Function.hideCustomDialog();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Function.ShowToast(getContext(), getString(R.string.error_network_timeout));
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_tkn", UserID);
                // The app version is always sent as "1".
                params.put("ap_vrs", String.valueOf(1));
                params.put("py_flg", requestOption);//PR
                params.put("u_rc_mb", rechargeNumber);
                params.put("u_rc_amt", rechargeAmount);
                // The date comes from the "currentDate" key of the date store.
                params.put("dt_ct", datePrefManager.getString("currentDate"));
                params.put("pg_nm", "com.ralvino.luckbyfruit");
                Function.LogE("param", "https://service.example/luckbyfruit/g-t-py-rq-u-r.php?" + "=" + params.keySet());
                return params;
            }
        };
        // Never resent: a late answer may still mean the server took the request.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * The mobile is checked first, and the amount checks only run if it passed. At most one amount
     * error shows, in the order required, minimum, balance. On success the number and amount are
     * copied into rechargeNumber and rechargeAmount for getParams.
     */
    public boolean isValidate() {
        View focusView      = null;
        boolean valid       = true;
        int amount          = 0;

        String mobile       = input_mobile.getText().toString();
        String _amount      = _input_amount.getText().toString();
        // An empty field leaves amount at 0, which later triggers the required-amount error.
        if(!_amount.isEmpty() && !_amount.equals(null)){
            amount  = Integer.parseInt(_input_amount.getText().toString());
        }

        // Only the length is checked here: the entry must be exactly 10 characters.
        if (mobile.isEmpty() || mobile.length() != 10) {
            input_mobile.setError(getResources().getString(R.string.mobile_field));
            focusView = input_mobile;
            valid = false;
            Function.AnimationWhenRequiredField(getActivity(), input_mobile);
        } else {
            input_mobile.setError(null);
            rechargeNumber = mobile;
        }

        // Math.round rounds half up, e.g. 49.5 becomes 50 and 49.4 becomes 49.
        int currentAmount = (int) Math.round(wallet_amount_rupees);
        Function.LogE("RechargeFragment", "CurrentAmount: " + currentAmount);
        if (valid && amount == 0) {
            _input_amount.setError(getResources().getString(R.string.amount_field));
            focusView = _input_amount;
            valid = false;
            Function.AnimationWhenRequiredField(getActivity(), _input_amount);
        } else if (valid && amount != min_amount) {
            Function.LogE("Min_Amount","2..Amount=> "+min_amount);
            _input_amount.setError(String.format(getString(R.string.min_recharge_field), min_amount));
            focusView = _input_amount;
            valid = false;
            Function.AnimationWhenRequiredField(getActivity(), _input_amount);
        } else if (valid && Math.round(wallet_amount_rupees) < amount) {
            _input_amount.setError(getResources().getString(R.string.sufficient_field));
            focusView = _input_amount;
            valid = false;
            Function.AnimationWhenRequiredField(getActivity(), _input_amount);
        } else if (valid && currentAmount < amount) {
            _input_amount.setError(String.format(getString(R.string.sufficient_field_becoz_last_request), currentAmount));
            valid = false;
            focusView = _input_amount;
            Function.AnimationWhenRequiredField(getActivity(), _input_amount);
        } else {
            _input_amount.setError(null);
            rechargeAmount = String.valueOf(amount);
        }

        // Every failing branch sets focusView, so it is non-null whenever valid is false.
        if (!valid) {
            focusView.requestFocus();
        }
        return valid;
    }

    /**
     * Resets the amount state after a recharge answer. rechargeNumber is kept, but isValidate
     * overwrites it on the next pass. The wallet figures stay until WalletProcess reloads them.
     */
    private void ClearData() {
        min_amount=0;
        _input_amount.getText().clear();
        input_mobile.getText().clear();
        rechargeAmount  = "";
    }
}
