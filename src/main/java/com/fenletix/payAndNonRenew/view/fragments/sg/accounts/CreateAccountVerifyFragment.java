/*
 * Collects an emailed verification code and drives the verify step of sign-up through the view
 * model. onCreateView stores this screen's destination id in NAV_TAG; onViewCreated binds the code
 * field and two buttons, then creates the view model and subscribes to three of its observables. A
 * verify tap pushes a verifying dialog and submits the code, while the help button opens a support
 * dialog. Outcomes arrive only through the observers: an API error shows a toast, a resend event
 * pops back to this screen, and a verified event pops back to the account home screen.
 */
package com.fenletix.payAndNonRenew.view.fragments.sg.accounts;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.view.fragments.SgGuideBaseFragment;
import com.fenletix.payAndNonRenew.view.fragments.dialogs.sg.accounts.VerificationSupportDialogFragment;
import com.fenletix.payAndNonRenew.view.fragments.dialogs.sg.accounts.VerifyingCreateAccountDialogFragment;
import com.fenletix.payAndNonRenew.viewModel.fragments.sg.accounts.SgOneAccountFragmentsViewModel;

public class CreateAccountVerifyFragment extends SgGuideBaseFragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "CreateAccountVerifyFragment";
    private SgOneAccountFragmentsViewModel mSgOneAccountFragmentsViewModel;

    private EditText mSgAccountVerificationEditText;

    private Button mVerifyButton;
    private Button mNeedHelpButton;

    public CreateAccountVerifyFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before onViewCreated, so both onClick branches pass this destination id to
        // navigateSafe.
        NAV_TAG = R.id.createAccountVerifyFragment;
        return inflater.inflate(R.layout.sg_one_create_account_verify_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Buttons
        mVerifyButton = view.findViewById(R.id.view_sg_one_verify_button);
        mNeedHelpButton = view.findViewById(R.id.view_sg_am_need_help_verify_button);

        // Text fields
        mSgAccountVerificationEditText = view.findViewById(R.id.view_sg_am_verification_code_et);
        TextView secondaryTv = view.findViewById(R.id.view_sg_am_secondary_tv);
        TextView footerTv = view.findViewById(R.id.view_sg_am_footer);

        // The footer is optional in the layout; LinkMovementMethod makes its link spans respond to
        // taps.
        if(footerTv != null)
            footerTv.setMovementMethod(LinkMovementMethod.getInstance());

        // Both buttons share this fragment's onClick, which dispatches on the view id.
        mVerifyButton.setOnClickListener(this);
        mNeedHelpButton.setOnClickListener(this);

        // initObservers dereferences the view model, so it must run after this; swapping them
        // would throw a NullPointerException.
        initViewModels();
        initObservers();
    }

    private void initViewModels(){
        mSgOneAccountFragmentsViewModel = new ViewModelProvider(this)
                .get(SgOneAccountFragmentsViewModel.class);
    }

    /**
     * Each observer is bound to the view lifecycle, so it is removed when the view is destroyed
     * and registered afresh with the next view instead of piling up.
     */
    private void initObservers(){
        // Error message
        mSgOneAccountFragmentsViewModel.getSgAccountApiErrorMessageObservable()
                .observe(getViewLifecycleOwner(), error -> {
                    // Shows the message of every error the view model emits while this view is
                    // alive.
                    Toast.makeText(getContext(),
                            error.getMessage(), Toast.LENGTH_SHORT).show();
                });

        // Verification email re-sent
        mSgOneAccountFragmentsViewModel.getSgOneAccountVerifyResendEventObservable()
                .observe(getViewLifecycleOwner(), reSent -> {
                    // Only a true value acts; false is ignored.
                    if (reSent) {
                        // Pop back and stay to allow re-entry of verification code
                        mNavController.popBackStack(R.id.createAccountVerifyFragment,
                                false);
                        Toast.makeText(getContext(),
                                "A new verification code has been sent to the email you provided.", Toast.LENGTH_SHORT).show();
                    }
                });

        // Account has been verified
        mSgOneAccountFragmentsViewModel.getSgOneAccountVerifiedEventObservable()
                .observe(getViewLifecycleOwner(), verified -> {
                    // Only a true value leads anywhere.
                    if (verified) {
                        // Clears everything above account home, e.g. [accountHome, createAccount,
                        // verify, verifyingDialog] becomes [accountHome]; nothing is popped if
                        // account home is absent.
                        mNavController.popBackStack(R.id.accountHomeFragment, false);
                    }
                });
    }

    public void onClick(View view) {
        // Dispatches on the id of the tapped button; other ids do nothing.
        switch(view.getId()){

            //Need help? button
            case R.id.view_sg_am_need_help_verify_button:
                navigateSafe(NAV_TAG,
                        R.id.action_createAccountVerifyFragment_to_verificationSupportDialogFragment,
                        VerificationSupportDialogFragment.getBundle());
                break;

            case R.id.view_sg_one_verify_button:
                // The code is read once here, before navigation, and that same string is
                // submitted.
                String verificationCode = mSgAccountVerificationEditText.getText().toString();
                // The verifying dialog is pushed before the request, so it is on the stack when
                // the result arrives and the pops in initObservers clear it.
                navigateSafe(NAV_TAG,
                        R.id.action_createAccountVerifyFragment_to_verifyingCreateAccountDialogFragment,
                        VerifyingCreateAccountDialogFragment.getBundle());
                // Outcome is reported only through the verified, resend and error observables.
                mSgOneAccountFragmentsViewModel.verifyAccount(verificationCode);
                break;
        }

    }

}
