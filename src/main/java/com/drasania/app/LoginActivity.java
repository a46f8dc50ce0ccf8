/*
 * Sign-in screen for Firebase Auth, by email and password or by Google, with links to sign-up and
 * password reset. onCreate builds the view binding, the Auth and Database instances and the Google
 * client, then wires the four buttons. Listener classes call back through the public static handle
 * methods, which forward to the private on handlers. A successful sign-in merges the name and
 * email into users/<uid> in the Realtime Database, saves the name in shared preferences and
 * replaces this task with MainActivity. showLoading brackets each sign-in request, turned on at
 * the click and off on failure.
 */
package com.drasania.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.drasania.app.databinding.ActivityLoginBinding;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class LoginActivity extends AppCompatActivity {
    private ActivityLoginBinding binding;
    private FirebaseAuth auth;
    private FirebaseDatabase database;
    private GoogleSignInClient googleSignInClient;
    private final ActivityResultLauncher<Intent> googleSignInLauncher;

    public LoginActivity() {
        // The launcher is registered in the constructor because registerForActivityResult must be
        // called before the activity reaches STARTED.
        this.googleSignInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new LoginTaskListener(this, 2));
    }

    /**
     * Handles the result of the Google sign-in intent. Only Activity.RESULT_OK goes on to Firebase;
     * anything else just clears the spinner that the click handler turned on.
     */
    private static final void onGoogleSignInResult(LoginActivity loginActivity, ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // Missing data or a missing account counts as a failed task, so getResult below throws
            // instead of returning null.
            Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
            Intrinsics.checkNotNullExpressionValue(signInTask, "getSignedInAccountFromIntent(...)");
            try {
                GoogleSignInAccount account = signInTask.getResult(ApiException.class);
                // The token exists only because onCreate asked for it with requestIdToken;
                // checkNotNull throws if it is absent.
                Intrinsics.checkNotNull(account);
                String idToken = account.getIdToken();
                Intrinsics.checkNotNull(idToken);
                loginActivity.firebaseAuthWithGoogle(idToken);
            } catch (ApiException exception) {
                Toast.makeText(loginActivity, "Google sign in failed: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                loginActivity.showLoading(false);
            }
        } else {
            loginActivity.showLoading(false);
        }
    }

    private final void firebaseAuthWithGoogle(String idToken) {
        // Firebase builds the credential from the Google ID token alone, so no access token is
        // passed.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        FirebaseAuth firebaseAuth = this.auth;
        if (firebaseAuth == null) {
            Intrinsics.throwUninitializedPropertyAccessException("auth");
            throw null;
        }
        // Because the listener is scoped to this activity, it is removed when the activity stops.
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new LoginTaskListener(this, 1));
    }

    private static final void onFirebaseAuthResult(LoginActivity activity, Task task) {
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            FirebaseAuth firebaseAuth = activity.auth;
            if (firebaseAuth == null) {
                Intrinsics.throwUninitializedPropertyAccessException("auth");
                throw null;
            }
            FirebaseUser user = firebaseAuth.getCurrentUser();
            // With no current user, the code skips both the database write and the saved name and
            // goes straight to MainActivity.
            String uid = user != null ? user.getUid() : null;
            if (uid != null) {
                String name = user.getDisplayName();
                // Null profile fields become empty strings, so the map written below never holds a
                // null value.
                if (name == null) {
                    name = "";
                }
                String email = user.getEmail();
                if (email == null) {
                    email = "";
                }
                // updateChildren merges just these two keys, so other children already under
                // users/<uid> are kept.
                Map map = MapsKt.mapOf(new Pair<>("name", name), new Pair<>("email", email));
                FirebaseDatabase db = activity.database;
                if (db == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("database");
                    throw null;
                }
                db.getReference().child("users").child(uid).updateChildren(map).addOnCompleteListener(new LoginCompleteListener(activity, name, 0));
            } else {
                activity.navigateToMain();
            }
        } else {
            activity.showLoading(false);
            Toast.makeText(activity, "Firebase auth with Google failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs when the write completes, whether or not it succeeded. The task is only null-checked,
     * so a failed write still saves the name and opens MainActivity.
     */
    private static final void onGoogleUserSaved(LoginActivity activity, String name, Task it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // apply() writes in the background, so navigation does not wait on disk.
        activity.getSharedPreferences("drasania_prefs", MODE_PRIVATE).edit().putString("user_name", name).apply();
        activity.navigateToMain();
    }

    private final void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Together the two flags empty the back stack, so Back from MainActivity cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // finish() also ends this instance in case the flags leave it alive.
        finish();
    }

    // Static entry points used by the listener classes.
    public static void handleResetPasswordResult(LoginActivity activity, Task task) {
        onResetPasswordResult(activity, task);
    }

    public static void handleEmailSignInResult(LoginActivity activity, String name, String email, Task task) {
        onEmailSignInResult(activity, name, email, task);
    }

    public static void handleGoogleSignInClick(LoginActivity activity, View view) {
        onGoogleSignInClick(activity, view);
    }

    public static void handleForgotPasswordClick(LoginActivity activity, View view) {
        onForgotPasswordClick(activity, view);
    }

    public static void handleGoogleSignInResult(LoginActivity activity, ActivityResult result) {
        onGoogleSignInResult(activity, result);
    }

    public static void handleFirebaseAuthResult(LoginActivity activity, Task task) {
        onFirebaseAuthResult(activity, task);
    }

    public static void handleGoogleUserSaved(LoginActivity activity, String name, Task task) {
        onGoogleUserSaved(activity, name, task);
    }

    public static void handleLoginClick(LoginActivity activity, View view) {
        onLoginClick(activity, view);
    }

    public static void handleUserSaved(LoginActivity activity, String name, Task task) {
        onUserSaved(activity, name, task);
    }

    public static void handleSignUpClick(LoginActivity activity, View view) {
        onSignUpClick(activity, view);
    }

    /**
     * Each button gets its own listener built with this activity and a distinct int. All four
     * bindings must exist, so onCreate calls this only after inflating the view.
     */
    private final void setupClickListeners() {
        ActivityLoginBinding activityLoginBinding = this.binding;
        if (activityLoginBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityLoginBinding.btnLogin.setOnClickListener(new LoginClickListener(this, 0));
        ActivityLoginBinding activityLoginBinding2 = this.binding;
        if (activityLoginBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityLoginBinding2.btnGoogleSignIn.setOnClickListener(new LoginClickListener(this, 1));
        ActivityLoginBinding activityLoginBinding3 = this.binding;
        if (activityLoginBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityLoginBinding3.tvSignUp.setOnClickListener(new LoginClickListener(this, 2));
        ActivityLoginBinding activityLoginBinding4 = this.binding;
        if (activityLoginBinding4 != null) {
            activityLoginBinding4.tvForgotPassword.setOnClickListener(new LoginClickListener(this, 3));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * Email and password button. All three fields must be non-empty after trim, and nothing else is
     * checked before the request.
     */
    private static final void onLoginClick(LoginActivity activity, View it) {
        // These reads use the binding directly, so the method may run only after onCreate.
        String name = StringsKt.trim(String.valueOf(activity.binding.etName.getText())).toString();
        String email = StringsKt.trim(String.valueOf(activity.binding.etEmail.getText())).toString();
        // The password is trimmed too: " abc " is sent as "abc".
        String password = StringsKt.trim(String.valueOf(activity.binding.etPassword.getText())).toString();

        // Only emptiness is checked here; Firebase rejects a malformed email or a wrong password
        // through the task.
        if (name.length() == 0 || email.length() == 0 || password.length() == 0) {
            Toast.makeText(activity, "Please fill all fields", Toast.LENGTH_SHORT).show();
        } else {
            activity.showLoading(true);
            FirebaseAuth firebaseAuth = activity.auth;
            if (firebaseAuth != null) {
                // This signs in an existing account. On success, the name typed here overwrites
                // the stored name in users/<uid>.
                firebaseAuth.signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(activity, new AuthCompleteListener(activity, name, email, 0));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("auth");
                throw null;
            }
        }
    }

    private static final void onEmailSignInResult(LoginActivity activity, String name, String email, Task task) {
        Intrinsics.checkNotNullParameter(name, "$name");
        Intrinsics.checkNotNullParameter(email, "$email");
        Intrinsics.checkNotNullParameter(task, "task");
        // Both success paths return early. Only a failed task reaches the spinner reset and toast
        // at the end.
        if (task.isSuccessful()) {
            FirebaseAuth firebaseAuth = activity.auth;
            if (firebaseAuth == null) {
                Intrinsics.throwUninitializedPropertyAccessException("auth");
                throw null;
            }
            FirebaseUser user = firebaseAuth.getCurrentUser();
            String userId = user != null ? user.getUid() : null;
            if (userId != null) {
                Map userData = MapsKt.mapOf(new Pair<>("name", name), new Pair<>("email", email));
                FirebaseDatabase db = activity.database;
                if (db != null) {
                    db.getReference().child("users").child(userId).updateChildren(userData).addOnCompleteListener(new LoginCompleteListener(activity, name, 1));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("database");
                    throw null;
                }
            } else {
                activity.navigateToMain();
                return;
            }
        }
        activity.showLoading(false);
        Exception exception = task.getException();
        // When the task has no exception, the toast shows the text "null" after the prefix.
        Toast.makeText(activity, "Authentication failed: " + (exception != null ? exception.getMessage() : null), Toast.LENGTH_SHORT).show();
    }

    /**
     * Like onGoogleUserSaved, it ignores whether the database write succeeded.
     */
    private static final void onUserSaved(LoginActivity activity, String name, Task it) {
        Intrinsics.checkNotNullParameter(it, "it");
        activity.getSharedPreferences("drasania_prefs", MODE_PRIVATE).edit().putString("user_name", name).apply();
        activity.navigateToMain();
    }

    private static final void onGoogleSignInClick(LoginActivity activity, View it) {
        // The spinner stays on until onGoogleSignInResult sees the result, including when the user
        // cancels.
        activity.showLoading(true);
        GoogleSignInClient client = activity.googleSignInClient;
        if (client == null) {
            Intrinsics.throwUninitializedPropertyAccessException("googleSignInClient");
            throw null;
        }
        Intent intent = client.getSignInIntent();
        activity.googleSignInLauncher.launch(intent);
    }

    private static final void onSignUpClick(LoginActivity activity, View it) {
        Intent intent = new Intent(activity, SignUpActivity.class);
        // The activity is not finished, so Back from sign-up returns here.
        activity.startActivity(intent);
    }

    private static final void onForgotPasswordClick(LoginActivity activity, View it) {
        // The reset link reuses the email field from the login form; the user must type it there
        // first.
        String email = StringsKt.trim(String.valueOf(activity.binding.etEmail.getText())).toString();
        if (email.length() == 0) {
            Toast.makeText(activity, activity.getString(AppResources.string.enter_email_reset), Toast.LENGTH_SHORT).show();
        } else {
            FirebaseAuth firebaseAuth = activity.auth;
            if (firebaseAuth == null) {
                Intrinsics.throwUninitializedPropertyAccessException("auth");
                throw null;
            }

            // No spinner is shown, and the listener is not scoped to the activity, so it can still
            // fire after the activity stops.
            firebaseAuth.sendPasswordResetEmail(email)
                    .addOnCompleteListener(new LoginTaskListener(activity, 0));
        }
    }

    private static final void onResetPasswordResult(LoginActivity activity, Task task) {
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            Toast.makeText(activity, activity.getString(AppResources.string.reset_password_sent), Toast.LENGTH_SHORT).show();
        } else {
            Exception exception = task.getException();
            Toast.makeText(activity, "Error: " + (exception != null ? exception.getMessage() : null), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the spinner with GONE rather than INVISIBLE. It disables only the two sign-in
     * buttons, so the sign-up and reset links stay clickable while a request runs.
     */
    private final void showLoading(boolean show) {
        ActivityLoginBinding activityLoginBinding = this.binding;
        if (activityLoginBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityLoginBinding.progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        ActivityLoginBinding activityLoginBinding2 = this.binding;
        if (activityLoginBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityLoginBinding2.btnLogin.setEnabled(!show);
        ActivityLoginBinding activityLoginBinding3 = this.binding;
        if (activityLoginBinding3 != null) {
            activityLoginBinding3.btnGoogleSignIn.setEnabled(!show);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());

        // Both calls return the default app's shared instances.
        this.auth = FirebaseAuth.getInstance();
        this.database = FirebaseDatabase.getInstance();

        // The ID token is issued for this web client ID, which is the audience Firebase checks in
        // firebaseAuthWithGoogle.
        String webClientId = getString(AppResources.string.default_web_client_id);
        GoogleSignInOptions configuredOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();
        this.googleSignInClient = GoogleSignIn.getClient(this, configuredOptions);

        // Wiring comes last because the click handlers use the binding, auth and Google client set
        // above.
        setupClickListeners();
    }
}
