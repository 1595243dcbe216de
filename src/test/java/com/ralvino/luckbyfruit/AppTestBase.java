/*
 * Gives every app test a local BackendServer and a Robolectric-run app pointed at it, plus helpers
 * that type, click and read views the way a user would. Before each test, the server starts, its
 * address goes into the luckbyfruit.server system property, and a listener on AppController's
 * Volley queue counts queued and finished requests. Tests act on the UI and then call settle.
 * settle keeps running the main looper until that count returns to zero, so the app's answers are
 * delivered and handled before anything is asserted. After each test, the server stops, the
 * property is cleared and Function's static flags are reset.
 */
package com.ralvino.luckbyfruit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ralvino.luckbyfruit.Activity.HomeActivity;
import com.ralvino.luckbyfruit.Activity.LoginActivity;
import com.ralvino.luckbyfruit.App.AppController;
import com.ralvino.luckbyfruit.Utils.Function;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in on a loopback port, and drives it
 * the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The one password that signUpOnServer registers and logIn types, so every helper-made user
     * can log in with it.
     */
    protected static final String PASSWORD = "secret1";
    protected BackendServer server;
    protected ActivityController<HomeActivity> homeController;
    /** Requests the app has not finished yet, and all those it has queued. */
    protected final AtomicInteger inFlight = new AtomicInteger();
    /**
     * Filled from the queue's listener while tests read it; the copy-on-write list lets
     * resentOnTimeout and size checks read it while adds are happening.
     */
    protected final List<com.android.volley.Request<?>> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new BackendServer();
        // start(0) returns the value stored in the property; useServer and stopServer keep the
        // property in step with whichever server is current.
        System.setProperty("luckbyfruit.server", server.start(0));
        // Each queued request raises inFlight and each finished one lowers it, so zero means
        // nothing is outstanding. Queued requests are also kept in order for request-count
        // assertions and resentOnTimeout.
        AppController.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(com.android.volley.Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    requests.add(request);
                    inFlight.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    inFlight.decrementAndGet();
                }
            }
        });
    }

    /** Puts another backend stand-in, such as one that fails or holds an endpoint, in the first one's place. */
    protected void useServer(BackendServer replacement) throws IOException {
        // The old server is stopped first, so only the replacement answers; the property is
        // rewritten with what the replacement's start returns.
        server.stop();
        server = replacement;
        System.setProperty("luckbyfruit.server", server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("luckbyfruit.server");
        // These flags are static, so they outlive each activity; clearing them stops one test's
        // clicks and loads from changing the next test.
        Function.isClicked = Function.isLoaded = Function.isStart = false;
    }

    /** Idles the main looper, sleeping briefly for the other threads, until done holds; fails after millis. */
    protected static void idleUntil(long millis, String failure, BooleanSupplier done) {
        // The looper is idled before the first check, so even with millis at 0 the condition is
        // tested once, after pending main-thread work has run.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                // The 10 ms pause lets network and image-loading threads make progress between
                // idles; at 15000 ms this comes to roughly 1500 rounds at most.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        fail(failure);
    }

    /** Runs the main looper until every request the app sent is answered and handled. */
    protected void settle() {
        // A request queued while another is being handled is counted as well, so chains of
        // requests are waited for, as long as each one is queued before the one that led to it
        // finishes.
        idleUntil(15000, "The app's requests were not answered", () -> inFlight.get() == 0);
    }

    /** Waits until every laid-out row of the grid shows an image in its view id: Glide loads off the main thread. */
    protected static void assertImagesShown(AbsListView grid, int id) {
        idleUntil(5000, "A row of the grid shows no image", () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                // Only rows that are currently laid out are checked, and any row whose ImageView
                // has no drawable yet keeps the wait going.
                if (((ImageView) grid.getChildAt(i).findViewById(id)).getDrawable() == null) return false;
            }
            // An empty grid counts as not done, so a grid that never gets rows fails after 5 s.
            return grid.getChildCount() > 0;
        });
    }

    /** Whether Volley sends the app's last request to the endpoint again when its answer is late. */
    protected boolean resentOnTimeout(String endpoint) {
        // Searches newest first, so with two requests to the same endpoint, only the later one's
        // retry policy is asked.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (!requests.get(i).getUrl().contains(endpoint)) continue;
            try {
                // A retry policy throws VolleyError once it has no attempts left; with
                // DefaultRetryPolicy, this call also uses up one attempt of that request.
                requests.get(i).getRetryPolicy().retry(new TimeoutError());
                return true;
            } catch (VolleyError e) {
                return false;
            }
        }
        // No request to the endpoint was ever queued, which is a failure rather than a false
        // answer.
        throw new AssertionError("No request to " + endpoint);
    }

    protected static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        // Takes arguments in key-value pairs: params("a", "1", "b", "2") gives {a=1, b=2}. An odd
        // count throws on the missing value, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        return params;
    }

    /** Signs a user up on the server, as another device would. */
    protected JSONObject signUpOnServer(String name, String mobile, String referralCode) {
        return server.call("u-r-sgn.php", params("u_nm", name, "u_mb", mobile, "u_rf_cd", referralCode,
                "u_pw", PASSWORD, "u_eml", name.toLowerCase() + "@example.com"));
    }

    /** The decoded token of a server answer, as the app sends it. */
    protected static String token(JSONObject answer) throws Exception {
        return Function.FourToOne(answer.getString("token"));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // performClick returns false when the view has no click listener, so clicking a view that
        // was never wired up fails here.
        assertTrue(activity.findViewById(id).performClick());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        // Robolectric keeps earlier toasts, so if an action shows no toast, this still returns the
        // previous toast's text.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the launcher's form and opens the HomeActivity it starts. */
    protected HomeActivity logIn(String mobile) {
        // setup drives the activity through create, start and resume, so its form is ready to
        // fill.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_mobile, mobile);
        type(login, R.id.input_password, PASSWORD);
        click(login, R.id.txtLogin);
        settle();
        // After settle, the answer has been handled, so the next started intent is the one the
        // login flow launched; it is used to build the HomeActivity.
        return openHome(shadowOf(login).getNextStartedActivity());
    }

    protected HomeActivity openHome(Intent intent) {
        // The controller is kept so tests can pause and resume the activity; each call replaces it
        // with the newest HomeActivity.
        homeController = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        settle();
        return homeController.get();
    }

    protected static Fragment shown(AppCompatActivity activity) {
        // Idling first commits any pending fragment transactions. The result is null when nothing
        // sits in main_fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    protected void openDrawerItem(HomeActivity home, int id) {
        // The menu item's handler is run directly, as a drawer tap would run it; settle then waits
        // for any requests the newly shown screen sends.
        HomeActivity.mNavigationView.getMenu().performIdentifierAction(id, 0);
        settle();
    }

    /** Takes the device's network away, or gives it back. */
    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi network info; offline means no active network, which
        // NetworkUtils reports as "404".
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The "No internet connection!" snackbar's text under the view, or null. */
    protected static String snackbar(View root) {
        // Uses the design library's snackbar text id; the snackbar must be attached somewhere
        // under root to be found.
        TextView text = root.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Completes a task for the user on the server, as the user's other device would. */
    protected void completeTaskOnServer(JSONObject user, int taskId) throws Exception {
        String date = Function.GetCurrentDate();
        // taskId is 1-based, so task 1 reads TASKS[0]; the impression endpoint is called task[1]
        // times before the click is sent.
        int[] task = BackendServer.TASKS[taskId - 1];
        for (int i = 0; i < task[1]; i++) {
            server.call("u-r-snd-im.php", params("u_tkn", token(user), "t_i_d", "" + taskId, "date_to_count", date));
        }
        // The click must be accepted by the server, or later assertions about completed tasks
        // would mislead.
        assertTrue(server.call("u-r-snd-clk.php", params("u_tkn", token(user), "t_i_d", "" + taskId, "date_to_count", date,
                "fg_in", String.valueOf(task[2] == 0), "pg_nm", "com.example.game")).getBoolean("isvalidclick"));
    }
}
