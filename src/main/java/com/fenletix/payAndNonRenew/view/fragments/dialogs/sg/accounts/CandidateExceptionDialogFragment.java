/*
 * Shows an account error as a two-button alert and sends the user, with their username, either to
 * sign in or to reset the password. getBundle builds the arguments: the error text, two literal
 * button labels and the username. onCreateDialog then creates the main-looper handler, registers
 * this fragment as the button listener and copies the username into mUsername before the base
 * class builds the dialog. Each button handler wraps mUsername in a new bundle under the same
 * USERNAME key and navigates away from NAV_TAG.
 */
package com.fenletix.payAndNonRenew.view.fragments.dialogs.sg.accounts;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.view.fragments.dialogs.SgBaseDialogFragment;

/**
 * Shows a candidate account error and offers to sign in or reset the password.
 */
public class CandidateExceptionDialogFragment extends SgBaseDialogFragment implements SgBaseDialogFragment.TwoButtonAlertDialogListener {

    public static final int NAV_TAG = R.id.candidateExceptionDialogFragment;
    public static final String FRAGMENT_TAG = "CandidateExceptionDialogFragment";
    /**
     * The same key names the username both in this dialog's arguments and in the bundle passed on
     * by each button.
     */
    public static final String USERNAME = "username";

    /**
     * Starts empty so the button handlers have a value when no arguments were supplied; if
     * arguments exist but lack the key, Bundle.getString replaces it with null.
     */
    private String mUsername = "";

    // Factory method
    public static Bundle getBundle(String errorMessage, String username) {
        Bundle bundle = new Bundle();
        bundle.putString(USERNAME, username);
        bundle.putString("message", errorMessage);
        // Button labels here are literal strings, while the other dialogs in this package pass
        // resource ids with putInt.
        bundle.putString("positiveButtonText", "Sign In");
        bundle.putString("negativeButtonText", "Password Reset");

        return bundle;
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        // Setup handler
        if (getContext() != null) {
            mHandler = new Handler(getContext().getMainLooper());
            // This fragment is its own TwoButtonAlertDialogListener, assigned only when a context
            // is available.
            mDialogListener = this;
        }
        if (getArguments() != null) {
            mUsername = getArguments().getString(USERNAME);
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void positiveButtonPressed(AlertDialog alertDialog) {
        Bundle bundle = new Bundle();
        bundle.putString(USERNAME, mUsername);

        // A fresh bundle is built rather than forwarding the arguments, so only the username
        // reaches the sign-in screen, not the error text or labels.
        navigateSafe(NAV_TAG, R.id.action_candidateExceptionDialogFragment_to_signInAccountFragment, bundle);
    }

    @Override
    public void negativeButtonPressed(AlertDialog alertDialog) {
        Bundle bundle = new Bundle();
        bundle.putString(USERNAME, mUsername);

        navigateSafe(NAV_TAG, R.id.action_candidateExceptionDialogFragment_to_passwordResetAccountFragment, bundle);
    }
}
