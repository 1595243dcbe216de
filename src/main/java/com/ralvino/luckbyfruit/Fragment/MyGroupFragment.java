/*
 * Builds a list screen whose request is shaped by three package-private hooks. RequestUrl gives
 * the address, RequestParams the POST fields from the login preferences, and ListAdapter turns the
 * JSON reply into an adapter. onCreateView inflates the shared list layout, adds top and bottom
 * banners and starts ListProcess, which checks the connection, shows the progress dialog and
 * queues the request. The reply hides the dialog and swaps in the adapter, or shows the empty view
 * when there are no rows. Subclasses override only the hooks, so loading, the empty state and
 * error handling stay the same.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.ralvino.luckbyfruit.Adapter.MyGroupAdapter;
import com.ralvino.luckbyfruit.App.AppController;
import com.ralvino.luckbyfruit.Model.DataModel;
import com.ralvino.luckbyfruit.R;
import com.ralvino.luckbyfruit.Utils.Constant;
import com.ralvino.luckbyfruit.Utils.Font;
import com.ralvino.luckbyfruit.Utils.Function;
import com.ralvino.luckbyfruit.Utils.NetworkUtils;
import com.ralvino.luckbyfruit.Utils.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the users who joined with this user's referral code, loaded with one POST request each
 * time the view is created. NotificationFragment shows its list the same way, with its own
 * request and rows.
 */
public class MyGroupFragment extends Fragment {

    /**
     * myView is the root inflated in onCreateView; MainCoordinateLayout anchors the no-connection
     * snackbar.
     */
    private View myView, MainCoordinateLayout;
    private TextView empty_view_for_no_data;
    private ListView listView;
    private PrefManager prefManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_list, container, false);
        MainCoordinateLayout = myView.findViewById(R.id.MainCoordinateLayout);
        Font.FONT_NORMAL.applyAllView(getActivity(), (ViewGroup) myView);

        // The login preferences file, passed to RequestParams when the request body is built.
        prefManager = new PrefManager(getActivity(), "LoginPreferences");
        // A banner is added to each of the two slots in the layout every time the view is created.
        Function.CommonAdmobBannerAds(getActivity(), myView.findViewById(R.id.bannerTopLayout));
        Function.CommonAdmobBannerAds(getActivity(), myView.findViewById(R.id.bannerBottomLayout));
        empty_view_for_no_data = myView.findViewById(R.id.empty_view_for_no_data);
        listView = myView.findViewById(R.id.listView);
        // Runs after the list and empty views are found, because the reply handler sets both.
        ListProcess();
        return myView;
    }

    private void ListProcess() {
        // Any status but "404" lets the request go ahead. "404" shows an indefinite snackbar whose
        // RETRY calls ListProcess again.
        if (!NetworkUtils.getConnectivityStatus(getActivity()).equals("404")) {
            Function.showCustomDialog(getActivity());
            MakeListRequest();
        } else {
            Snackbar snackbar = Snackbar.make(MainCoordinateLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListProcess();
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    private void MakeListRequest() {
        StringRequest strReq = new StringRequest(Request.Method.POST, RequestUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Function.LogE("response", "response" + response);
                // The dialog is hidden first, so it closes even when the reply fails to parse.
                Function.hideCustomDialog();
                try {
                    // A missing key or a malformed reply throws here and is only logged, leaving
                    // the list and the empty view as they were.
                    BaseAdapter adapter = ListAdapter(new JSONObject(response));
                    // An empty adapter hides the list and shows the empty text, and rows do the
                    // reverse, so exactly one of the two is visible.
                    listView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
                    empty_view_for_no_data.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                    listView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: ", "Error: " + error.getMessage());
                Function.hideCustomDialog();
                // Only timeouts and missing connections get a toast; other errors just close the
                // dialog.
                if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                    Function.ShowToast(getActivity(), getString(R.string.error_network_timeout));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The hook runs when Volley builds the body, so values stored after the request
                // was queued are still picked up.
                Map<String, String> params = RequestParams(prefManager);
                Function.LogE("param", RequestUrl() + "=" + params.keySet());
                return params;
            }
        };
        // 20000 ms per attempt with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }

    String RequestUrl() {
        return Constant.REFERRAL_BASE_URL;
    }

    Map<String, String> RequestParams(PrefManager prefManager) {
        Map<String, String> params = new HashMap<String, String>();
        // Sends the value stored under referral_code in the preferences passed in.
        params.put(Constant.JSON_KEY_REFERRAL_CODE, prefManager.getString("referral_code"));
        return params;
    }

    /** One numbered row per user of the answer. */
    BaseAdapter ListAdapter(JSONObject json) throws JSONException {
        // A reply without this array throws JSONException, which the response handler catches and
        // logs.
        JSONArray users = json.getJSONArray(Constant.JSON_ARRAY_KEY_REFERRAL_USER);
        ArrayList<DataModel> myGroupList = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            DataModel member = new DataModel();
            // Rows are numbered from 1 in reply order, so the third user gets 3.
            member.setMyGroupId(i + 1);
            member.setMyGroupUserName(user.getString(Constant.JSON_KEY_REFERRAL_USER_NAME));
            // The mobile number is read as a long and the sub-user count as an int. A value that
            // cannot be read that way throws, and no list is shown.
            member.setMyGroupMobileNumber(user.getLong(Constant.JSON_KEY_REFERRAL_USER_MOBILE));
            member.setMyGroupCount(user.getInt(Constant.JSON_KEY_REFERRAL_SUB_USER_COUNT));
            myGroupList.add(member);
        }
        return new MyGroupAdapter(getActivity(), myGroupList);
    }
}
