/*
 * Checks the login, registration, password reset, logout and invalid-user paths against the stub
 * server, driving the real activities from the main screen's drawer. The static helpers trigger a
 * drawer entry, fill and submit the login form, and wait for a toast; ExtrasTest reuses drawer and
 * submit. Setting holds the logged-in user statically, so loggedOut runs before and after every
 * test, and each test starts from no user.
 */
package com.solvomex.rtnc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.solvomex.rtnc.AppRunner;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.LoginActivity;
import com.solvomex.rtnc.activity.MainActivity;
import com.solvomex.rtnc.item.ItemUser;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.sharedPref.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    @After
    public void loggedOut() {
        Setting.isLogged = false;
        Setting.itemUser = new ItemUser("", "", "", "", "", "normal");
    }

    /**
     * Runs the menu item's action as if it were tapped, without opening the drawer view.
     */
    static void drawer(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Starts from the main screen because login is reached through the drawer's login entry.
     */
    static LoginActivity openLogin() {
        AppRunner.startBackend();
        drawer(AppRunner.launchMain(), R.id.nav_login);
        return AppRunner.follow(LoginActivity.class);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void submit(LoginActivity login, String email, String password) {
        type(login, R.id.et_login_email, email);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Polls because the answer toast appears only after the background request returns.
     */
    static boolean toast(String text) {
        return AppRunner.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The login entry's title reads login or logout, and the tests use it as the visible sign of
     * the login state.
     */
    private static String loginEntry(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_login).getTitle().toString();
    }

    @Test
    public void loginFromDrawerKeepsUserForNextStartAndReturnsToCaller() {
        AppRunner.startBackend();
        MainActivity caller = AppRunner.launchMain();
        assertEquals(caller.getString(R.string.login), loginEntry(caller));
        drawer(caller, R.id.nav_login);
        // Pausing the caller by hand mirrors it going to the background while login runs. The
        // later resume then shows whether the drawer entry is updated.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(caller);
        LoginActivity login = AppRunner.follow(LoginActivity.class);
        assertEquals("app", login.getIntent().getStringExtra("from"));
        submit(login, "user@example.com", "secret123");
        assertTrue(AppRunner.waitFor(login::isFinishing));
        assertTrue(Setting.isLogged);
        assertEquals("1", Setting.itemUser.getId());
        assertEquals("Test User", Setting.itemUser.getName());
        // Login from the drawer finishes back to the caller and starts no new screen.
        assertNull(AppRunner.nextStarted());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
        assertEquals(caller.getString(R.string.logout), loginEntry(caller));

        // Clearing Setting and launching again checks that the login lasts across starts: user 1
        // comes back without using the form.
        loggedOut();
        MainActivity main = AppRunner.launchMain();
        assertTrue(Setting.isLogged);
        assertEquals("1", Setting.itemUser.getId());
        assertEquals("user@example.com", Setting.itemUser.getEmail());
        assertEquals(main.getString(R.string.logout), loginEntry(main));
    }

    @Test
    public void registerAndForgotPasswordShowTheServersAnswer() {
        LoginActivity login = openLogin();
        // Forgot password uses only the email field and shows the server's answer as a toast.
        type(login, R.id.et_login_email, "user@example.com");
        login.findViewById(R.id.tv_login_forgot).performClick();
        assertTrue(toast("Password sent to your email"));

        login.findViewById(R.id.tv_login_switch).performClick();
        // A new address for each run, so every run registers an email not used before.
        String email = "new" + System.nanoTime() + "@example.com";
        type(login, R.id.et_login_name, "New User");
        type(login, R.id.et_login_phone, "5550199");
        submit(login, email, "pw12345");
        assertTrue(toast("Registration successful"));
        // After registering, the form returns to login mode: the name field is hidden and the
        // button reads login.
        assertEquals(View.GONE, login.findViewById(R.id.et_login_name).getVisibility());
        assertEquals(login.getString(R.string.login), ((TextView) login.findViewById(R.id.btn_login)).getText().toString());

        // The email and password typed for registration stay in the fields, so a plain click logs
        // the new user in.
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppRunner.waitFor(login::isFinishing));
        assertEquals("New User", Setting.itemUser.getName());
        assertEquals(email, Setting.itemUser.getEmail());
    }

    @Test
    public void loginFormRefusesEmptyFieldsAndShowsServersMessageOnWrongPassword() {
        LoginActivity login = openLogin();
        View progress = login.findViewById(R.id.pb_login);
        // Each refused submit shows its toast before any request starts, which is why the progress
        // bar must not be visible.
        submit(login, "user@example.com", "");
        assertEquals(login.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, progress.getVisibility());

        // In register mode, the empty name and phone fields give the same refusal. Switching back
        // restores login mode for the next steps.
        login.findViewById(R.id.tv_login_switch).performClick();
        submit(login, "other@example.com", "pw12345");
        assertEquals(login.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, progress.getVisibility());
        login.findViewById(R.id.tv_login_switch).performClick();

        type(login, R.id.et_login_email, "");
        login.findViewById(R.id.tv_login_forgot).performClick();
        assertEquals(login.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, progress.getVisibility());

        // A null active network makes the app report no connection. The saved network info is then
        // put back so the wrong-password request can reach the stub.
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(login, "user@example.com", "secret123");
        assertEquals(login.getString(R.string.internet_not_connected), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);

        // A wrong password leaves the user logged out and the login screen open, showing the
        // server's message.
        submit(login, "user@example.com", "wrong");
        assertTrue(toast("Email or password is wrong"));
        assertFalse(Setting.isLogged);
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutFromDrawerClearsUserAndOpensLoginOnNewTaskWhichThenOpensMain() {
        Setting.isLogged = true;
        Setting.itemUser = new ItemUser("1", "Test User", "user@example.com", "", "", "normal");
        AppRunner.startBackend();
        MainActivity main = AppRunner.launchMain();
        // Auto-login is turned on first, so the logout can be seen to turn it off.
        new SharedPref(main).setIsAutoLogin(true);
        drawer(main, R.id.nav_login);
        assertEquals(main.getString(R.string.logout_success), ShadowToast.getTextOfLatestToast());
        assertLoggedOut(main);

        // The login screen opened by logout leads on to the main screen, and logging in there
        // turns auto-login back on.
        LoginActivity login = AppRunner.follow(LoginActivity.class);
        submit(login, "user@example.com", "secret123");
        AppRunner.follow(MainActivity.class);
        assertTrue(Setting.isLogged);
        assertTrue(new SharedPref(login).getIsAutoLogin());
    }

    @Test
    public void invalidUserAnswerShowsDialogWhoseOkLogsOut() {
        Setting.isLogged = true;
        // Id 999 is unknown to the stub, so the app gets an invalid-user answer once the main
        // screen starts. The dialog's OK button logs the user out and opens login.
        Setting.itemUser = new ItemUser("999", "Gone", "gone@example.com", "", "", "normal");
        AppRunner.startBackend();
        MainActivity main = AppRunner.launchMain();
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invalid user", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.waitFor(main::isFinishing));
        assertLoggedOut(main);
        AppRunner.follow(LoginActivity.class);
    }

    /**
     * Shared by both logout paths. It checks that the state is cleared, the main screen is
     * finishing, and login is opened on a new, cleared task with an empty from extra.
     */
    private static void assertLoggedOut(MainActivity main) {
        assertFalse(Setting.isLogged);
        assertEquals("", Setting.itemUser.getId());
        assertFalse(new SharedPref(main).getIsAutoLogin());
        assertTrue(main.isFinishing());
        // Peeking leaves the intent queued, so the caller can still follow it to LoginActivity.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("", intent.getStringExtra("from"));
        // Masking with the two flags requires both to be set while ignoring any other flags on the
        // intent.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, intent.getFlags() & flags);
    }
}
