/*
 * Shows the user's recharge earnings: it checks connectivity, posts the stored login token, and
 * fills three balance labels and a history list from the JSON reply. onCreateView binds the views,
 * loads banner ads into the two banner layouts, then calls RechargeEarningProcess. When offline,
 * that method shows a snackbar whose RETRY action runs the same check again. The response listener
 * hides the progress dialog, reads "income" and "history", and switches between the list and the
 * empty view. The error listener also hides the dialog, and only timeouts and lost connections
 * show a toast.
 */
package com.ralvino.luckbyfruit.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.ralvino.luckbyfruit.Adapter.RechargeHistoryAdapter;
import com.ralvino.luckbyfruit.App.AppController;
import com.ralvino.luckbyfruit.Model.DataModel;
import com.ralvino.luckbyfruit.R;
import com.ralvino.luckbyfruit.Utils.Font;
import com.ralvino.luckbyfruit.Utils.Function;
import com.ralvino.luckbyfruit.Utils.NetworkUtils;
import com.ralvino.luckbyfruit.Utils.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeEarningFragment extends Fragment {

    /**
     * MainCoordinateLayout is the anchor view for the offline snackbar.
     */
    private View myView, MainCoordinateLayout;
    private TextView txtAvailableBalance, txtPendingRecharge, txtSuccessRecharge, empty_view_for_no_data;
    private RelativeLayout bannerTopLayout, bannerBottomLayout;
    private PrefManager prefManager;
    /**
     * One list is kept for the fragment's life and cleared before each refill, so a repeated
     * response replaces the rows instead of appending them.
     */
    private List<DataModel> rechargeHistoryList = new ArrayList<>();
    private RechargeHistoryAdapter adapter;
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        myView = inflater.inflate(R.layout.fragment_recharge_earning, container, false);
        MainCoordinateLayout = myView.findViewById(R.id.MainCoordinateLayout);
        // This must run after inflation, since it applies the normal font across the whole
        // inflated view tree.
        Font.FONT_NORMAL.applyAllView(getActivity(), (ViewGroup) myView);

        // The "LoginPreferences" store holds the token that getParams sends.
        prefManager = new PrefManager(getActivity(), "LoginPreferences");
        txtAvailableBalance = myView.findViewById(R.id.txtAvailableBalance);
        txtPendingRecharge = myView.findViewById(R.id.txtPendingRecharge);
        txtSuccessRecharge= myView.findViewById(R.id.txtSuccessRecharge);
        bannerTopLayout = myView.findViewById(R.id.bannerTopLayout);
        bannerBottomLayout = myView.findViewById(R.id.bannerBottomLayout);
        Function.CommonAdmobBannerAds(getActivity(), bannerTopLayout);
        Function.CommonAdmobBannerAds(getActivity(), bannerBottomLayout);
        empty_view_for_no_data = myView.findViewById(R.id.empty_view_for_no_data);
        listView = myView.findViewById(R.id.listRechargeHistory);
        // Each new view starts a fresh load, so returning to this fragment requests the data
        // again.
        RechargeEarningProcess();
        return myView;
    }

    private void RechargeEarningProcess(){
        // Any connectivity value other than "404" counts as connected.
        if (!NetworkUtils.getConnectivityStatus(getActivity()).equals("404")) {
            // The dialog opens before the request; the response and error listeners both hide it.
            Function.showCustomDialog(getActivity());
            MakeRechargeEarningRequest();
        } else {
            // LENGTH_INDEFINITE keeps the snackbar up until the user acts or it is dismissed.
            // RETRY re-enters this method, so if the device is still offline a new snackbar
            // appears.
            Snackbar snackbar=Snackbar.make(MainCoordinateLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RechargeEarningProcess();
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            // snackbar_text is the message view inside the design library's snackbar layout; it is
            // recoloured here.
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    private void MakeRechargeEarningRequest() {
        String tag_string_req = "string_req";
        // A POST request, so the map from getParams is sent as the form body.
        StringRequest strReq = new StringRequest(Request.Method.POST,"https://api.server.example/lbf/g-t-ern-rp-u-r.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Function.LogE("response", "response" + response.toString());
                // The dialog is hidden before parsing, so a parse failure below still closes it.
                Function.hideCustomDialog();
                try {
                    // A missing key or malformed JSON throws into the catch below. The labels and
                    // list then keep whatever they showed before.
                    JSONObject json = new JSONObject(response);
                    JSONObject obj = json.getJSONObject("income");

                   // The available balance is read as a double and the other two values as ints.
                   double available_balance = obj.getDouble("available_balance");
                   int pending_balance = obj.getInt("pending_balance");
                   int recharge_amount = obj.getInt("recharge");

                    // Two decimals are always shown, e.g. 12.5 becomes "12.50". String.format uses
                    // the device's default locale for the decimal mark.
                    txtAvailableBalance.setText(getString(R.string.rupee) + String.format("%.2f", available_balance));
                    txtPendingRecharge.setText(getString(R.string.rupee) + pending_balance);
                    txtSuccessRecharge.setText(getString(R.string.rupee) +recharge_amount);

                    JSONArray jsonArray = json.getJSONArray("history");
                    // An empty "history" array hides the list and shows the empty view, leaving
                    // the old rows in rechargeHistoryList untouched.
                    if(jsonArray.length() > 0)
                    {
                        listView.setVisibility(View.VISIBLE);
                        empty_view_for_no_data.setVisibility(View.GONE);
                        rechargeHistoryList.clear();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject objHistory = jsonArray.getJSONObject(i);
                            // The numeric id is stored as text through String.valueOf below.
                            int id = objHistory.getInt("id");
                            String operator = objHistory.getString("operator");
                            String number = objHistory.getString("mobile");
                            int amount = objHistory.getInt("amount");
                            String status = objHistory.getString("recharge_status");
                            String date = objHistory.getString("date");
                            String tranStatus = objHistory.getString("transaction_status");
                            String tranMsg = objHistory.getString("transaction_msg");

                            DataModel reward = new DataModel();
                            reward.setRechargeID(String.valueOf(id));
                            reward.setRechargeOption(operator);
                            reward.setRechargeAmount(amount);
                            reward.setRechargeDate(date);
                            reward.setRechargeNumber(number);
                            reward.setRechargeStatus(status);
                            reward.setRechargeTranStatus(tranStatus);
                            reward.setRechargeTranMsg(tranMsg);
                            rechargeHistoryList.add(reward);
                        }
                        // A new adapter is built over the refilled list on every successful
                        // response.
                        adapter = new RechargeHistoryAdapter(getActivity(), rechargeHistoryList);
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                    }
                    else {
                        listView.setVisibility(View.GONE);
                        empty_view_for_no_data.setVisibility(View.VISIBLE);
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

                // Only timeouts and missing connections produce a toast; every other error type
                // just closes the dialog.
                if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                    Function.ShowToast(getActivity(), getString(R.string.error_network_timeout));
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
            }
        }) {
            /**
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The token is read at send time, not when the request is built.
                params.put("u_tkn", prefManager.getStringT("token"));
                // Only the parameter names are logged, the token stays out of the log
                Function.LogE("param", "https://api.server.example/lbf/g-t-ern-rp-u-r.php?" + "=" + params.keySet());
                return params;
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets the shared queue cancel requests carrying this tag as a group.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}
