/*
 * Offers two ways out when verifying a new account fails: resend the code or start account
 * creation over. getBundle sets the title, message and both button labels as resource ids and asks
 * for a vertical layout. onCreateDialog registers this fragment as the button listener, and
 * onViewCreated obtains the fragment-scoped view model that both handlers depend on. The positive
 * button asks the view model to resend the code; the negative button resets the candidate account
 * and then navigates to the create-account screen.
 */
package com.fenletix.payAndNonRenew.view.fragments.dialogs.sg.accounts;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.view.fragments.dialogs.SgBaseDialogFragment;
import com.fenletix.payAndNonRenew.viewModel.fragments.sg.accounts.SgOneAccountFragmentsViewModel;

/**
 * Offers help when the user has trouble verifying a new account
 */
public class VerificationSupportDialogFragment extends SgBaseDialogFragment implements SgBaseDialogFragment.TwoButtonAlertDialogListener {

    public static final int NAV_TAG = R.id.verificationSupportDialogFragment;
    public static final String FRAGMENT_TAG = "VerificationSupportDialogFragment";
    /**
     * Set in onViewCreated; a button handler running before that would hit a null field.
     */
    private SgOneAccountFragmentsViewModel mSgOneAccountFragmentsViewModel;

    // Factory method
    public static Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("title", R.string.dialog_sg_accounts_verification_help_title);
        bundle.putInt("message", R.string.dialog_sg_accounts_verification_help_message);
        bundle.putInt("positiveButtonText", R.string.dialog_sg_accounts_verification_help_positive_btn_text);
        bundle.putInt("negativeButtonText", R.string.dialog_sg_accounts_verification_help_negative_btn_text);
        // The only dialog in this package that sets this flag.
        bundle.putBoolean("isVerticalLayout", true);

        return bundle;
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        // Setup handler
        if (getContext() != null) {
            mHandler = new Handler(getContext().getMainLooper());
            mDialogListener = this;
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViewModels();
        initObservers();
    }

    @Override
    public void initViewModels() {
        mSgOneAccountFragmentsViewModel = new ViewModelProvider(this).get(SgOneAccountFragmentsViewModel.class);
    }

    @Override
    public void initObservers() {

    }

    @Override
    public void positiveButtonPressed(AlertDialog alertDialog) {
        // This handler only starts the resend; it neither navigates nor dismisses the dialog
        // itself.
        mSgOneAccountFragmentsViewModel.resendVerificationCode();
    }

    @Override
    public void negativeButtonPressed(AlertDialog alertDialog) {
        // Remove candidate account if it exist
        mSgOneAccountFragmentsViewModel.resetCandidateAccount();

        // Navigate back to the create account fragment
        navigateSafe(NAV_TAG, R.id.action_verificationSupportDialogFragment_to_createAccountFragment);
    }
}
