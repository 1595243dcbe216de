/*
 * Checks the social screens opened from the drawer after a real login. My group lists the users
 * who signed up with the logged-in user's code, or shows an empty view. Notifications show the
 * server's messages newest first. The share screen bolds the user's name and code in the invite
 * and sends it to one app or through a chooser. Users, task completions and recharge requests are
 * all created on the server first, so each screen shows only what the server returns.
 */
package com.ralvino.luckbyfruit;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;

import com.ralvino.luckbyfruit.Activity.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My group, notifications, share invite. */
public class SocialTest extends AppTestBase {

    /**
     * Builds the row straight from the adapter with no view to reuse, so its content does not
     * depend on layout or scrolling.
     */
    private static View row(View screen, int position) {
        ListView list = screen.findViewById(R.id.listView);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void myGroupListsTheUsersWhoJoinedWithMyCode() throws Exception {
        // Two users join with this user's code and one joins without it, so only two rows are
        // expected.
        JSONObject me = signUpOnServer("Asha", "9000000001", "NONE");
        signUpOnServer("ravi kumar", "9000000002", me.getString("refer"));
        signUpOnServer("Mina", "9000000003", me.getString("refer"));
        signUpOnServer("Other", "9000000004", "NONE");
        HomeActivity home = logIn("9000000001");
        openDrawerItem(home, R.id.myGroup);
        View screen = shown(home).getView();
        assertEquals(2, ((ListView) screen.findViewById(R.id.listView)).getCount());
        // The counter is 1-based, and names are title-cased for display.
        assertEquals("1", text(row(screen, 0), R.id.counter));
        assertEquals("Ravi Kumar", text(row(screen, 0), R.id.txtUserName));
        assertEquals("9000000002", text(row(screen, 0), R.id.txtMobile));
        assertEquals("2", text(row(screen, 1), R.id.counter));

        // A user whom nobody joined should get the empty view instead of a list.
        openDrawerItem(home, R.id.logout);
        HomeActivity other = logIn("9000000004");
        openDrawerItem(other, R.id.myGroup);
        assertEquals(View.VISIBLE, shown(other).getView().findViewById(R.id.empty_view_for_no_data).getVisibility());
    }

    @Test
    public void notificationsShowTheServersMessagesNewestFirst() throws Exception {
        JSONObject me = signUpOnServer("Asha", "9000000001", "NONE");
        // Completing a task and then sending a recharge request each lead to a message, and the
        // later one is expected at the top.
        completeTaskOnServer(me, 1);
        server.call("g-t-py-rq-u-r.php", params("u_tkn", token(me), "py_flg", "P", "u_rc_mb", "9123456789",
                "u_rc_ss", "qr", "u_rc_amt", "10"));
        HomeActivity home = logIn("9000000001");
        openDrawerItem(home, R.id.notification);
        View screen = shown(home).getView();
        assertEquals(2, ((ListView) screen.findViewById(R.id.listView)).getCount());
        assertEquals("Recharge request", text(row(screen, 0), R.id.txtTitle));
        assertEquals("Your request of 10 for 9123456789 is received", text(row(screen, 0), R.id.txtMessage));
        assertEquals("Welcome", text(row(screen, 1), R.id.txtTitle));
        // Dates are expected as two-digit day, two-digit month and four-digit year, separated by
        // dashes.
        assertTrue(text(row(screen, 1), R.id.txtDate).matches("\\d\\d-\\d\\d-\\d{4}"));
    }

    @Test
    public void shareInviteHighlightsNameAndCodeAndSharesToEachApp() throws Exception {
        String code = signUpOnServer("Asha", "9000000001", "NONE").getString("refer");
        HomeActivity home = logIn("9000000001");
        openDrawerItem(home, R.id.share);
        View screen = shown(home).getView();
        // The invite text keeps its spans, so the bold parts can be read back.
        Spanned invite = (Spanned) ((android.widget.TextView) screen.findViewById(R.id.txtShareContent)).getText();
        assertTrue(invite.toString().startsWith("Hii! Your Friend Asha has invited you to join LuckByFruit."));
        StyleSpan[] bold = invite.getSpans(0, invite.length(), StyleSpan.class);
        // The first bold span should cover the user's name and the second the referral code.
        assertEquals("Asha", invite.subSequence(invite.getSpanStart(bold[0]), invite.getSpanEnd(bold[0])).toString());
        assertEquals(code, invite.subSequence(invite.getSpanStart(bold[1]), invite.getSpanEnd(bold[1])).toString());

        assertTrue(screen.findViewById(R.id.imgWhatsapp).performClick());
        // Before that package is installed, the button only toasts.
        assertEquals(home.getString(R.string.noWhatsapp), toast());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a package with that name through the shadow package manager lets the same
        // button target it directly.
        shadowOf(home.getPackageManager()).installPackage(whatsapp);
        assertTrue(screen.findViewById(R.id.imgWhatsapp).performClick());
        Intent shared = shadowOf(home).getNextStartedActivity();
        assertEquals("com.whatsapp", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Refer Code : " + code));

        // The other button wraps an ACTION_SEND intent in a chooser, so the user picks the app.
        assertTrue(screen.findViewById(R.id.imgOther).performClick());
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
