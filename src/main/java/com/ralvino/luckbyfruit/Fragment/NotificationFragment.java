/*
 * Fills MyGroupFragment's list screen with notifications by overriding only its three hooks: the
 * notification address, a token parameter, and an adapter built from the reply's notification
 * array. Loading, the progress dialog, the empty view and the error toasts all come from the
 * parent.
 */
package com.ralvino.luckbyfruit.Fragment;

import android.widget.BaseAdapter;

import com.ralvino.luckbyfruit.Adapter.NotificationAdapter;
import com.ralvino.luckbyfruit.Model.DataModel;
import com.ralvino.luckbyfruit.Utils.Constant;
import com.ralvino.luckbyfruit.Utils.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's notifications: title, message and date, in MyGroupFragment's list screen.
 */
public class NotificationFragment extends MyGroupFragment {

    @Override
    String RequestUrl() {
        return Constant.NOTIFICATION_BASE_URL;
    }

    @Override
    Map<String, String> RequestParams(PrefManager prefManager) {
        Map<String, String> params = new HashMap<String, String>();
        // Sends the value getStringT returns for the key "token", in place of the parent's
        // referral code.
        params.put(Constant.JSON_KEY_NOTIFICATION_TOKEN, prefManager.getStringT("token"));
        return params;
    }

    @Override
    BaseAdapter ListAdapter(JSONObject json) throws JSONException {
        // Each element must hold a title, a message and a date. A missing key throws, and the
        // parent's handler then leaves the list unchanged.
        JSONArray notifications = json.getJSONArray(Constant.JSON_KEY_NOTIFICATION_ARRAY);
        ArrayList<DataModel> notificationList = new ArrayList<>();
        for (int i = 0; i < notifications.length(); i++) {
            JSONObject obj = notifications.getJSONObject(i);
            DataModel notification = new DataModel();
            notification.setNotificationTitle(obj.getString(Constant.JSON_KEY_NOTIFICATION_TITLE));
            notification.setNotificationDesc(obj.getString(Constant.JSON_KEY_NOTIFICATION_MESSAGE));
            // The date is kept as the server sent it; NotificationAdapter converts it for display.
            notification.setNotificationDate(obj.getString(Constant.JSON_KEY_NOTIFICATION_DATE));
            notificationList.add(notification);
        }
        // An empty array yields an empty adapter, which makes the parent show its empty view.
        return new NotificationAdapter(getActivity(), notificationList);
    }
}
