/*
 * Registers a new account. onCreate inflates the view binding, obtains the FirebaseAuth and
 * FirebaseDatabase instances and wires the click listeners, so these fields are set before any
 * handler runs. handleSignUp checks the trimmed fields and starts createUserWithEmailAndPassword;
 * handleAuthCompleted then writes the name and email under users/<uid>, and onProfileSaved caches
 * the name in shared preferences before opening MainActivity. showLoading(true) keeps the sign-up
 * button disabled while requests run, and each failure path turns loading off and shows a toast.
 */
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
     * When authentication succeeds but no current user or uid is available, the profile write is
     * skipped and the user goes straight to MainActivity.
     */
    final void handleAuthCompleted(String name, String email, Task task) {
        String uid = null;
        if (task.isSuccessful()) {
            FirebaseAuth firebaseAuth = this.auth;
            FirebaseUser currentUser = firebaseAuth.getCurrentUser();
            if (currentUser != null) {
                uid = currentUser.getUid();
            }
            if (uid != null) {
                Map userData = MapsKt.mapOf(new Pair<>("name", name), new Pair<>("email", email));
                FirebaseDatabase firebaseDatabase = this.database;
                firebaseDatabase.getReference().child("users").child(uid).setValue(userData).addOnCompleteListener(new ActivityEventListener(this, name, 0));
            } else {
                navigateToMain();
            }
        } else {
            showLoading(false);
            Throwable exception = task.getException();
            // If the task carries no exception, the toast reads "Sign up failed: null".
            Toast.makeText(this, "Sign up failed: " + (exception == null ? null : exception.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs when the profile write under users/<uid> finishes. Success stores the name as
     * "user_name" in "drasania_prefs"; apply writes to disk in the background, and navigation does
     * not wait for it.
     */
    static final void onProfileSaved(SignUpActivity activity, String name, Task dbTask) {
        if (dbTask.isSuccessful()) {
            activity.getSharedPreferences("drasania_prefs", MODE_PRIVATE).edit().putString("user_name", name).apply();
            activity.navigateToMain();
        } else {
            activity.showLoading(false);
            Throwable exception = dbTask.getException();
            Toast.makeText(activity, "Failed to save user data: " + (exception == null ? null : exception.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishes the activity, returning to whatever started it; the view argument is ignored.
     */
    static final void handleCancel(SignUpActivity activity, View view) {
        activity.finish();
    }

    static final void handleSignUp(SignUpActivity activity, View view) {
        // All three fields are trimmed, password included, so surrounding spaces neither satisfy
        // the empty check nor count toward the length rule.
        String name = StringsKt.trim(String.valueOf(activity.binding.etName.getText())).toString();
        String email = StringsKt.trim(String.valueOf(activity.binding.etEmail.getText())).toString();
        String password = StringsKt.trim(String.valueOf(activity.binding.etPassword.getText())).toString();
        if ((name.length() == 0) || (email.length() == 0) || (password.length() == 0)) {
            Toast.makeText(activity, "Please fill all fields", Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(activity, "Password must be at least 6 characters", Toast.LENGTH_SHORT).show();
        } else {
            // Disabling the button here keeps a second tap from starting another account creation
            // while this one is still pending.
            activity.showLoading(true);
            FirebaseAuth firebaseAuth = activity.auth;
            firebaseAuth.createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(activity, new AuthCompleteListener(activity, name, email, 1));
        }
    }

    private final void navigateToMain() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the back stack, so pressing back from
        // MainActivity does not return to sign-up.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }

    private final void setupClickListeners() {
        this.binding.btnSignUp.setOnClickListener(new SignUpClickListener(this, 0));
        this.binding.tvLogin.setOnClickListener(new SignUpClickListener(this, 1));
    }

    private final void showLoading(boolean show) {
        // GONE removes the progress bar from layout rather than only hiding it, and the button is
        // enabled exactly when the progress bar is not shown.
        this.binding.progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        this.binding.btnSignUp.setEnabled(!show);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivitySignupBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        this.auth = FirebaseAuth.getInstance();
        this.database = FirebaseDatabase.getInstance();
        setupClickListeners();
    }
}
