/*
 * Shows a progress dialog while an account is being created and reacts to the outcome reported by
 * SgOneAccountFragmentsViewModel. onCreateDialog stores the email from the arguments.
 * onViewCreated then fetches the view model and attaches two observers tied to the view lifecycle.
 * An error whose code marks a candidate account opens CandidateExceptionDialogFragment with the
 * message and the email as username; any other error shows a toast and pops this dialog off the
 * back stack. A true creation event moves on to the verification screen and shows a toast.
 */
package com.fenletix.payAndNonRenew.view.fragments.dialogs.sg.accounts;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.view.fragments.dialogs.SgBaseDialogFragment;
import com.fenletix.payAndNonRenew.viewModel.fragments.sg.accounts.SgOneAccountFragmentsViewModel;

/**
 * Shown when user is creating an account
 */
public class CreatingAccountDialogFragment extends SgBaseDialogFragment {
    private static final String EMAIL_TEXT = "email";
    /**
     * Stays null until onCreateDialog reads the arguments; it is then used only as the username
     * handed to the candidate-exception dialog.
     */
    private String mEmail;


    public static final int NAV_TAG = R.id.creatingAccountDialogFragment;
    public static final String FRAGMENT_TAG = "CreatingAccountDialogFragment";
    private SgOneAccountFragmentsViewModel mSgOneAccountFragmentsViewModel;

    // Factory method
    public static Bundle getBundle(String email) {
        Bundle bundle = new Bundle();
        bundle.putInt("title", R.string.dialog_sg_processing_create_account_title);
        bundle.putInt("message", R.string.dialog_sg_processing_create_account_message);
        // No button texts are supplied, unlike the two-button dialogs in this package.
        bundle.putBoolean("progressSpinner", true);
        bundle.putBoolean("requiresResponse", true);
        bundle.putString(EMAIL_TEXT, email);

        return bundle;
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        // Setup handler
        if (getContext() != null) {
            mHandler = new Handler(getContext().getMainLooper());
        }
        if (getArguments() != null) {
            mEmail = getArguments().getString(EMAIL_TEXT);
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initObservers dereferences the view model field that initViewModels sets,
        // so swapping them throws a NullPointerException.
        initViewModels();
        initObservers();
    }

    @Override
    public void initViewModels() {
        // ViewModelProvider(this) scopes the view model to this dialog fragment rather than to the
        // activity or navigation graph.
        mSgOneAccountFragmentsViewModel = new ViewModelProvider(this).get(SgOneAccountFragmentsViewModel.class);
    }

    @Override
    public void initObservers() {

        // Observe if there is a error for user account
        mSgOneAccountFragmentsViewModel.getSgAccountApiErrorMessageObservable().observe(getViewLifecycleOwner(),
                errorObject -> {
                    // If there is not a specific case, then show the error and close the dialog
                    switch (errorObject.getExceptionCode()) {
                        // Both codes route to the same dialog; for example an error with code
                        // App\Exceptions\UserCandidateException (the literal below with its
                        // backslashes unescaped) and message M opens the candidate dialog showing
                        // M, with mEmail as the username.
                        case "IabUserCandidateReceiptCheckException":
                        case "App\\Exceptions\\UserCandidateException":
                            navigateSafe(NAV_TAG, R.id.action_creatingAccountDialogFragment_to_candidateExceptionDialogFragment,
                                    CandidateExceptionDialogFragment.getBundle(errorObject.getMessage(), mEmail));
                            break;
                        default:
                            // Any unlisted code shows the server message briefly and then removes
                            // this dialog by popping the back stack.
                            Toast.makeText(getContext(), errorObject.getMessage(), Toast.LENGTH_SHORT).show();
                            mNavController.popBackStack();
                            break;
                    }
                });


        // Observe that we successfully created an account
        mSgOneAccountFragmentsViewModel.getSgOneAccountCreatedEventObservable().observe(getViewLifecycleOwner(),
                created -> {
                    // A false value triggers nothing here.
                    if (created) {
                        // Navigate to the verify account fragment and prompt user to enter the code
                        navigateSafe(NAV_TAG, R.id.action_creatingAccountDialogFragment_to_createAccountVerifyFragment);
                        // Show a message
                        Toast.makeText(requireContext(), "A verification code has been sent to the email you provided.", Toast.LENGTH_SHORT).show();
                    }
                });

    }
}
