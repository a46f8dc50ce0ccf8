package com.drasania.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.drasania.app.databinding.ActivitySignupBinding;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class SignUpActivity extends AppCompatActivity {
    private FirebaseAuth auth;
    private ActivitySignupBinding binding;
    private FirebaseDatabase database;

    /**
     * Runs once the account-creation task finishes. On failure the exception message is shown. If
     * the task carries no exception, the text reads "null".
     */
    final void handleAuthCompleted(String $name, String $email, Task task) {
        String uid = null;
        if (task.isSuccessful()) {
            FirebaseAuth firebaseAuth = this.auth;
            FirebaseUser currentUser = firebaseAuth.getCurrentUser();
            if (currentUser != null) {
                uid = currentUser.getUid();
            }
            // Without a uid no profile is written, and the app goes straight to the main screen.
            if (uid != null) {
                Map userData = MapsKt.mapOf(new Pair<>("name", $name), new Pair<>("email", $email));
                FirebaseDatabase firebaseDatabase = this.database;
                firebaseDatabase.getReference().child("users").child(uid).setValue(userData).addOnCompleteListener(new ActivityEventListener(this, $name, 0));
            } else {
                navigateToMain();
            }
        } else {
            showLoading(false);
            Throwable exception = task.getException();
            Toast.makeText(this, "Sign up failed: " + (exception == null ? null : exception.getMessage()), 0).show();
        }
    }

    static final void handleAuthCompleted$lambda$4(SignUpActivity this$0, String $name, Task dbTask) {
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

    static final void handleCancel(SignUpActivity this$0, View view) {
        this$0.finish();
    }

    static final void handleSignUp(SignUpActivity this$0, View view) {
        String name = StringsKt.trim(String.valueOf(this$0.binding.etName.getText())).toString();
        String email = StringsKt.trim(String.valueOf(this$0.binding.etEmail.getText())).toString();
        String password = StringsKt.trim(String.valueOf(this$0.binding.etPassword.getText())).toString();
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
            // The listener is tied to this activity, so it stops receiving results once the
            // activity stops.
            firebaseAuth.createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(this$0, new AuthCompleteListener(this$0, name, email, 1));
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
        this.binding.btnSignUp.setOnClickListener(new SignUpClickListener(this, 0));
        // The login link only closes this screen, returning to the one that opened it.
        this.binding.tvLogin.setOnClickListener(new SignUpClickListener(this, 1));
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
        this.database = FirebaseDatabase.getInstance();
        setupClickListeners();
    }
}
