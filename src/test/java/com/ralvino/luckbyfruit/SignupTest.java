/*
 * Checks SignupActivity, reached from the login screen's link. A valid form registers the user on
 * the server, joins the referrer's group, stores the user and tasks, and opens HomeActivity.
 * isValidate reports only the first bad field, in a fixed order, and sends nothing. A failed
 * follow-up request or the server's refusal should toast and free the button without leaving the
 * screen.
 */
package com.ralvino.luckbyfruit;

import android.content.Intent;

import com.ralvino.luckbyfruit.Activity.HomeActivity;
import com.ralvino.luckbyfruit.Activity.LoginActivity;
import com.ralvino.luckbyfruit.Activity.SignupActivity;
import com.ralvino.luckbyfruit.Utils.PrefManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, with isValidate's order and the server's refusal. */
public class SignupTest extends AppTestBase {

    /** Opens the sign-up form through the login screen's link. */
    private SignupActivity openSignup() {
        // Opening the form through the link also checks that the link starts SignupActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.link_signup);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SignupActivity.class, next).setup().get();
    }

    /**
     * All five fields are set on every call, so each validation step fully replaces the previous
     * values.
     */
    private void fill(SignupActivity signup, String name, String mobile, String referral, String email, String password) {
        type(signup, R.id.input_name, name);
        type(signup, R.id.input_mobile, mobile);
        type(signup, R.id.input_referral, referral);
        type(signup, R.id.input_email, email);
        type(signup, R.id.input_password, password);
    }

    @Test
    public void signUpJoinsTheReferrersGroupAndOpensHomeWithTheServersTasks() throws Exception {
        JSONObject referrer = signUpOnServer("Asha", "9000000001", "NONE");
        SignupActivity signup = openSignup();
        // The referral code comes from the referrer's sign-up answer, so the new user should land
        // in that referrer's group.
        fill(signup, "ravi kumar", "9876543210", referrer.getString("refer"), "ravi@example.com", PASSWORD);
        click(signup, R.id.txtSignup);
        settle();

        Intent next = shadowOf(signup).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The lower-case name typed in the form is expected to be title-cased in both the welcome
        // toast and the stored name.
        assertEquals("Welcome Ravi Kumar!", toast());
        PrefManager loginPref = new PrefManager(signup, PrefManager.LOGIN_PREF);
        assertEquals("Ravi Kumar", loginPref.getString("name"));
        assertTrue(loginPref.getBoolean("isLogin"));
        PrefManager taskPref = new PrefManager(signup, PrefManager.TASK_PREF);
        assertEquals(3, taskPref.getInteger("taskLength"));
        // These values must match what the server sends for its tasks, showing the task list was
        // saved after sign-up.
        assertEquals(2, taskPref.getInteger("taskId_1"));
        assertEquals(4, taskPref.getInteger("taskTotalImp_2"));
        // The server's referral count for the referrer confirms that the sign-up was linked to the
        // referrer's code.
        assertEquals(1, server.call("g-t-ern-rfrl-u-r.php", params("u_tkn", token(referrer))).getInt("referral_count"));
    }

    @Test
    public void isValidateToastsTheFirstBadFieldInOrder() {
        SignupActivity signup = openSignup();
        // Each row fixes every field that an earlier row broke and breaks exactly one later field,
        // so the expected toast proves the order: name, mobile, referral, email, password.
        String[][] steps = {
                {"Ra", "9876543210", "CODE", "ravi@example.com", PASSWORD, "name_field"},
                {"Ravi", "98765", "CODE", "ravi@example.com", PASSWORD, "mobile_field"},
                {"Ravi", "9876543210", "", "ravi@example.com", PASSWORD, "referral_field"},
                {"Ravi", "9876543210", "CODE", "ravi@", PASSWORD, "email_field"},
                {"Ravi", "9876543210", "CODE", "ravi@example.com", "abcdefghijk", "password_field"}};
        for (String[] step : steps) {
            fill(signup, step[0], step[1], step[2], step[3], step[4]);
            click(signup, R.id.txtSignup);
            // Looks up the string's resource id by its name, so the table can hold plain names.
            int message = signup.getResources().getIdentifier(step[5], "string", signup.getPackageName());
            assertEquals(signup.getString(message), toast());
        }
        // settle runs after all steps, so a request queued by any step would still be counted.
        settle();
        assertEquals(0, requests.size());
    }

    @Test
    public void aFailedDateRequestAfterSignUpSaysSoAndFreesTheButton() throws Exception {
        // A server whose date endpoint throws while all other endpoints work normally, so the
        // failure lands after the sign-up call.
        useServer(new BackendServer() {
            @Override
            public JSONObject call(String endpoint, Map<String, String> params) {
                if (endpoint.equals("g-t-cr-dt.php")) throw new IllegalStateException("The date service is down");
                return super.call(endpoint, params);
            }
        });
        SignupActivity signup = openSignup();
        fill(signup, "Ravi", "9876543210", "CODE", "ravi@example.com", PASSWORD);
        click(signup, R.id.txtSignup);
        settle();

        // The test expects the network-timeout message for this failure, with the button enabled
        // again and no next screen.
        assertEquals(signup.getString(R.string.error_network_timeout), toast());
        assertTrue(signup.findViewById(R.id.txtSignup).isEnabled());
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void aTakenMobileShowsTheServersRefusal() {
        // The server already holds this mobile number, so the form's own sign-up is refused.
        signUpOnServer("Asha", "9876543210", "NONE");
        SignupActivity signup = openSignup();
        fill(signup, "Ravi", "9876543210", "CODE", "ravi@example.com", PASSWORD);
        click(signup, R.id.txtSignup);
        settle();

        assertEquals("This mobile number is already registered", toast());
        assertTrue(signup.findViewById(R.id.txtSignup).isEnabled());
        assertNull(shadowOf(signup).getNextStartedActivity());
    }
}
