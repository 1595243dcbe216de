/*
 * Robolectric tests that drive the wallet, Paytm request and referral-wallet screens of
 * HomeActivity against the in-memory backend. Each test seeds users, tasks or requests straight on
 * the server, logs in through the UI and opens a drawer item. It then fills the form, clicks
 * submit and checks two things: what the screen shows (toast, field error, button state) and what
 * the server booked, read back through history. A Paytm form needs pickQr before submit, or the QR
 * rule stops it first.
 */
package com.ralvino.luckbyfruit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvino.luckbyfruit.Activity.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet and history, Paytm request, referral-wallet request, with their rules. */
public class WalletTest extends AppTestBase {

    /**
     * Reads the same endpoint the wallet screen loads; the server lists history newest first, so
     * index 0 is the latest request.
     */
    private JSONArray history(JSONObject user) throws Exception {
        return server.call("g-t-ern-rp-u-r.php", params("u_tkn", token(user))).getJSONArray("history");
    }

    private static void fill(View form, String mobile, String amount) {
        ((EditText) form.findViewById(R.id.input_mobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.input_amount)).setText(amount);
    }

    /**
     * The assert requires a click listener to have run. settle() lets the request and its answer
     * finish before the toast is read.
     */
    private String submit(HomeActivity home) {
        assertTrue(shown(home).getView().findViewById(R.id.btn_recharge_paytm).performClick());
        settle();
        return toast();
    }

    /**
     * Gives null when validation set no error on that field.
     */
    private static CharSequence error(View form, int id) {
        return ((EditText) form.findViewById(id)).getError();
    }

    /** Picks the QR image from the gallery the screen opens. */
    private void pickQr(HomeActivity home) {
        assertTrue(shown(home).getView().findViewById(R.id.imgRatingSS).performClick());
        // The QR click must start a pick activity for result; that same intent is answered below.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri qr = Uri.parse("content://media/external/images/media/7");
        // The picked uri gets a stream of bundled image bytes, so the screen's read of the chosen
        // image has real content to open.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(qr, home.getResources().openRawResource(R.drawable.ic_lock));
        // Answers the pick as if the user chose that image, which is how the form gets its QR.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qr));
    }

    @Test
    public void walletShowsBalancesAndHistoryOrTheEmptyView() throws Exception {
        JSONObject user = signUpOnServer("Ravi", "9876543210", "NONE");
        HomeActivity home = logIn("9876543210");
        openDrawerItem(home, R.id.earning_report);
        View wallet = shown(home).getView();
        // A new user starts at zero with no history, so the empty view shows in place of the list.
        assertEquals("₹0.00", text(wallet, R.id.txtAvailableBalance));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.empty_view_for_no_data).getVisibility());

        // Tasks 1 and 3 are click tasks on the server, each worth 10; the request of 10 spends one
        // reward. The assertions then expect 10 + 10 - 10 = ₹10.00 available and ₹10 pending.
        completeTaskOnServer(user, 1);
        completeTaskOnServer(user, 3);
        server.call("g-t-py-rq-u-r.php", params("u_tkn", token(user), "py_flg", "P", "u_rc_mb", "9123456789",
                "u_rc_ss", "qr", "u_rc_amt", "10"));
        // Reopening the item makes the screen load the server's new amounts.
        openDrawerItem(home, R.id.earning_report);
        wallet = shown(home).getView();
        assertEquals("₹10.00", text(wallet, R.id.txtAvailableBalance));
        assertEquals("₹10", text(wallet, R.id.txtPendingRecharge));
        ListView list = wallet.findViewById(R.id.listRechargeHistory);
        assertEquals(View.GONE, wallet.findViewById(R.id.empty_view_for_no_data).getVisibility());
        // The row is built straight from the adapter, so no layout pass of the ListView is needed.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("9123456789", text(row, R.id.txtRechargeNumber));
        // The server stores status "Pending" and operator "P"; the row shows them as "Recharge
        // Pending" and "P".
        assertEquals("Recharge Pending", text(row, R.id.txtStatus));
        assertEquals("P", text(row, R.id.txtMethod));
        // The server stores "yyyy-MM-dd HH:mm:ss"; the row must show the date as two, two and four
        // digits.
        assertTrue(text(row, R.id.txtRechargeDate).matches("\\d\\d-\\d\\d-\\d{4}"));
    }

    @Test
    public void paytmRequestPostsTheQrAndClearsTheForm() throws Exception {
        JSONObject user = signUpOnServer("Ravi", "9876543210", "NONE");
        // One completed task gives exactly the single allowed amount of 10.
        completeTaskOnServer(user, 1);
        HomeActivity home = logIn("9876543210");
        openDrawerItem(home, R.id.requestPaytmBal);
        pickQr(home);
        fill(shown(home).getView(), "9123456789", "10");

        assertEquals("Your request is received", submit(home));
        assertEquals("P", history(user).getJSONObject(0).getString("operator"));
        // A repeated post of this endpoint would book a second request, so resentOnTimeout must
        // stay false.
        assertFalse(resentOnTimeout("g-t-py-rq-u-r.php"));
        View form = shown(home).getView();
        // After success the form is cleared and the button is enabled again for the next request.
        assertEquals("", text(form, R.id.input_mobile));
        assertEquals("", text(form, R.id.input_amount));
        assertTrue(form.findViewById(R.id.btn_recharge_paytm).isEnabled());
    }

    @Test
    public void paytmRulesRunInOrderAndTheServerRefusesASpentBalance() throws Exception {
        JSONObject user = signUpOnServer("Ravi", "9876543210", "NONE");
        completeTaskOnServer(user, 1);
        HomeActivity home = logIn("9876543210");
        openDrawerItem(home, R.id.requestPaytmBal);
        View form = shown(home).getView();
        fill(form, "9123456789", "10");
        // No QR was picked yet, so the QR toast comes first even though mobile and amount are
        // valid.
        assertEquals(home.getString(R.string.paytm_field), submit(home));

        pickQr(home);
        // "91234" has five digits and fails the mobile rule before the amount is looked at.
        fill(form, "91234", "10");
        submit(home);
        assertEquals(home.getString(R.string.mobile_field), error(form, R.id.input_mobile));
        fill(form, "9123456789", "");
        submit(home);
        assertEquals(home.getString(R.string.amount_field), error(form, R.id.input_amount));
        fill(form, "9123456789", "20");
        submit(home);
        // 20 passes the empty check but fails the fixed-amount rule.
        assertEquals("The amount must be 10", error(form, R.id.input_amount));
        // None of the refused steps above booked a request.
        assertEquals(0, history(user).length());

        // Another device spends the balance after this screen loaded it.
        server.call("g-t-py-rq-u-r.php", params("u_tkn", token(user), "py_flg", "P", "u_rc_mb", "9123456789",
                "u_rc_ss", "qr", "u_rc_amt", "10"));
        // The screen still holds the balance of 10 it loaded. The client rules pass, so the
        // server, now at 0, refuses.
        fill(form, "9123456789", "10");
        assertEquals("Your balance is too low", submit(home));
        assertEquals(1, history(user).length());
        // A refusal must re-enable the button, as a success does.
        assertTrue(form.findViewById(R.id.btn_recharge_paytm).isEnabled());

        // The refusal reloads the wallet, so the rules check against the server's amounts again.
        pickQr(home);
        fill(form, "9123456789", "10");
        submit(home);
        // With the reloaded balance of 0, the client's own balance rule now stops the request
        // before it is sent.
        assertEquals(home.getString(R.string.sufficient_field), error(form, R.id.input_amount));
    }

    @Test
    public void aPaytmRequestRetriedAfterBeingOfflineKeepsTheButtonDisabledUntilAnswered() throws Exception {
        // Holds the server's answer to the request endpoint, so the button can be checked while
        // that call is unanswered.
        final CountDownLatch answer = new CountDownLatch(1);
        useServer(new BackendServer() {
            @Override
            public JSONObject call(String endpoint, Map<String, String> params) {
                try {
                    // Only the request endpoint waits. The 10 s bound lets the test end even if
                    // the latch is never released.
                    if (endpoint.equals("g-t-py-rq-u-r.php")) answer.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.call(endpoint, params);
            }
        });
        JSONObject user = signUpOnServer("Ravi", "9876543210", "NONE");
        completeTaskOnServer(user, 1);
        HomeActivity home = logIn("9876543210");
        openDrawerItem(home, R.id.requestPaytmBal);
        pickQr(home);
        View form = shown(home).getView();
        fill(form, "9123456789", "10");
        // Offline, the submit fails without reaching the server; once back online, the snackbar
        // action retries it.
        setOnline(false);
        submit(home);
        setOnline(true);
        assertTrue(form.findViewById(android.support.design.R.id.snackbar_action).performClick());

        // Waits, for at most 5000 ms, until one call is in flight, so the button is checked
        // mid-request.
        idleUntil(5000, "The wallet was not reloaded", () -> inFlight.get() == 1);
        assertFalse(form.findViewById(R.id.btn_recharge_paytm).isEnabled());
        // Releasing the latch lets the held request answer, and settle() then waits for the screen
        // to handle it.
        answer.countDown();
        settle();
        // Exactly one booking: the retry did not post the request twice.
        assertEquals(1, history(user).length());
        assertTrue(form.findViewById(R.id.btn_recharge_paytm).isEnabled());
    }

    /** Two users join with the referrer's code and complete a task each; the referrer opens the referral wallet. */
    private HomeActivity openReferralWallet(JSONObject referrer) throws Exception {
        // Each referred user completes a task, so the referrer's referral wallet gets 5 twice, for
        // 10 in all.
        completeTaskOnServer(signUpOnServer("Ravi", "9000000002", referrer.getString("refer")), 1);
        completeTaskOnServer(signUpOnServer("Mina", "9000000003", referrer.getString("refer")), 1);
        // The caller must already have signed up 9000000001 as the referrer.
        HomeActivity home = logIn("9000000001");
        openDrawerItem(home, R.id.levelRecharge);
        return home;
    }

    @Test
    public void referralWalletRequestPostsFlagPR() throws Exception {
        JSONObject referrer = signUpOnServer("Asha", "9000000001", "NONE");
        HomeActivity home = openReferralWallet(referrer);
        View form = shown(home).getView();
        assertEquals("2", text(form, R.id.txtTotalJoining));
        // Two referrals at 5 each show as ₹10.00.
        assertEquals("₹10.00", text(form, R.id.txtJoiningWallet));
        // The amount field comes filled with the allowed amount, so only the mobile is typed
        // below.
        assertEquals("10", text(form, R.id.input_amount));

        ((EditText) form.findViewById(R.id.input_mobile)).setText("9123456789");
        assertEquals("Your request is received", submit(home));
        assertEquals("PR", history(referrer).getJSONObject(0).getString("operator"));
        assertFalse(resentOnTimeout("g-t-py-rq-u-r.php"));
        // After success the referral wallet is reloaded and shows the 10 spent.
        assertEquals("₹0.00", text(shown(home).getView(), R.id.txtJoiningWallet));
    }

    @Test
    public void aRefusedReferralRequestReloadsTheAllowedAmount() throws Exception {
        JSONObject referrer = signUpOnServer("Asha", "9000000001", "NONE");
        HomeActivity home = openReferralWallet(referrer);
        // Another device spends the referral wallet after this screen loaded it.
        server.call("g-t-py-rq-u-r.php", params("u_tkn", token(referrer), "py_flg", "PR", "u_rc_mb", "9123456789", "u_rc_amt", "10"));
        View form = shown(home).getView();
        fill(form, "9123456789", "10");
        assertEquals("Your balance is too low", submit(home));

        // After the refusal the amount field again holds the allowed 10.
        assertEquals("10", text(form, R.id.input_amount));
        fill(form, "9123456789", "10");
        submit(home);
        // The reloaded balance of 0 now fails the client's balance rule.
        assertEquals(home.getString(R.string.sufficient_field), error(form, R.id.input_amount));
    }

    @Test
    public void referralWalletRulesRunInOrder() throws Exception {
        JSONObject user = signUpOnServer("Asha", "9000000001", "NONE");
        HomeActivity home = logIn("9000000001");
        openDrawerItem(home, R.id.levelRecharge);
        View form = shown(home).getView();
        // Each row holds mobile, amount, the field that must show the error, and the error. Each
        // row fixes the previous failure, so passing one rule exposes the next; the last fails
        // only because this user has no referrals and a balance of 0.
        Object[][] steps = {
                {"", "10", R.id.input_mobile, home.getString(R.string.mobile_field)},
                {"9123456789", "", R.id.input_amount, home.getString(R.string.amount_field)},
                {"9123456789", "5", R.id.input_amount, "The amount must be 10"},
                {"9123456789", "10", R.id.input_amount, home.getString(R.string.sufficient_field)}};
        for (Object[] step : steps) {
            fill(form, (String) step[0], (String) step[1]);
            submit(home);
            assertEquals(step[3], error(form, (Integer) step[2]));
        }
        // Every step was refused, so nothing was booked.
        assertEquals(0, history(user).length());
    }
}
