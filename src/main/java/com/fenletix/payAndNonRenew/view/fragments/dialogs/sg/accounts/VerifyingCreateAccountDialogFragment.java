/*
 * Shows a progress dialog while a new account is being verified and dismisses it when
 * SgOneAccountFragmentsViewModel reports an account error. getBundle gives the title and message
 * as resource ids along with the spinner and requires-response flags. onCreateDialog prepares the
 * main-looper handler, then onViewCreated obtains the fragment-scoped view model and attaches the
 * lifecycle-bound error observer.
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
 * Shown while a new account is being verified
 */
public class VerifyingCreateAccountDialogFragment extends SgBaseDialogFragment {

    /**
     * Private here, unlike the public NAV_TAG of the other dialogs, so other classes cannot refer
     * to it.
     */
    private static final int NAV_TAG = R.id.verifyingCreateAccountDialogFragment;
    public static final String FRAGMENT_TAG = "VerifyingCreateAccountDialogFragment";
    private SgOneAccountFragmentsViewModel mSgOneAccountFragmentsViewModel;

    // Factory method
    public static Bundle getBundle() {
        Bundle bundle = new Bundle();
        // The title uses the create-account message string and the message uses the verify-account
        // string.
        bundle.putInt("title", R.string.dialog_sg_processing_create_account_message);
        bundle.putInt("message", R.string.dialog_sg_processing_verify_account_message);
        bundle.putBoolean("progressSpinner", true);
        bundle.putBoolean("requiresResponse", true);

        return bundle;
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        // Setup handler
        if (getContext() != null) {
            mHandler = new Handler(getContext().getMainLooper());
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order required: initObservers uses the field that initViewModels sets.
        initViewModels();
        initObservers();
    }

    @Override
    public void initViewModels() {
        mSgOneAccountFragmentsViewModel = new ViewModelProvider(this).get(SgOneAccountFragmentsViewModel.class);
    }

    @Override
    public void initObservers() {
        // Observe if there is a error for user account
        mSgOneAccountFragmentsViewModel.getSgAccountApiErrorMessageObservable().observe(getViewLifecycleOwner(),
                errorObject -> {
                    // Dismiss the verifying dialog when there is an error
                    dismissDialog();
                });
    }
}
