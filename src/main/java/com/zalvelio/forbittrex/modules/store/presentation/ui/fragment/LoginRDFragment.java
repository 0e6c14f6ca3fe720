/*
 * Reads an email and password from the sheet's fields, rejects the attempt locally if either is
 * empty, and otherwise hands both to Firebase Auth's email sign-in. The result arrives later on a
 * completion callback: success refreshes the user status in AppSettings and dismisses the sheet,
 * while failure reuses the same error TextView that the local check writes to. All three view
 * fields are assigned in onCreateView, so signIn and showError depend on that having run first.
 */
package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.zalvelio.forbittrex.R;

import app.settings.AppSettings;
import app.ui.base.BaseFragment;

/**
 * Sign-in to the app's own account, shown as a sheet over the screen that needs it. On success the
 * sheet closes and the listeners of the user's session hear of it; the login-gated actions read the
 * signed-in user from AppSettings.
 */
public class LoginRDFragment extends BaseFragment {

    private EditText mEmail;
    private EditText mPassword;
    private TextView mError;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_login_rd);
        mEmail = view.findViewById(R.id.loginEmail);
        mPassword = view.findViewById(R.id.loginPassword);
        mError = view.findViewById(R.id.loginError);
        // The button's click listener is the only caller of signIn, so every attempt goes through
        // the empty-field check below.
        view.findViewById(R.id.loginButton).setOnClickListener(v -> signIn());
        return view;
    }

    private void signIn() {
        // Only the email is trimmed, so an email of "  " becomes empty and is rejected, while
        // spaces around a password are sent as typed.
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            showError(getString(R.string.login_fields_required));
            return;
        }
        // A message from an earlier attempt is hidden before the request starts, so a stale error
        // is not left on screen while the new attempt runs.
        mError.setVisibility(View.GONE);
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(task -> {
            // The callback can arrive after the sheet has been closed or detached, and getString
            // and dismiss both need an attached fragment, so the result is dropped in that case.
            if (!isAdded()) return;
            if (task.isSuccessful()) {
                AppSettings.getInstance().fetchUserStatus(null);
                dismiss();
            } else {
                showError(getString(R.string.login_error));
            }
        });
    }

    private void showError(String message) {
        mError.setText(message);
        mError.setVisibility(View.VISIBLE);
    }
}
