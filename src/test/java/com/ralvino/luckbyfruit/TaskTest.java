/*
 * Checks the daily task flow. The task list leads to a fruit grid, tapping a tile counts an
 * impression and shows the result, and the last impression arms either a click task or an install
 * task through the interstitial ad. A click task finishes when the user returns to the app. An
 * install task finishes when the package receiver sees the right package and HomeActivity is
 * opened with its intent. Counts are read back from the server's task list. A new server date at
 * start-up should rebuild the stored grids, while the same date keeps them.
 */
package com.ralvino.luckbyfruit;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.google.android.gms.ads.InterstitialAd;
import com.ralvino.luckbyfruit.Activity.HomeActivity;
import com.ralvino.luckbyfruit.Activity.LoginActivity;
import com.ralvino.luckbyfruit.Fragment.FruitListFragment;
import com.ralvino.luckbyfruit.Fragment.ResultFragments;
import com.ralvino.luckbyfruit.Fragment.TodayTaskListFragment;
import com.ralvino.luckbyfruit.Utils.Function;
import com.ralvino.luckbyfruit.Utils.PrefManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's tasks, the fruit grid, the result, a click task, an install task. */
public class TaskTest extends AppTestBase {
    /**
     * Set by home(), so server lookups use the token of the user logged in for the test.
     */
    private JSONObject user;

    private HomeActivity home() {
        user = signUpOnServer("Ravi", "9876543210", "NONE");
        return logIn("9876543210");
    }

    /**
     * Builds a grid cell from the adapter of the current fragment, without reusing a view.
     */
    private static View row(HomeActivity home, int id, int position) {
        GridView grid = shown(home).getView().findViewById(id);
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * taskIndex is 0-based here, while completeTaskOnServer takes a 1-based id.
     */
    private int serverCount(int taskIndex, String key) throws Exception {
        return server.call("g-t-tsk-u-r.php", params("u_tkn", token(user))).getJSONArray("task").getJSONObject(taskIndex).getInt(key);
    }

    /**
     * Reads Function's private static ad through reflection, so tests can check that it loaded and
     * can fire its listener.
     */
    private static InterstitialAd taskAd() throws Exception {
        Field field = Function.class.getDeclaredField("taskInterstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(null);
    }

    /** Opens the task and taps its tiles one by one until the last impression's result shows. */
    private View completeImpressions(HomeActivity home, int taskIndex, int impressions) {
        assertTrue(row(home, R.id.taskList, taskIndex).performClick());
        settle();
        for (int tile = 0; ; tile++) {
            assertTrue(row(home, R.id.fruitList, tile).performClick());
            settle();
            if (tile == impressions - 1) return shown(home).getView();
            assertTrue(shown(home).getView().findViewById(R.id.btnNext).performClick());
            settle();
        }
    }

    @Test
    public void todaysTasksListEachTaskAndATapOpensItsGrid() throws Exception {
        HomeActivity home = home();
        GridView tasks = shown(home).getView().findViewById(R.id.taskList);
        assertEquals(3, tasks.getAdapter().getCount());
        // Waits for the task images, which load off the main thread.
        assertImagesShown(tasks, R.id.imgTask);
        String[] fruits = {home.getString(R.string.fruit_1), home.getString(R.string.fruit_2), home.getString(R.string.fruit_3)};
        for (int i = 0; i < 3; i++) {
            assertEquals(fruits[i], text(row(home, R.id.taskList, i), R.id.txtTaskName));
            assertEquals("Pending Task", text(row(home, R.id.taskList, i), R.id.txtTaskStatus));
        }

        assertTrue(row(home, R.id.taskList, 1).performClick());
        settle();
        assertTrue(shown(home) instanceof FruitListFragment);
        assertEquals(fruits[1], text(shown(home).getView(), R.id.txtFruitName));
        // Opening a task is expected to leave its interstitial ad loaded.
        assertTrue(taskAd().isLoaded());
        // Opening task 1 is expected to store status 2 for it.
        assertEquals(2, new PrefManager(home, PrefManager.TASK_PREF).getInteger("taskStatus_1"));
    }

    @Test
    public void aTileCountsItsImpressionShowsTheResultAndNextReturnsToTheGrid() throws Exception {
        HomeActivity home = home();
        assertTrue(row(home, R.id.taskList, 0).performClick());
        settle();
        GridView grid = shown(home).getView().findViewById(R.id.fruitList);
        assertEquals(3, grid.getCount());
        assertImagesShown(grid, R.id.imgFruit);
        // Only the next unrevealed tile accepts taps; the ones after it stay disabled.
        assertFalse(row(home, R.id.fruitList, 1).isEnabled());

        assertTrue(row(home, R.id.fruitList, 0).performClick());
        settle();
        assertEquals(1, new PrefManager(home, PrefManager.TASK_PREF).getInteger("taskCurrentImp_0"));
        assertEquals(1, serverCount(0, "impression_count"));
        assertTrue(shown(home) instanceof ResultFragments);
        // The tile's fruit is stored as a drawable id, and it matches when it equals task 0's
        // fruit drawable.
        int tileFruit = new PrefManager(home, PrefManager.TASK_PREF).getInteger("icon00");
        boolean match = tileFruit == R.drawable.fruit_1;
        View result = shown(home).getView();
        assertEquals(home.getString(match ? R.string.match : R.string.not_match), text(result, R.id.txtMatchMsg));
        // The task info stays hidden until the last impression.
        assertEquals(View.GONE, result.findViewById(R.id.txtTaskInfo).getVisibility());

        assertTrue(result.findViewById(R.id.btnNext).performClick());
        settle();
        assertTrue(shown(home) instanceof FruitListFragment);
        assertTrue(row(home, R.id.fruitList, 1).isEnabled());

        // Scrolling hands the tappable tile's view back for the revealed fruit: it taps nothing.
        grid = shown(home).getView().findViewById(R.id.fruitList);
        // Passes tile 1's view in as the view to reuse for position 0, which is already revealed.
        // The adapter must clear its listener and enabled state, or the revealed tile could count
        // again.
        View recycled = grid.getAdapter().getView(0, grid.getAdapter().getView(1, null, grid), grid);
        assertFalse(recycled.performClick());
        assertFalse(recycled.isEnabled());
    }

    @Test
    public void aClickOnTheAdAfterTheLastImpressionCompletesAClickTask() throws Exception {
        HomeActivity home = home();
        // Task 0 needs three impressions; the last result is expected to match and ask for the ad
        // click.
        View result = completeImpressions(home, 0, 3);
        assertEquals(home.getString(R.string.match), text(result, R.id.txtMatchMsg));
        assertEquals(home.getString(R.string.click_msg), text(result, R.id.txtTaskInfo));
        assertEquals(3, serverCount(0, "impression_count"));

        // Firing onAdLeftApplication and then pausing and resuming the activity copies a user
        // leaving through the ad and coming back.
        taskAd().getAdListener().onAdLeftApplication();
        homeController.pause().resume();
        settle();
        assertEquals(1, serverCount(0, "click_count"));
        // Status 1 marks the task done, and its row shows Success Task and stops accepting taps.
        assertEquals(1, new PrefManager(home, PrefManager.TASK_PREF).getInteger("taskStatus_0"));
        assertTrue(shown(home) instanceof TodayTaskListFragment);
        openDrawerItem(home, R.id.home);
        assertEquals("Success Task", text(row(home, R.id.taskList, 0), R.id.txtTaskStatus));
        assertFalse(row(home, R.id.taskList, 0).isEnabled());
    }

    @Test
    public void anArmedInstallPostsThePackage() throws Exception {
        HomeActivity home = home();
        // Task index 1 needs two impressions, and its last result asks for an install instead of a
        // click.
        View result = completeImpressions(home, 1, 2);
        assertEquals(home.getString(R.string.install_msg), text(result, R.id.txtTaskInfo));
        taskAd().getAdListener().onAdLeftApplication();
        PrefManager install = new PrefManager(home, PrefManager.INSTALL_PREF);
        // After the ad click, the install slot is expected to hold 555 and the 1-based task id 2.
        assertEquals(555, install.getInteger(PrefManager.KEY_INSTALL_IS_ALLOW));
        assertEquals(2, install.getInteger(PrefManager.KEY_INSTALL_TASK_ID));

        Intent back = installed("com.example.fruitgame");
        assertTrue(back.getBooleanExtra("isReceiver", false));
        assertEquals(2, back.getIntExtra("taskId", 0));
        // The receiver resets the slot to -1, so a second install cannot complete the task again.
        assertEquals(-1, install.getInteger(PrefManager.KEY_INSTALL_IS_ALLOW));
        // Opening home with the receiver's intent is what posts the click to the server.
        openHome(back);
        assertEquals(1, serverCount(1, "click_count"));
        assertEquals(1, new PrefManager(home, PrefManager.TASK_PREF).getInteger("taskStatus_1"));
    }

    /**
     * Delivers PACKAGE_ADDED for the package to the receiver the manifest registers for it (found
     * through the PackageManager, since Robolectric's own delivery drops the filter's data scheme),
     * and returns the activity the receiver starts, if any.
     */
    private Intent installed(String pkg) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        // Takes the first receiver the manifest declares for the intent, and throws if there is
        // none.
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
        settle();
        // Returns null when the receiver started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void packageReceiverChecksTheArmedSlot() throws Exception {
        PrefManager install = new PrefManager(RuntimeEnvironment.getApplication(), PrefManager.INSTALL_PREF);
        // With nothing armed, the receiver starts no activity.
        assertNull(installed("com.example.any"));

        install.setInteger(PrefManager.KEY_INSTALL_IS_ALLOW, 555);
        install.setInteger(PrefManager.KEY_INSTALL_TASK_ID, 2);
        install.setInteger(PrefManager.KEY_INSTALL_ADS_NUMBER, 1);
        // Armed with ads number 1 and the expected package stored under suffix 1, any other
        // package is refused.
        install.setString(PrefManager.KEY_INSTALL_PCK_NAME + "1", "com.example.right");
        Intent wrong = installed("com.example.wrong");
        assertEquals("Please install proper app.", toast());
        // The default of true makes this prove that the extra was explicitly set to false.
        assertFalse(wrong.getBooleanExtra("isReceiver", true));
        // A refused install removes the armed key.
        assertFalse(install.getContainKey(PrefManager.KEY_INSTALL_IS_ALLOW));

        install.setInteger(PrefManager.KEY_INSTALL_IS_ALLOW, 555);
        install.setInteger(PrefManager.KEY_INSTALL_ADS_NUMBER, 2);
        install.setString(PrefManager.KEY_INSTALL_PCK_NAME + "0", "com.example.right");
        install.setString(PrefManager.KEY_INSTALL_APP_NAME + "0", "Right App");
        // Re-armed with ads number 2 and the package and app name under suffix 0, with task id 2
        // still set from above, the right package is accepted.
        assertTrue(installed("com.example.right").getBooleanExtra("isReceiver", false));
        // On acceptance, the app name is copied to the key without a suffix.
        assertEquals("Right App", install.getString(PrefManager.KEY_INSTALL_APP_NAME));
    }

    @Test
    public void aNewServerDateRebuildsTheGridsAndTheSameDateKeepsThem() {
        home();
        PrefManager date = new PrefManager(RuntimeEnvironment.getApplication(), PrefManager.CURRENT_DATE_PREF);
        PrefManager tasks = new PrefManager(RuntimeEnvironment.getApplication(), PrefManager.TASK_PREF);
        // A changed value marks the stored grid, so the test can tell whether the next start
        // rebuilt it.
        tasks.setInteger("lengthFruit0", 99);
        Robolectric.buildActivity(LoginActivity.class).setup();
        settle();
        // The server's date equals the stored one, so the marked grid survives.
        assertEquals(99, tasks.getInteger("lengthFruit0"));

        // An old stored date and a finished status should be replaced on the next start.
        date.setString(PrefManager.KEY_CURRENT_DATE, "2000-01-01");
        tasks.setInteger("taskStatus_0", 1);
        Robolectric.buildActivity(LoginActivity.class).setup();
        settle();
        assertEquals("2000-01-01", date.getString(PrefManager.KEY_BEFORE_DATE));
        assertEquals(Function.GetCurrentDate(), date.getString(PrefManager.KEY_CURRENT_DATE));
        // The grid is rebuilt from the server's tasks, and the old status is cleared.
        assertEquals(3, tasks.getInteger("lengthFruit0"));
        assertFalse(tasks.getContainKey("taskStatus_0"));
    }
}
