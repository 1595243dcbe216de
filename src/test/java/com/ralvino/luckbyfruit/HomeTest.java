/*
 * Checks HomeActivity after a real login: the drawer header shows the user, each drawer item puts
 * its fragment and toolbar title in main_fragment, and whichFragment picks the opening screen. It
 * also covers the back key, rate-us and logout, and how the network screens act with no
 * connection. Each test signs a user up through the server first and logs in through the form, so
 * HomeActivity starts with the server's data already stored.
 */
package com.ralvino.luckbyfruit;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ralvino.luckbyfruit.Activity.HomeActivity;
import com.ralvino.luckbyfruit.Activity.LoginActivity;
import com.ralvino.luckbyfruit.Fragment.LevelRechargeRequest;
import com.ralvino.luckbyfruit.Fragment.MyGroupFragment;
import com.ralvino.luckbyfruit.Fragment.NotificationFragment;
import com.ralvino.luckbyfruit.Fragment.PaytmRechargeFragment;
import com.ralvino.luckbyfruit.Fragment.RechargeEarningFragment;
import com.ralvino.luckbyfruit.Fragment.ShareFragment;
import com.ralvino.luckbyfruit.Fragment.TodayTaskListFragment;
import com.ralvino.luckbyfruit.Utils.PrefManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and drawer. */
public class HomeTest extends AppTestBase {

    /**
     * The toolbar's title is what each drawer item is expected to change.
     */
    private String title(HomeActivity home) {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void headerTasksAndEachDrawerItem() {
        signUpOnServer("Ravi", "9876543210", "NONE");
        HomeActivity home = logIn("9876543210");
        // Header view 0 is the drawer's only header; its name and email come from the user stored
        // at login.
        TextView name = HomeActivity.mNavigationView.getHeaderView(0).findViewById(R.id.txtUserName);
        TextView email = HomeActivity.mNavigationView.getHeaderView(0).findViewById(R.id.txtEmail);
        assertEquals("Ravi", name.getText().toString());
        assertEquals("ravi@example.com", email.getText().toString());
        assertTrue(shown(home) instanceof TodayTaskListFragment);
        assertEquals(home.getString(R.string.app_name), title(home));

        // Each row holds a menu id, the fragment class expected in main_fragment, and the expected
        // title string. Home comes last, so the loop also checks the way back to the task list.
        Object[][] items = {
                {R.id.share, ShareFragment.class, R.string.Share},
                {R.id.levelRecharge, LevelRechargeRequest.class, R.string.earning_history},
                {R.id.myGroup, MyGroupFragment.class, R.string.myGroup},
                {R.id.notification, NotificationFragment.class, R.string.Notification},
                {R.id.earning_report, RechargeEarningFragment.class, R.string.wallet},
                {R.id.requestPaytmBal, PaytmRechargeFragment.class, R.string.request},
                {R.id.home, TodayTaskListFragment.class, R.string.app_name}};
        for (Object[] item : items) {
            openDrawerItem(home, (Integer) item[0]);
            // Compares exact classes, so a subclass of the expected fragment would fail.
            assertEquals(item[1], shown(home).getClass());
            assertEquals(home.getString((Integer) item[2]), title(home));
        }
    }

    @Test
    public void whichFragmentOpensRechargeOrNotifications() {
        signUpOnServer("Ravi", "9876543210", "NONE");
        logIn("9876543210");
        // A fresh HomeActivity built with this extra should open on the matching fragment instead
        // of the task list.
        Intent intent = new Intent().putExtra("whichFragment", "recharge");
        assertTrue(shown(openHome(intent)) instanceof LevelRechargeRequest);
        // putExtra replaces the value on the same intent; openHome builds a second HomeActivity
        // and makes it the current controller.
        assertTrue(shown(openHome(intent.putExtra("whichFragment", "notification"))) instanceof NotificationFragment);
    }

    @Test
    public void backKeyReturnsToTasksThenNeedsTwoPressesToExit() {
        signUpOnServer("Ravi", "9876543210", "NONE");
        HomeActivity home = logIn("9876543210");
        openDrawerItem(home, R.id.share);
        // Back from any other fragment is expected to return to the task list, not to leave the
        // activity.
        home.onBackPressed();
        assertTrue(shown(home) instanceof TodayTaskListFragment);

        // On the task list, the first back only shows a toast and the activity stays open; a
        // second back finishes it.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateUsOpensTheStoreAndLogoutClearsTheStores() {
        signUpOnServer("Ravi", "9876543210", "NONE");
        HomeActivity home = logIn("9876543210");
        openDrawerItem(home, R.id.rateUs);
        // Rate-us is expected to start an ACTION_VIEW intent for the app's store page, not to
        // change fragments.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ralvino.luckbyfruit", store.getDataString());

        openDrawerItem(home, R.id.logout);
        // Logout starts LoginActivity and finishes home, so back cannot return to the logged-in
        // screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // All three preference files must be empty, or the next launch would skip the login form.
        for (String name : new String[]{PrefManager.LOGIN_PREF, PrefManager.TASK_PREF, PrefManager.CURRENT_DATE_PREF}) {
            assertTrue(home.getSharedPreferences(name, 0).getAll().isEmpty());
        }
    }

    @Test
    public void offlineEveryNetworkScreenShowsTheSnackbarAndRetryLoads() {
        signUpOnServer("Ravi", "9876543210", "NONE");
        logIn("9876543210");
        // The baseline count taken after login lets the test prove that no request is queued while
        // offline.
        int sentOnline = requests.size();
        setOnline(false);
        // Opened offline, HomeActivity puts no fragment in main_fragment and shows the snackbar on
        // its content view.
        HomeActivity home = openHome(new Intent());
        assertNull(shown(home));
        assertEquals("No internet connection!", snackbar(home.findViewById(android.R.id.content)));
        // Each screen that needs the network shows its own snackbar inside its fragment view.
        for (int item : new int[]{R.id.levelRecharge, R.id.myGroup, R.id.notification, R.id.requestPaytmBal, R.id.earning_report}) {
            openDrawerItem(home, item);
            assertEquals("No internet connection!", snackbar(shown(home).getView()));
        }
        assertEquals(sentOnline, requests.size());

        setOnline(true);
        // The retry action of the last screen opened, the earning report, is tapped once the
        // network is back.
        assertTrue(shown(home).getView().findViewById(android.support.design.R.id.snackbar_action).performClick());
        settle();
        // A new user has no earning data, so after the retry the answer is expected to show the
        // empty view.
        assertEquals(View.VISIBLE, shown(home).getView().findViewById(R.id.empty_view_for_no_data).getVisibility());
    }
}
