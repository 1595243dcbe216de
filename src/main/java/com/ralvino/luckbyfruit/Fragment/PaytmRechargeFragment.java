/*
 * Shows a payout form that takes a ten-digit mobile number, an amount and a picked QR image, and
 * posts them to a server once local checks pass. On start, a connectivity check gates
 * ShowMainLayout, which reads the stored token into UserID, loads the balance and minimum through
 * WalletProcess and MakeWalletRequest, and wires the image picker and the button. The button runs
 * PaytmRequestProcess, which calls isValidate and then MakePaytmRequest. A reply clears the form
 * through ClearData and reloads the wallet. The callbacks share the flag isPaytmRequestSent, the
 * wallet fields and the static QRBitmap.
 */
package com.ralvino.luckbyfruit.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.ralvino.luckbyfruit.App.AppController;
import com.ralvino.luckbyfruit.R;
import com.ralvino.luckbyfruit.Utils.Font;
import com.ralvino.luckbyfruit.Utils.Function;
import com.ralvino.luckbyfruit.Utils.NetworkUtils;
import com.ralvino.luckbyfruit.Utils.PrefManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaytmRechargeFragment extends Fragment {

    /**
     * Token read from the login store in ShowMainLayout and sent by both requests, so it stays
     * null until that layout step has run.
     */
    private String UserID;
    View myView;
    CoordinatorLayout MainCoordinateLayout;
    private PrefManager loginPrefManager, datePrefManager;
    private RelativeLayout bannerTopLayout, bannerBottomLayout;

    /**
     * Base64 JPEG of the picked image; empty means no image is picked, and isValidate rejects the
     * form then.
     */
    private String paytmQr = "";
    /**
     * Balance from the last wallet reply; it is 0.0 until a reply arrives and is rounded to whole
     * rupees when compared with the amount.
     */
    private double wallet_amount_rupees = 0.0;
    /**
     * Amount from the wallet reply that isValidate demands exactly, not as a lower bound, while
     * requestOption is not 'B'; ClearData resets it to 0, so until the next reply any non-zero
     * amount is rejected.
     */
    private int min_amount = 0;

    private String rechargeNumber = "", rechargeAmount = "";
    /** True while the payout request is in flight: a wallet answer then leaves the button disabled. */
    private boolean isPaytmRequestSent = false;
    /**
     * Nothing reassigns this, so it stays 'P': the QR check always runs and the exact-amount rule
     * always applies.
     */
    private char requestOption = 'P';

    @BindView(R.id.btn_recharge_paytm)
    AppCompatButton _rechargeButton;

    @BindView(R.id.input_mobile)
    AppCompatEditText input_mobile;

    @BindView(R.id.input_amount)
    AppCompatEditText _input_amount;

    @BindView(R.id.imgRatingSS)
    ImageView imgPaytmQr;
    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    public static int PICK_QR_REQUEST = 9;
    /**
     * Static, so the picked bitmap outlives this fragment instance and is shared by every
     * instance; ClearData sets it back to null.
     */
    public static Bitmap QRBitmap = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views are inflated and bound before ShowLayoutProcess, which needs the bound button and
        // image to attach its listeners.
        myView = inflater.inflate(R.layout.fragment_paytm_recharge, container, false);
        Font.FONT_NORMAL.applyAllView(getActivity(), (ViewGroup) myView);
        ButterKnife.bind(this, myView);

        MainCoordinateLayout = myView.findViewById(R.id.MainCoordinateLayout);

        // The login store supplies the token; the date store supplies the currentDate value sent
        // with each payout.
        loginPrefManager = new PrefManager(getActivity(), "LoginPreferences");
        datePrefManager = new PrefManager(getActivity(), "CurrentDatePreferences");

        bannerTopLayout = myView.findViewById(R.id.bannerTopLayout);
        bannerBottomLayout = myView.findViewById(R.id.bannerBottomLayout);
        Function.CommonAdmobBannerAds(getActivity(), bannerTopLayout);
        Function.CommonAdmobBannerAds(getActivity(), bannerBottomLayout);

        ShowLayoutProcess();
        return myView;
    }

    /**
     * A status of "404" is handled as no connection; any other status shows the progress dialog
     * and fetches the balance. Offline, an indefinite snackbar offers RETRY, which reruns this
     * same check.
     */
    private void WalletProcess() {
        String status = NetworkUtils.getConnectivityStatus(getContext());
        if (!status.equals("404")) {
            Function.showCustomDialog(getActivity());
            MakeWalletRequest();
        } else {
            Snackbar snackbar = Snackbar.make(MainCoordinateLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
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

    /**
     * Runs only when isValidate passes. The button is disabled and isPaytmRequestSent set before
     * sending, so a second tap finds the button off, and a wallet reply that arrives meanwhile
     * keeps it off.
     */
    private void PaytmRequestProcess() {

        if (isValidate()) {
            Function.LogE("RechargeFragment", "isValidate Recharge Detail......");
            String status = NetworkUtils.getConnectivityStatus(getContext());
            if (!status.equals("404")) {
                Function.LogE("RechargeFragment", "Net Connection is ON..!");
                Function.showCustomDialog(getActivity());
                _rechargeButton.setEnabled(false);
                isPaytmRequestSent = true;
                MakePaytmRequest();
            } else {
                Function.LogE("RechargeFragment", "Net Connection is Off..!");
                Snackbar snackbar = Snackbar.make(MainCoordinateLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // WalletProcess only queues a request, so the PaytmRequestProcess
                                // call right after it validates against the balance and minimum
                                // already held, not against the reload.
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


    /**
     * Offline, neither the wallet load nor the click listeners are set up until a RETRY finds a
     * connection, so the button does nothing until then.
     */
    private void ShowLayoutProcess() {
        String status = NetworkUtils.getConnectivityStatus(getContext());
        if (!status.equals("404")) {
            ShowMainLayout();
        } else {
            Snackbar snackbar = Snackbar.make(MainCoordinateLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShowLayoutProcess();
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    /**
     * The success flag is logged but not branched on: balance and minimum are read from the income
     * object either way. A missing key throws into the catch, which keeps the old values and
     * leaves the button as it was.
     */
    private void MakeWalletRequest() {

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://rewards-server.example/luckbyfruit/g-t-ern-rp-u-r.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Function.LogE("response", "response" + response.toString());
                        Function.hideCustomDialog();
                        try {
                            JSONObject json = new JSONObject(response);
                            boolean success = json.getBoolean("success");
                            Function.LogD("success", "Success=> " + success);
                            JSONObject obj = json.getJSONObject("income");
                            wallet_amount_rupees = obj.getDouble("available_balance");
                            min_amount = obj.getInt("min_amount");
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
                // Only a timeout or a lost connection shows a toast; every other error type just
                // closes the dialog.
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
                // Only the parameter names are logged, the user token stays out of the log
                Function.LogE("param", "https://rewards-server.example/luckbyfruit/g-t-ern-rp-u-r.php?" + "?=" + params.keySet());

                return params;
            }
        };

        // Adding request to request queue
        // Set the timeout for this request
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the 20 s timeout set above with Volley's default retry count, and the same
        // "string_req" tag as the payout request.
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * Each check runs only while valid still holds, so one error shows at a time and focus moves
     * to the first failing field. The amount text must be empty or a whole number that fits an
     * int, since Integer.parseInt throws otherwise; empty counts as 0.
     */
    public boolean isValidate() {
        boolean valid = true;
        View focusView = null;
        String mobile = input_mobile.getText().toString();
        String _amount = _input_amount.getText().toString();
        int amount = 0;
        if (!(_amount.isEmpty() || _amount.equals(null))) {
            amount = Integer.parseInt(_input_amount.getText().toString());
        }

        if (valid) {
            if (requestOption == 'P') {
                if (QRBitmap == null || paytmQr.isEmpty() || paytmQr == "") {
                    Function.ShowToast(getActivity(), getString(R.string.paytm_field));
                    valid = false;
                    focusView = imgPaytmQr;
                } else {
                    // The string is re-encoded from QRBitmap, so paytmQr always matches the bitmap
                    // being sent.
                    paytmQr = getStringImage(QRBitmap);
                }
            }
        }


        // Only the length is checked: exactly 10 characters pass. The else branch also runs when
        // the QR check has already failed, clearing any mobile error and setting rechargeNumber.
        if (valid && (mobile.isEmpty() || mobile.length() != 10)) {
            input_mobile.setError(getResources().getString(R.string.mobile_field));
            valid = false;
            focusView = input_mobile;
            Function.AnimationWhenRequiredField(getActivity(), input_mobile);
        } else {
            input_mobile.setError(null);
            rechargeNumber = mobile;
        }

        // Math.round rounds to the nearest whole rupee: a balance of 49.5 becomes 50, so an amount
        // of 50 passes the balance checks.
        int currentAmount = (int) Math.round(wallet_amount_rupees);
        Function.LogE("RechargeFragment", "CurrentAmount: " + currentAmount);

        if (valid && amount == 0) {
            _input_amount.setError(getResources().getString(R.string.amount_field));
            valid = false;
            focusView = _input_amount;
            Function.AnimationWhenRequiredField(getActivity(), _input_amount);
        } else if (valid && amount != min_amount && requestOption != 'B') {
            Function.LogE("Min_Amount", "2..Amount=> " + min_amount);
            _input_amount.setError(String.format(getString(R.string.min_recharge_field), min_amount));
            valid = false;
            focusView = _input_amount;
            Function.AnimationWhenRequiredField(getActivity(), _input_amount);
        } else if (valid && Math.round(wallet_amount_rupees) < amount) {
            _input_amount.setError(getResources().getString(R.string.sufficient_field));
            valid = false;
            focusView = _input_amount;
            Function.AnimationWhenRequiredField(getActivity(), _input_amount);
        } else if (valid && (currentAmount < amount)) {
            _input_amount.setError(String.format(getString(R.string.sufficient_field_becoz_last_request), currentAmount));
            valid = false;
            focusView = _input_amount;
            Function.AnimationWhenRequiredField(getActivity(), _input_amount);
        } else {
            _input_amount.setError(null);
            rechargeAmount = String.valueOf(amount);
        }

        // Every failing branch sets focusView, so it is non-null whenever valid is false.
        if (valid) {
        } else {
            focusView.requestFocus();
        }

        return valid;
    }

    /**
     * Posts the payout with the fixed flag "P", the Base64 QR and the stored current date. It uses
     * the wallet request's 20 s timeout but is never resent: a late answer may still mean the
     * server took the payout.
     */
    private void MakePaytmRequest() {

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://rewards-server.example/luckbyfruit/g-t-py-rq-u-r.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Function.LogE("response", "response" + response.toString());
                        Function.hideCustomDialog();
                        // Cleared before parsing, so the wallet reload started below may turn the
                        // button back on.
                        isPaytmRequestSent = false;
                        try {
                            JSONObject json = new JSONObject(response);
                            boolean success = json.getBoolean("success");
                            Function.LogD("success", "Success=> " + success);
                            // On success, the wallet is reloaded, and that reload is what
                            // re-enables the button. On failure, the button is re-enabled at once,
                            // and the wallet is reloaded too, as ClearData reset the minimum.
                            if (success) {
                                String msg = json.getString("message");
                                Function.ShowToast(getContext(), msg);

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
                            e.printStackTrace();
                            // A reply that is not the expected JSON turns the button back on but
                            // keeps the form and starts no wallet reload.
                            _rechargeButton.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any error frees both the button and the flag, so the same form can be sent
                // again; the fields are kept.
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
                params.put("ap_vrs", String.valueOf(1));
                params.put("py_flg", "P");
                params.put("u_rc_mb", rechargeNumber);
                // Base64.DEFAULT wraps its output, so this value contains line breaks.
                params.put("u_rc_ss", paytmQr);
                params.put("u_rc_amt", rechargeAmount);
                // The date last saved under currentDate in the date store; this fragment only
                // reads it.
                params.put("dt_ct", datePrefManager.getString("currentDate"));
                params.put("pg_nm", "com.ralvino.luckbyfruit");

                // Only the parameter names are logged, the user token stays out of the log
                Function.LogE("param", "https://rewards-server.example/luckbyfruit/g-t-py-rq-u-r.php?" + "?=" + params.keySet());

                return params;
            }
        };

        // Adding request to request queue
        // Set the timeout for this request
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * Resets the form to its no-image state, including the placeholder image. rechargeNumber is
     * left as it is; the next validation overwrites it.
     */
    private void ClearData() {
        min_amount = 0;
        _input_amount.getText().clear();
        input_mobile.getText().clear();
        rechargeAmount = "";
        QRBitmap = null;
        paytmQr = "";
        imgPaytmQr.setImageResource(R.drawable.ic_rating_upload);
    }

    /**
     * Called once the connection check passes; the listeners it sets replace any earlier ones, as
     * each view keeps a single click listener.
     */
    private void ShowMainLayout() {
        UserID = loginPrefManager.getStringT("token");

        WalletProcess();

        imgPaytmQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen image comes back in onActivityResult under PICK_QR_REQUEST.
                Intent intent = new Intent();
                // Show only images, no videos or anything else
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(intent, PICK_QR_REQUEST);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        _rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaytmRequestProcess();
            }
        });
    }

    /**
     * Only hands the bundle to the superclass; this fragment reads no arguments.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    /**
     * Accepts only a successful pick that carries a URI, so a cancelled pick keeps the previous
     * image. The bitmap is encoded at once, making paytmQr non-empty before validation; an
     * IOException leaves the old bitmap, string and preview in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_QR_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                QRBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);
                paytmQr = getStringImage(QRBitmap);
                imgPaytmQr.setImageBitmap(QRBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compresses to JPEG at quality 70 and Base64-encodes the bytes. It runs on pick and again in
     * isValidate, so the same bitmap is compressed twice.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

}
