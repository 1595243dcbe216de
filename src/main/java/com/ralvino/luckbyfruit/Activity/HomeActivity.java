/*
 * Runs the app's main screen: one drawer-driven activity that swaps fragments into a single
 * container and keeps the toolbar title and checked drawer item in step. onCreate reads the launch
 * intent (a receiver flag with a task id, plus an optional fragment name), styles views,
 * subscribes to a messaging topic and fills the drawer header from saved login data. It then wires
 * the drawer toggle, chooses the first fragment once a connection is reported, and installs the
 * menu listener. Back presses move between screens by hand: result screen to its fruit list, any
 * other screen to the task list, and the task list needs two presses within two seconds to exit.
 */
package com.ralvino.luckbyfruit.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralvino.luckbyfruit.Fragment.FruitListFragment;
import com.ralvino.luckbyfruit.Fragment.LevelRechargeRequest;
import com.ralvino.luckbyfruit.Fragment.MyGroupFragment;
import com.ralvino.luckbyfruit.Fragment.NotificationFragment;
import com.ralvino.luckbyfruit.Fragment.PaytmRechargeFragment;
import com.ralvino.luckbyfruit.Fragment.RechargeEarningFragment;
import com.ralvino.luckbyfruit.Fragment.ResultFragments;
import com.ralvino.luckbyfruit.Fragment.ShareFragment;
import com.ralvino.luckbyfruit.Fragment.TodayTaskListFragment;
import com.ralvino.luckbyfruit.R;
import com.ralvino.luckbyfruit.Utils.Constant;
import com.ralvino.luckbyfruit.Utils.Font;
import com.ralvino.luckbyfruit.Utils.Function;
import com.ralvino.luckbyfruit.Utils.NetworkUtils;
import com.ralvino.luckbyfruit.Utils.PrefManager;

public class HomeActivity extends AppCompatActivity {

    /**
     * Being static, this is shared across instances; it is assigned only when a drawer item is
     * tapped, so it stays null until the first selection.
     */
    public static FragmentManager fragmentManager;
    /**
     * Static and reassigned in each onCreate, so it refers to the navigation view of the most
     * recently created instance.
     */
    public static NavigationView mNavigationView;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    /**
     * Three separate preference stores; logout empties all of them.
     */
    private PrefManager loginPrefManager, taskPrefManager, datePrefManager;
    private int taskId;
    private boolean isReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Font.FONT_NORMAL.applyAllView(this, findViewById(android.R.id.content));

        // Without these extras, taskId is -1 and isReceiver is false, which is the ordinary launch
        // path.
        taskId = getIntent().getIntExtra("taskId", -1);
        isReceiver = getIntent().getBooleanExtra("isReceiver", false);
        Function.LogE("Receiver", "isReceiver:" + isReceiver + "<>   taskId:" + taskId);
        // A click is reported through Function.SentClick only when the activity was opened with
        // isReceiver set to true.
        if (isReceiver) Function.SentClick(this, taskId, 1, true, false);

        loginPrefManager = new PrefManager(this, "LoginPreferences");
        taskPrefManager = new PrefManager(this, "TaskPreferences");
        datePrefManager = new PrefManager(this, "CurrentDatePreferences");

        toolbar = findViewById(R.id.toolbar);
        // The toolbar's title TextView only exists after layout, so the font is applied from a
        // layout listener; the listener removes itself once the first child is a TextView and
        // otherwise keeps running on every layout pass.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View childView = toolbar.getChildAt(0);
                if (childView != null && childView instanceof TextView) {
                    TextView txtTitle = (TextView) childView;
                    Font.FONT_NORMAL.apply(HomeActivity.this, txtTitle);
                    toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Registering the toolbar as the action bar is what makes getSupportActionBar() in
        // onBackPressed return it.
        setSupportActionBar(toolbar);

        // The token returned by getToken is discarded; the call only asks the library to obtain or
        // refresh the device token.
        FirebaseMessaging.getInstance().subscribeToTopic("News");
        FirebaseInstanceId.getInstance().getToken();
        Function.LogE("FCM", "Call FCM Services");

        mNavigationView = findViewById(R.id.navigation_view);
        mNavigationView.setItemIconTintList(null);
        String strUserName = loginPrefManager.getString("name");
        String strEmail = loginPrefManager.getString("email");
        View headerView = mNavigationView.getHeaderView(0);
        TextView txtUserName = headerView.findViewById(R.id.txtUserName);
        TextView txtEmail = headerView.findViewById(R.id.txtEmail);
        txtUserName.setText(strUserName);
        txtEmail.setText(strEmail);
        Font.FONT_BOLD.apply(this, txtUserName);
        Font.FONT_NORMAL.apply(this, txtEmail);
        // drawerLayout must be found before setupActionBar, which hands it to the toggle.
        drawerLayout = findViewById(R.id.drawer);

        // Order matters: the toggle needs drawerLayout and toolbar, and ConnectivityProcess sets
        // the toolbar title and checked drawer item, so all views are looked up first.
        setupActionBar();
        ConnectivityProcess();
        initNavigationDrawer();
    }

    /**
     * Links the toolbar's drawer icon to the DrawerLayout; the two overrides only call through to
     * the superclass.
     */
    protected void setupActionBar() {

        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will execute once drawer is closed
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will execute once drawer is opened
                super.onDrawerOpened(drawerView);
            }

        };

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Brings the icon into line with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }

    /**
     * Any status other than the string "404" counts as connected. When offline, no fragment is
     * loaded; an indefinite snackbar offers RETRY, which calls this method again, so the first
     * screen appears only once a retry sees a connection.
     */
    private void ConnectivityProcess() {
        String status = NetworkUtils.getConnectivityStatus(getApplicationContext());
        if (!status.equals("404")) {
            String whichFragment = getIntent().getStringExtra("whichFragment");
            Function.LogW("Action", "FCM Action:" + whichFragment);
            // A null extra loads the task list; a non-null value that OpenFCMFragment does not
            // recognise leaves the container empty.
            if (whichFragment != null)
                OpenFCMFragment(whichFragment);
            else
                DefaultFragment(true);
        } else {
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ConnectivityProcess();
                        }
                    });

            // Changing action button text color
            snackbar.setActionTextColor(Color.RED);

            // Changing message text color
            View sbView = snackbar.getView();
            // snackbar_text is the message view inside the design library's Snackbar layout.
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    /**
     * Replaces the container with the task list tagged by the app name, resets the title and
     * checks the home item; it is used at start-up, for the drawer's home item and as the back
     * target from most screens.
     */
    private void DefaultFragment(boolean isFirst) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, new TodayTaskListFragment(), getString(R.string.app_name)).commit();
        toolbar.setTitle(getString(R.string.app_name));
        mNavigationView.setCheckedItem(R.id.home);
    }

    /**
     * Recognises only "recharge" and "notification", opening the same fragments, titles and
     * checked items as the matching drawer entries.
     */
    private void OpenFCMFragment(String whichFragment) {
        if (whichFragment.equals("recharge")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, new LevelRechargeRequest(), getResources().getString(R.string.earning_history)).commit();
            toolbar.setTitle(getResources().getString(R.string.earning_history));
            mNavigationView.setCheckedItem(R.id.levelRecharge);
        } else if (whichFragment.equals("notification")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, new NotificationFragment(), getResources().getString(R.string.Notification)).commit();
            toolbar.setTitle(getResources().getString(R.string.Notification));
            mNavigationView.setCheckedItem(R.id.notification);
        }

    }

    /**
     * Applies the font to each top-level menu item (items inside submenus are not visited), then
     * installs the selection handler.
     */
    public void initNavigationDrawer() {

        Menu menu = mNavigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            Font.FONT_NORMAL.applyFontToMenuItem(this, menuItem);
        }

        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                int id = menuItem.getItemId();
                // Refreshed on every selection so the static field always holds this activity's
                // manager.
                fragmentManager = getSupportFragmentManager();

                // Most cases follow one pattern: show an interstitial, check the item, replace the
                // container, close the drawer and set the title. rateUs shows no ad and checks
                // nothing, and logout leaves the activity instead of swapping fragments.
                switch (id) {
                    case R.id.share:
                        Function.CommonShowAdmobInters(HomeActivity.this);
                        menuItem.setChecked(true);
                        fragmentManager.beginTransaction().replace(R.id.main_fragment, new ShareFragment(), getResources().getString(R.string.Share)).commit();
                        drawerLayout.closeDrawers();
                        toolbar.setTitle(getResources().getString(R.string.Share));
                        break;

                    case R.id.levelRecharge:
                        Function.CommonShowAdmobInters(HomeActivity.this);
                        menuItem.setChecked(true);
                        fragmentManager.beginTransaction().replace(R.id.main_fragment, new LevelRechargeRequest(), getResources().getString(R.string.earning_history)).commit();
                        drawerLayout.closeDrawers();
                        toolbar.setTitle(getResources().getString(R.string.earning_history));
                        break;

                    case R.id.myGroup:
                        Function.CommonShowAdmobInters(HomeActivity.this);
                        menuItem.setChecked(true);
                        fragmentManager.beginTransaction().replace(R.id.main_fragment, new MyGroupFragment(), getResources().getString(R.string.myGroup)).commit();
                        drawerLayout.closeDrawers();
                        toolbar.setTitle(getResources().getString(R.string.myGroup));
                        break;

                    case R.id.notification:
                        Function.CommonShowAdmobInters(HomeActivity.this);
                        menuItem.setChecked(true);
                        fragmentManager.beginTransaction().replace(R.id.main_fragment, new NotificationFragment(), getResources().getString(R.string.Notification)).commit();
                        drawerLayout.closeDrawers();
                        toolbar.setTitle(getResources().getString(R.string.Notification));
                        break;

                    case R.id.earning_report:
                        Function.CommonShowAdmobInters(HomeActivity.this);
                        menuItem.setChecked(true);
                        fragmentManager.beginTransaction().replace(R.id.main_fragment, new RechargeEarningFragment(), getResources().getString(R.string.wallet)).commit();
                        drawerLayout.closeDrawers();
                        toolbar.setTitle(getResources().getString(R.string.wallet));
                        break;

                    case R.id.requestPaytmBal:
                        Function.CommonShowAdmobInters(HomeActivity.this);
                        menuItem.setChecked(true);
                        fragmentManager.beginTransaction().replace(R.id.main_fragment, new PaytmRechargeFragment(), getResources().getString(R.string.request)).commit();
                        toolbar.setTitle(getResources().getString(R.string.request));
                        drawerLayout.closeDrawers();
                        break;

                    // If no activity can handle the store link, the exception is caught and the
                    // drawer stays open.
                    case R.id.rateUs:
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            drawerLayout.closeDrawers();
                            Function.LogD("DevUser", "https://play.google.com/store/apps/details?id=" + getPackageName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case R.id.home:
                        Function.CommonShowAdmobInters(HomeActivity.this);
                        menuItem.setChecked(true);
                        DefaultFragment(true);
                        drawerLayout.closeDrawers();
                        break;

                    // All three preference stores are emptied before this activity finishes and
                    // the login screen starts.
                    case R.id.logout:
                        Function.CommonShowAdmobInters(HomeActivity.this);
                        loginPrefManager.clearSession();
                        taskPrefManager.clearSession();
                        datePrefManager.clearSession();
                        finish();
                        Intent loginIntent = new Intent(HomeActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;

                }
                // Returning true for every id, including rateUs, logout and any unmatched item,
                // lets the view show the tapped item as selected.
                return true;
            }
        });
    }

    /**
     * Set by the first back press on the task list and cleared by a delayed task 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {

        // The fragment currently in the container decides what back does; an empty container
        // yields null and falls to the last branch.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment);

        if (currentFragment instanceof TodayTaskListFragment) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            Function.LogD("----", "CategoryWiseImageFragment");

            // Example: a press at 0 s shows the toast, and a second press at 1.5 s exits; if the
            // second press comes at 2.5 s, the flag was already reset, so the toast shows again.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Function.ShowToast(this, "Please click BACK again to exit");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }

        } else if (currentFragment instanceof ResultFragments) {
            // The static ResultFragments.taskId is wrapped with modulo to pick a row, and column 1
            // of that row is a string resource id; with taskId 7 and five rows, row 2 is used.
            String fruitName = getString(Constant.FRUIT_NAME[ResultFragments.taskId % Constant.FRUIT_NAME.length][1]);
            Bundle bundle = new Bundle();
            // The fruit list receives the same task id, so back returns to the list that led to
            // the result.
            bundle.putInt("taskId", ResultFragments.taskId);
            FruitListFragment fragment = new FruitListFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment, fruitName).commit();
            setTitle(fruitName);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            Function.LogD("----", "OtherFragment");
            DefaultFragment(true);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's home/up button reuses the back-press logic.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Changes only the toolbar title; unlike DefaultFragment it leaves the checked drawer item as
     * it is.
     */
    public void SetTitle(String strTitle) {
        toolbar.setTitle(strTitle);
    }
}
