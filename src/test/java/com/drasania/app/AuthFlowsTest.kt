/*
 * Robolectric tests of the sign-in screens: email login, Google sign-in, password reset and
 * sign-up. Each test drives real views and checks the outcome through toasts, spinner visibility,
 * the users node in the Firebase database, stored preferences and the next activity started. Every
 * activity goes through start, which records its controller for tearDown, and each test begins
 * signed out.
 */
package com.drasania.app

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class AuthFlowsTest {
    /**
     * Every controller created by start, all destroyed together after each test.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    private val auth = FirebaseAuth.getInstance()

    private fun <T : Activity> start(cls: Class<T>): T =
        Robolectric.buildActivity(cls).also { controllers.add(it) }.setup().get()

    @Before
    fun signOut() = auth.signOut()

    @After
    fun tearDown() = controllers.forEach { it.destroy() }

    /**
     * Creates a user with a random email so runs never clash, then signs out so the screen under
     * test starts with no user. Returns the email and its password.
     */
    private fun account(): Pair<String, String> {
        val email = "${UUID.randomUUID()}@example.com"
        auth.createUserWithEmailAndPassword(email, "secret1")
        auth.signOut()
        return email to "secret1"
    }

    /**
     * Sets all three fields at once, so a later call replaces everything an earlier call set.
     */
    private fun LoginActivity.fill(name: String, email: String, password: String) {
        findViewById<android.widget.EditText>(R.id.etName).setText(name)
        findViewById<android.widget.EditText>(R.id.etEmail).setText(email)
        findViewById<android.widget.EditText>(R.id.etPassword).setText(password)
    }

    @Test
    fun emailLoginChecksFieldsRejectsWrongPasswordAndOpensMain() {
        val (email, password) = account()
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("Please fill all fields", lastToast())

        login.fill("Ada", email, "wrong-password")
        login.findViewById<View>(R.id.btnLogin).performClick()
        idle()
        // Only the message prefix is fixed; the rest comes from the auth error.
        assertTrue(lastToast()!!.startsWith("Authentication failed: "))
        assertEquals(View.GONE, login.findViewById<View>(R.id.progressBar).visibility)

        login.fill("Ada", email, password)
        login.findViewById<View>(R.id.btnLogin).performClick()
        idle()
        val uid = auth.currentUser!!.uid
        // The users/<uid> node must hold exactly the typed name and the email, with no other keys.
        val user = FirebaseDatabase.getInstance().getReference("users").child(uid).get().result.value as Map<*, *>
        assertEquals(mapOf("name" to "Ada", "email" to email), user)
        assertEquals("Ada", login.getSharedPreferences("drasania_prefs", 0).getString("user_name", null))
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun googleSignInOpensMainAndCancelTurnsSpinnerOff() {
        val login = start(LoginActivity::class.java)
        clickGoogle(login)
        // The click starts the picker for a result and shows the spinner until the picker answers.
        val signInIntent = shadowOf(login).nextStartedActivityForResult
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.progressBar).visibility)

        // The account picker is part of Google Play services: the test plays it.
        shadowOf(login).receiveResult(signInIntent.intent, Activity.RESULT_CANCELED, null)
        idle()
        // A cancelled pick must hide the spinner again.
        assertEquals(View.GONE, login.findViewById<View>(R.id.progressBar).visibility)

        clickGoogle(login)
        val again = shadowOf(login).nextStartedActivityForResult
        val email = "${UUID.randomUUID()}@example.com"
        val account = googleAccount(idToken = email)
        // The result carries the account and a success status under the extras that the sign-in
        // result is read from.
        val data = Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        shadowOf(login).receiveResult(again.intent, Activity.RESULT_OK, data)
        idle()
        // The signed-in user's email is expected to equal the id token, which names the account
        // here.
        assertEquals(email, auth.currentUser!!.email)
        assertTrue(FirebaseDatabase.getInstance().getReference("users").child(auth.currentUser!!.uid).get().result.value != null)
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun passwordResetNeedsEmailAndReportsOutcome() {
        val (email, _) = account()
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.tvForgotPassword).performClick()
        // Clicking with no email gives the enter_email_reset prompt.
        assertEquals(login.getString(R.string.enter_email_reset), lastToast())

        login.fill("", email, "")
        login.findViewById<View>(R.id.tvForgotPassword).performClick()
        idle()
        assertEquals(login.getString(R.string.reset_password_sent), lastToast())

        login.fill("", "nobody-${UUID.randomUUID()}@example.com", "")
        login.findViewById<View>(R.id.tvForgotPassword).performClick()
        idle()
        // An unknown address fails, and only the Error: prefix of the toast is checked.
        assertTrue(lastToast()!!.startsWith("Error: "))
    }

    @Test
    fun signUpChecksFieldsCreatesAccountAndLinksBack() {
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.tvSignUp).performClick()
        assertEquals(SignUpActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)

        // Robolectric records a started intent but does not launch it, so the sign-up screen is
        // started separately.
        val signUp = start(SignUpActivity::class.java)
        val email = "${UUID.randomUUID()}@example.com"
        signUp.findViewById<android.widget.EditText>(R.id.etName).setText("Grace")
        signUp.findViewById<android.widget.EditText>(R.id.etEmail).setText(email)
        signUp.findViewById<View>(R.id.btnSignUp).performClick()
        assertEquals("Please fill all fields", lastToast())
        signUp.findViewById<android.widget.EditText>(R.id.etPassword).setText("12345")
        signUp.findViewById<View>(R.id.btnSignUp).performClick()
        // Five characters is one short of the six-character minimum, so no account is created.
        assertEquals("Password must be at least 6 characters", lastToast())
        assertNull(auth.currentUser)

        signUp.findViewById<android.widget.EditText>(R.id.etPassword).setText("123456")
        signUp.findViewById<View>(R.id.btnSignUp).performClick()
        idle()
        val uid = auth.currentUser!!.uid
        assertEquals("Grace", FirebaseDatabase.getInstance().getReference("users").child(uid).child("name").get().result.value)
        assertEquals("Grace", signUp.getSharedPreferences("drasania_prefs", 0).getString("user_name", null))
        assertEquals(MainActivity::class.java.name, shadowOf(signUp).nextStartedActivity.component!!.className)

        val other = start(SignUpActivity::class.java)
        // Going back to login must finish the sign-up screen and leave the login screen running.
        other.findViewById<View>(R.id.tvLogin).performClick()
        assertTrue(other.isFinishing)
        assertFalse(login.isFinishing)
    }

    /** SignInButton hears clicks on the button it wraps. */
    private fun clickGoogle(login: LoginActivity) =
        login.findViewById<android.view.ViewGroup>(R.id.btnGoogleSignIn).getChildAt(0).performClick()

    /** The picker's account, carrying the id token that names it. */
    private fun googleAccount(idToken: String): GoogleSignInAccount {
        // Starts from a default account and writes the token into whichever private String field
        // backs idToken.
        val account = GoogleSignInAccount.createDefault()
        GoogleSignInAccount::class.java.declaredFields
            .filter { it.type == String::class.java && !java.lang.reflect.Modifier.isStatic(it.modifiers) }
            .first { field ->
                field.isAccessible = true
                // Each non-static String field is tried in turn: it is set to the token and kept
                // if idToken now returns it, otherwise restored to its old value. first stops at
                // the first field that works and throws if none does. declaredFields gives no
                // fixed order, so the search cannot assume one.
                val old = field.get(account)
                field.set(account, idToken)
                (account.idToken == idToken).also { if (!it) field.set(account, old) }
            }
        return account
    }
}
