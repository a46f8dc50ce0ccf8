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

/**
 * Login screen: email and password through btnLogin, Google sign-in, a link to SignUpActivity and
 * a password-reset email. Every lateinit field is set in onCreate, and reading one earlier throws
 * UninitializedPropertyAccessException.
 */
public final class LoginActivity extends AppCompatActivity {
    private ActivityLoginBinding binding;
    private FirebaseAuth auth;
    private FirebaseDatabase database;
    private GoogleSignInClient googleSignInClient;
    private final ActivityResultLauncher<Intent> googleSignInLauncher;

    public LoginActivity() {
        // The launcher is registered at construction because registering after the activity
        // reaches STARTED throws IllegalStateException.
        ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new LoginTaskListener(this, 2));
        Intrinsics.checkNotNullExpressionValue(registerForActivityResult, "registerForActivityResult(...)");
        this.googleSignInLauncher = registerForActivityResult;
    }

    /**
     * Handles the result of the Google sign-in intent. Only a result code of -1, the value of
     * Activity.RESULT_OK, goes on to Firebase; anything else just clears the spinner that the
     * click handler turned on.
     */
    private static final void googleSignInLauncher$lambda$0(LoginActivity loginActivity, ActivityResult result) {
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        if (result.getResultCode() == -1) {
            // Missing data or a missing account counts as a failed task, so getResult below throws
            // instead of returning null.
            Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
            Intrinsics.checkNotNullExpressionValue(signInTask, "getSignedInAccountFromIntent(...)");
            try {
                GoogleSignInAccount account = signInTask.getResult(ApiException.class);
                // These checks throw NullPointerException, which the ApiException handler does not
                // catch, so the spinner stays on.
                Intrinsics.checkNotNull(account);
                String idToken = account.getIdToken();
                Intrinsics.checkNotNull(idToken);
                loginActivity.firebaseAuthWithGoogle(idToken);
            } catch (ApiException exception) {
                Toast.makeText(loginActivity, "Google sign in failed: " + exception.getMessage(), 0).show();
                loginActivity.showLoading(false);
            }
        } else {
            loginActivity.showLoading(false);
        }
    }

    /**
     * The completion listener is bound to this activity, so it is dropped once the activity stops.
     */
    private final void firebaseAuthWithGoogle(String idToken) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        FirebaseAuth firebaseAuth = this.auth;
        if (firebaseAuth == null) {
            Intrinsics.throwUninitializedPropertyAccessException("auth");
            throw null;
        }
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new LoginTaskListener(this, 1));
    }

    /**
     * After Firebase sign-in, stores name and email under users/<uid> and then navigates. A
     * successful task with no current user skips both the write and the saved name.
     */
    private static final void firebaseAuthWithGoogle$lambda$9(LoginActivity this$0, Task task) {
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            FirebaseAuth firebaseAuth = this$0.auth;
            if (firebaseAuth == null) {
                Intrinsics.throwUninitializedPropertyAccessException("auth");
                throw null;
            }
            FirebaseUser user = firebaseAuth.getCurrentUser();
            String uid = user != null ? user.getUid() : null;
            if (uid != null) {
                String name = user.getDisplayName();
                // Null profile fields become empty strings, so the stored map never holds a null.
                if (name == null) {
                    name = "";
                }
                String email = user.getEmail();
                if (email == null) {
                    email = "";
                }
                Map map = MapsKt.mapOf(new Pair<>("name", name), new Pair<>("email", email));
                FirebaseDatabase db = this$0.database;
                if (db == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("database");
                    throw null;
                }
                // Unlike the auth listener, this one is not tied to the activity, so it still
                // fires after the activity stops.
                db.getReference().child("users").child(uid).updateChildren(map).addOnCompleteListener(new LoginCompleteListener(this$0, name, 0));
            } else {
                this$0.navigateToMain();
            }
        } else {
            this$0.showLoading(false);
            Toast.makeText(this$0, "Firebase auth with Google failed", 0).show();
        }
    }

    /**
     * Ignores the task's outcome, so the name is saved locally and the user moves on even when the
     * database write failed.
     */
    private static final void firebaseAuthWithGoogle$lambda$9$lambda$8(LoginActivity this$0, String name, Task it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this$0.getSharedPreferences("drasania_prefs", 0).edit().putString("user_name", name).apply();
        this$0.navigateToMain();
    }

    private final void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // 32768 is FLAG_ACTIVITY_CLEAR_TASK and 268435456 is FLAG_ACTIVITY_NEW_TASK. Together they
        // empty the back stack, so Back from MainActivity cannot return here.
        intent.setFlags(32768 | 268435456);
        startActivity(intent);
        finish();
    }

    // Static entry points used by the listener classes.
    public static void handleResetPasswordResult(LoginActivity activity, Task task) {
        setupClickListeners$lambda$7$lambda$6(activity, task);
    }

    public static void handleSignUpResult(LoginActivity activity, String name, String email, Task task) {
        setupClickListeners$lambda$3$lambda$2(activity, name, email, task);
    }

    public static void handleGoogleSignInClick(LoginActivity activity, View view) {
        setupClickListeners$lambda$4(activity, view);
    }

    public static void handleForgotPasswordClick(LoginActivity activity, View view) {
        setupClickListeners$lambda$7(activity, view);
    }

    public static void handleGoogleSignInResult(LoginActivity activity, ActivityResult result) {
        googleSignInLauncher$lambda$0(activity, result);
    }

    public static void handleFirebaseAuthResult(LoginActivity activity, Task task) {
        firebaseAuthWithGoogle$lambda$9(activity, task);
    }

    public static void handleGoogleUserSaved(LoginActivity activity, String name, Task task) {
        firebaseAuthWithGoogle$lambda$9$lambda$8(activity, name, task);
    }

    public static void handleLoginClick(LoginActivity activity, View view) {
        setupClickListeners$lambda$3(activity, view);
    }

    public static void handleUserSaved(LoginActivity activity, String name, Task task) {
        setupClickListeners$lambda$3$lambda$2$lambda$1(activity, name, task);
    }

    public static void handleSignUpClick(LoginActivity activity, View view) {
        setupClickListeners$lambda$5(activity, view);
    }

    /**
     * Must run after binding is assigned in onCreate.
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
    private static final void setupClickListeners$lambda$3(LoginActivity this$0, View it) {
        String name = StringsKt.trim(String.valueOf(this$0.binding.etName.getText())).toString();
        String email = StringsKt.trim(String.valueOf(this$0.binding.etEmail.getText())).toString();
        String password = StringsKt.trim(String.valueOf(this$0.binding.etPassword.getText())).toString();

        if (name.length() == 0 || email.length() == 0 || password.length() == 0) {
            Toast.makeText(this$0, "Please fill all fields", 0).show();
        } else {
            // Set before the async call. Only the failure path of the completion handler clears
            // it; on success the activity finishes.
            this$0.showLoading(true);
            FirebaseAuth firebaseAuth = this$0.auth;
            if (firebaseAuth != null) {
                firebaseAuth.signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(this$0, new AuthCompleteListener(this$0, name, email, 0));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("auth");
                throw null;
            }
        }
    }

    /**
     * On failure the message reads "Authentication failed: null" when the task holds no exception.
     */
    private static final void setupClickListeners$lambda$3$lambda$2(LoginActivity this$0, String name, String email, Task task) {
        Intrinsics.checkNotNullParameter(name, "$name");
        Intrinsics.checkNotNullParameter(email, "$email");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            FirebaseAuth firebaseAuth = this$0.auth;
            if (firebaseAuth == null) {
                Intrinsics.throwUninitializedPropertyAccessException("auth");
                throw null;
            }
            FirebaseUser user = firebaseAuth.getCurrentUser();
            String userId = user != null ? user.getUid() : null;
            if (userId != null) {
                Map userData = MapsKt.mapOf(new Pair<>("name", name), new Pair<>("email", email));
                FirebaseDatabase db = this$0.database;
                if (db != null) {
                    db.getReference().child("users").child(userId).updateChildren(userData).addOnCompleteListener(new LoginCompleteListener(this$0, name, 1));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("database");
                    throw null;
                }
            } else {
                // A successful task with no current user skips the profile write and the saved
                // user name.
                this$0.navigateToMain();
                return;
            }
        }
        this$0.showLoading(false);
        Exception exception = task.getException();
        Toast.makeText(this$0, "Authentication failed: " + (exception != null ? exception.getMessage() : null), 0).show();
    }

    /**
     * Runs whatever the write's outcome, so a failed save still stores the name and navigates.
     */
    private static final void setupClickListeners$lambda$3$lambda$2$lambda$1(LoginActivity this$0, String name, Task it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this$0.getSharedPreferences("drasania_prefs", 0).edit().putString("user_name", name).apply();
        this$0.navigateToMain();
    }

    /**
     * Google button. The spinner goes on here and is cleared in the launcher callback on any
     * non-success result.
     */
    private static final void setupClickListeners$lambda$4(LoginActivity this$0, View it) {
        this$0.showLoading(true);
        GoogleSignInClient client = this$0.googleSignInClient;
        if (client == null) {
            Intrinsics.throwUninitializedPropertyAccessException("googleSignInClient");
            throw null;
        }
        Intent intent = client.getSignInIntent();
        this$0.googleSignInLauncher.launch(intent);
    }

    private static final void setupClickListeners$lambda$5(LoginActivity this$0, View it) {
        Intent intent = new Intent(this$0, SignUpActivity.class);
        this$0.startActivity(intent);
    }

    /**
     * Password reset. Unlike the other flows it never shows the spinner, so its result handler has
     * nothing to hide.
     */
    private static final void setupClickListeners$lambda$7(LoginActivity this$0, View it) {
        String email = StringsKt.trim(String.valueOf(this$0.binding.etEmail.getText())).toString();
        if (email.length() == 0) {
            Toast.makeText(this$0, this$0.getString(AppResources.string.enter_email_reset), 0).show();
        } else {
            FirebaseAuth firebaseAuth = this$0.auth;
            if (firebaseAuth == null) {
                Intrinsics.throwUninitializedPropertyAccessException("auth");
                throw null;
            }

            firebaseAuth.sendPasswordResetEmail(email)
                    .addOnCompleteListener(new LoginTaskListener(this$0, 0));
        }
    }

    private static final void setupClickListeners$lambda$7$lambda$6(LoginActivity this$0, Task task) {
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            Toast.makeText(this$0, this$0.getString(AppResources.string.reset_password_sent), 0).show();
        } else {
            // With no exception the message reads "Error: null".
            Exception exception = task.getException();
            Toast.makeText(this$0, "Error: " + (exception != null ? exception.getMessage() : null), 0).show();
        }
    }

    /**
     * Hides the spinner with GONE (8) rather than INVISIBLE. It disables only the two sign-in
     * buttons, so the sign-up and reset links stay clickable while a request runs.
     */
    private final void showLoading(boolean show) {
        ActivityLoginBinding activityLoginBinding = this.binding;
        if (activityLoginBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityLoginBinding.progressBar.setVisibility(show ? 0 : 8);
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

    /**
     * Order matters: binding, auth, database and the Google client must all exist before
     * setupClickListeners wires handlers that read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLoginBinding activityLoginBindingInflate = ActivityLoginBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(activityLoginBindingInflate, "inflate(...)");
        this.binding = activityLoginBindingInflate;
        setContentView(activityLoginBindingInflate.getRoot());

        FirebaseAuth firebaseAuthInstance = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(firebaseAuthInstance, "getInstance(...)");
        this.auth = firebaseAuthInstance;
        this.database = FirebaseDatabase.getInstance();

        String webClientId = getString(AppResources.string.default_web_client_id);
        GoogleSignInOptions configuredOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();
        this.googleSignInClient = GoogleSignIn.getClient(this, configuredOptions);

        setupClickListeners();
    }
}
