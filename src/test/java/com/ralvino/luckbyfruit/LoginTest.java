/*
 * Checks LoginActivity as the launcher screen: the form's checks run before any request is sent, a
 * good login stores the user and today's tasks and opens HomeActivity, and a refused login leaves
 * the form usable. The next launch after a login should skip the form and go straight to
 * HomeActivity. Validation and offline checks are judged by the toast or snackbar text and by the
 * count of queued requests.
 */
package com.ralvino.luckbyfruit;

import android.content.Intent;

import com.ralvino.luckbyfruit.Activity.HomeActivity;
import com.ralvino.luckbyfruit.Activity.LoginActivity;
import com.ralvino.luckbyfruit.Utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and log in, with the login form's rules. */
public class LoginTest extends AppTestBase {

    private LoginActivity launch() {
        // Resolves the launcher intent from the manifest, so the test also checks that
        // LoginActivity is the one declared there.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralvino.luckbyfruit");
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherShowsLoginFormAndAnEmptyMobileSendsNothing() {
        LoginActivity login = launch();
        assertTrue(login.findViewById(R.id.input_mobile).isShown());
        assertTrue(login.findViewById(R.id.input_password).isShown());

        // With the mobile field empty, validation should toast, move focus to that field and queue
        // nothing.
        click(login, R.id.txtLogin);
        settle();
        assertEquals(login.getString(R.string.mobile_field), toast());
        assertTrue(login.findViewById(R.id.input_mobile).hasFocus());
        assertEquals(0, requests.size());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void logInStoresTheUserFetchesTasksAndOpensHome() {
        signUpOnServer("Ravi", "9876543210", "NONE");
        LoginActivity login = launch();
        type(login, R.id.input_mobile, "9876543210");
        type(login, R.id.input_password, PASSWORD);
        click(login, R.id.txtLogin);
        settle();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // A fresh login should pass taskId -1, the same value the start-up refresh path uses.
        assertEquals(-1, next.getIntExtra("taskId", 0));
        assertTrue(login.isFinishing());
        PrefManager loginPref = new PrefManager(login, PrefManager.LOGIN_PREF);
        assertEquals("Ravi", loginPref.getString("name"));
        assertEquals("9876543210", loginPref.getString("mobile"));
        // Three tasks come from the server's task list; the length of the first fruit grid is
        // stored as well.
        assertEquals(3, new PrefManager(login, PrefManager.TASK_PREF).getInteger("taskLength"));
        assertEquals(3, new PrefManager(login, PrefManager.TASK_PREF).getInteger("lengthFruit0"));

        // The next start goes straight to the refresh and HomeActivity, with no form.
        LoginActivity again = launch();
        // No input_mobile view means the form layout was never inflated on this launch.
        assertNull(again.findViewById(R.id.input_mobile));
        settle();
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        signUpOnServer("Ravi", "9876543210", "NONE");
        LoginActivity login = launch();
        type(login, R.id.input_mobile, "9876543210");
        type(login, R.id.input_password, "wrong1");
        click(login, R.id.txtLogin);
        settle();

        assertEquals("Wrong mobile number or password", toast());
        // After the refusal the button is enabled again, so the user can retry with a corrected
        // password.
        assertTrue(login.findViewById(R.id.txtLogin).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        // No isLogin key was written, so the next launch shows the form again.
        assertFalse(new PrefManager(login, PrefManager.LOGIN_PREF).getContainKey("isLogin"));
    }

    @Test
    public void passwordRuleAndOfflineSnackbar() {
        LoginActivity login = launch();
        type(login, R.id.input_mobile, "9876543210");
        // "abc" fails the password rule; this check needs no network, so it runs before going
        // offline.
        type(login, R.id.input_password, "abc");
        click(login, R.id.txtLogin);
        assertEquals(login.getString(R.string.password_field), toast());
        assertTrue(login.findViewById(R.id.input_password).hasFocus());

        // With a valid form but no network, only the snackbar is shown; a request count of 0 also
        // covers the earlier rejected click.
        setOnline(false);
        type(login, R.id.input_password, PASSWORD);
        click(login, R.id.txtLogin);
        settle();
        assertEquals("No internet connection!", snackbar(login.getWindow().getDecorView()));
        assertEquals(0, requests.size());
    }
}
