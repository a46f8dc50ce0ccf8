package com.drasania.app;

import D2.H_2;

import H2.g_2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.drasania.app.databinding.ActivitySignupBinding;

import java.util.Map;

public final class SignUpActivity extends e.p_2 {
    private FirebaseAuth auth;
    private ActivitySignupBinding binding;
    private g_2 database;

    /**
     * Runs once the account-creation task finishes. On failure the exception message is shown. If
     * the task carries no exception, the text reads "null".
     */
    private final void handleAuthCompleted(String $name, String $email, Task task) {
        String uid = null;
        if (task.isSuccessful()) {
            FirebaseAuth firebaseAuth = this.auth;
            D2.l_2 currentUser = firebaseAuth.f;
            if (currentUser != null) {
                uid = ((E2.d_2) currentUser).b.a;
            }
            // Without a uid no profile is written, and the app goes straight to the main screen.
            if (uid != null) {
                Map userData = i3.s_2.T(new h3.d_2("name", $name), new h3.d_2("email", $email));
                g_2 firebaseDatabase = this.database;
                firebaseDatabase.c().k("users").k(uid).m(userData).addOnCompleteListener(dbTask -> handleAuthCompleted$lambda$4(this, $name, dbTask));
            } else {
                navigateToMain();
            }
        } else {
            showLoading(false);
            Throwable exception = task.getException();
            Toast.makeText(this, "Sign up failed: " + (exception == null ? null : exception.getMessage()), 0).show();
        }
    }

    private static final void handleAuthCompleted$lambda$4(SignUpActivity this$0, String $name, Task dbTask) {
        if (dbTask.isSuccessful()) {
            // The name is cached locally only after the database write succeeds.
            this$0.getSharedPreferences("drasania_prefs", 0).edit().putString("user_name", $name).apply();
            this$0.navigateToMain();
        } else {
            this$0.showLoading(false);
            Throwable exception = dbTask.getException();
            Toast.makeText(this$0, "Failed to save user data: " + (exception == null ? null : exception.getMessage()), 0).show();
        }
    }

    private static final void handleCancel(SignUpActivity this$0, View view) {
        this$0.finish();
    }

    private static final void handleSignUp(SignUpActivity this$0, View view) {
        String name = B3.i_2.B0(String.valueOf(this$0.binding.etName.getText())).toString();
        String email = B3.i_2.B0(String.valueOf(this$0.binding.etEmail.getText())).toString();
        String password = B3.i_2.B0(String.valueOf(this$0.binding.etPassword.getText())).toString();
        // Checks run in this order, so an empty field is reported before a short password. Six
        // characters is the shortest password accepted.
        if ((name.length() == 0) || (email.length() == 0) || (password.length() == 0)) {
            Toast.makeText(this$0, "Please fill all fields", 0).show();
        } else if (password.length() < 6) {
            Toast.makeText(this$0, "Password must be at least 6 characters", 0).show();
        } else {
            // The button stays disabled while the request is pending, so repeated taps cannot
            // start a second sign-up.
            this$0.showLoading(true);
            FirebaseAuth firebaseAuth = this$0.auth;
            v.c_2.m(email);
            v.c_2.m(password);
            // The listener is tied to this activity, so it stops receiving results once the
            // activity stops.
            new H_2(firebaseAuth, email, password, 2).t(firebaseAuth, firebaseAuth.i, firebaseAuth.m)
                    .addOnCompleteListener(this$0, task -> this$0.handleAuthCompleted(name, email, task));
        }
    }

    private final void navigateToMain() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // setFlags replaces any flags already on the intent.
        mainIntent.setFlags(268468224);
        startActivity(mainIntent);
        // Finishing keeps the back button from returning to sign-up.
        finish();
    }

    private final void setupClickListeners() {
        this.binding.btnSignUp.setOnClickListener(view -> handleSignUp(this, view));
        // The login link only closes this screen, returning to the one that opened it.
        this.binding.tvLogin.setOnClickListener(view -> handleCancel(this, view));
    }

    private final void showLoading(boolean show) {
        this.binding.progressBar.setVisibility(show ? 0 : 8);
        this.binding.btnSignUp.setEnabled(!show);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySignupBinding inflate = ActivitySignupBinding.inflate(getLayoutInflater());
        this.binding = inflate;
        setContentView(inflate.getRoot());
        FirebaseAuth firebaseAuthInstance = FirebaseAuth.getInstance();
        // Auth and database are set before the listeners, because the click handlers read both
        // fields.
        this.auth = firebaseAuthInstance;
        this.database = g_2.b();
        setupClickListeners();
    }
}
