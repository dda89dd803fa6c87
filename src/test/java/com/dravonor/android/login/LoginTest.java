package com.dravonor.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravonor.android.AppRule;
import com.dravonor.android.LoginActivity;
import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.myarea.MyAreaMainFragment;
import com.dravonor.android.preferences.UserDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Log in and register through the real LoginActivity, opened from the home screen, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule public AppRule app = new AppRule();

    /**
     * This is null until openLogin runs, and every helper dereferences it.
     */
    private LoginActivity login;

    /** Home, then "my area" while logged out: the login screen. */
    private void openLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ; // the location permission request
        main.findViewById(R.id.button_myarea).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent gives the login screen whatever extras MainActivity
        // put on it.
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Setting the text triggers no validation; that only happens on a click.
     */
    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
        // The looper pass lets validation and any posted fragment change finish before the test
        // reads the screen.
        ShadowLooper.idleMainLooper();
    }

    private CharSequence error(int id) {
        // This is null when the field has no error; callers call toString on it, so they expect an
        // error to be set.
        return ((EditText) login.findViewById(id)).getError();
    }

    private Fragment screen() {
        return login.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null while no dialog has been shown; otherwise it returns the text of the
        // dialog's info_text view, which the tests use as the sign that the server has replied.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.info_text)).getText().toString();
    }

    /** The login screen has handed over to MainActivity, which then shows my area. */
    private void assertMyAreaOpens() {
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building MainActivity with the intent the login screen started checks that this intent
        // alone leads to my area.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MyAreaMainFragment);
    }

    @Test
    public void logInStoresTheUserAndOpensMyArea() {
        openLogin();
        type(R.id.user_email, "visitor@example.com");
        type(R.id.user_password, "demo");
        click(R.id.button_login);
        // The login reply arrives asynchronously, and the screen finishes itself once it has been
        // handled.
        AppRule.waitFor(() -> login.isFinishing());

        assertTrue(UserDataManager.isLogged(login));
        assertEquals("U200", UserDataManager.getUserId(login));
        assertEquals("demo", UserDataManager.getUserPassword(login));
        AppRule.assertNoPasswordInAnAddress();
        assertMyAreaOpens();
    }

    @Test
    public void logInNeedsBothFieldsAndTheRightPassword() {
        openLogin();
        // With both fields empty, each one gets the required-field error.
        click(R.id.button_login);
        assertEquals(login.getString(R.string.error_field_required), error(R.id.user_email).toString());
        assertEquals(login.getString(R.string.error_field_required), error(R.id.user_password).toString());
        assertNull("nothing was sent", ShadowDialog.getLatestDialog());

        type(R.id.user_email, "visitor@example.com");
        type(R.id.user_password, "wrong");
        click(R.id.button_login);
        // A wrong password brings an error dialog; the user stays logged out and the login screen
        // stays open.
        AppRule.waitFor(() -> dialogText() != null);
        assertEquals(login.getString(R.string.error_incorrect_login), dialogText());
        assertFalse(UserDataManager.isLogged(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerLogsInAndThanksThenOpensMyArea() {
        openLogin();
        // This opens the register form; the same id is clicked again later to submit, and the test
        // relies on findViewById then reaching the form's button.
        click(R.id.button_register);
        assertTrue(screen() instanceof RegisterFragment);
        type(R.id.user_name, "Anna");
        type(R.id.user_surname, "Neri");
        type(R.id.user_email, "anna@example.com");
        type(R.id.user_phone, "+39 0444 400400");
        type(R.id.user_password, "secret");
        type(R.id.user_password_confirmation, "secret");
        click(R.id.button_register);
        AppRule.waitFor(() -> screen() instanceof ThanksFragment);

        assertTrue(UserDataManager.isLogged(login));
        // The name stored for the user is the email address that was entered.
        assertEquals("anna@example.com", UserDataManager.getUserName(login));
        AppRule.assertNoPasswordInAnAddress();
        // Continuing from the thanks screen hands over to MainActivity, just as a successful login
        // does.
        click(R.id.button_continue);
        assertMyAreaOpens();
    }

    @Test
    public void registerChecksItsFieldsAndRefusesAKnownAddress() {
        openLogin();
        click(R.id.button_register);
        type(R.id.user_password, "secret");
        type(R.id.user_password_confirmation, "other");
        // The name and email are empty and the confirmation differs from "secret", so three errors
        // appear; the surname is not checked here.
        click(R.id.button_register);
        assertEquals(login.getString(R.string.error_field_required), error(R.id.user_name).toString());
        assertEquals(login.getString(R.string.error_field_required), error(R.id.user_email).toString());
        assertEquals(login.getString(R.string.error_password_mismatch), error(R.id.user_password_confirmation).toString());
        assertNull("nothing was sent", ShadowDialog.getLatestDialog());

        type(R.id.user_name, "Marco");
        type(R.id.user_surname, "Rossi");
        type(R.id.user_email, "demo@example.com");
        // The password field still holds "secret" from before, so fixing only the confirmation
        // makes the two match.
        type(R.id.user_password_confirmation, "secret");
        click(R.id.button_register);
        AppRule.waitFor(() -> dialogText() != null);
        // The server refuses the known address; the user stays logged out and the register form
        // stays on screen.
        assertEquals(login.getString(R.string.user_already_registered), dialogText());
        assertFalse(UserDataManager.isLogged(login));
        assertTrue(screen() instanceof RegisterFragment);
    }
}
