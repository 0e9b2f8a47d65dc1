/*
 * Lets a user request a password reset for an email address and moves them on to sign-in once the
 * request succeeds. onCreateView stores this screen's destination id in NAV_TAG. onViewCreated
 * binds the email field, optionally pre-filling it from the "username" argument, attaches the
 * button listener, then creates the view model and registers observers. A tap submits the field
 * text, and the reset and error observables decide what the user sees next.
 */
package com.fenletix.payAndNonRenew.view.fragments.sg.accounts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.view.fragments.SgGuideBaseFragment;
import com.fenletix.payAndNonRenew.viewModel.fragments.sg.accounts.SgOneAccountFragmentsViewModel;

public class PasswordResetAccountFragment extends SgGuideBaseFragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "PasswordResetAccountFragment";
    private SgOneAccountFragmentsViewModel mSgOneAccountFragmentsViewModel;

    private EditText mSgAccountEmailEditText;

    private Button mSgAccountPrimaryAction;

    public PasswordResetAccountFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set here so the navigation in the reset observer passes this screen's id.
        NAV_TAG = R.id.passwordResetAccountFragment;
        return inflater.inflate(R.layout.sg_one_password_reset_account_fragment,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Continue to account password reset button
        mSgAccountPrimaryAction = view.findViewById(R.id.view_sg_am_primary_action_button);

        //Text fields
        mSgAccountEmailEditText = view.findViewById(R.id.view_sg_am_email_et);
        // Pre-fills only when arguments exist; if the "username" key is absent getString yields
        // null, which leaves the field empty.
        if (getArguments()!=null)
            mSgAccountEmailEditText.setText(getArguments().getString("username"));
        // Attached before the view model exists, but both steps run in the same main-thread call,
        // so no click can arrive in between.
        mSgAccountPrimaryAction.setOnClickListener(this);

        // Must precede initObservers, which dereferences the view model field.
        initViewModels();
        initObservers();
    }

    private void initViewModels(){
        mSgOneAccountFragmentsViewModel = new ViewModelProvider(this)
                .get(SgOneAccountFragmentsViewModel.class);
    }

    /**
     * Both observers are tied to the view lifecycle, so they stop with the view and are re-added
     * for a new one.
     */
    private void initObservers(){
        // Error toasts
        mSgOneAccountFragmentsViewModel.getSgAccountApiErrorMessageObservable()
                .observe(getViewLifecycleOwner(), error -> {
                    // A null emission is skipped instead of being dereferenced.
                    if (error == null) return;
                    Toast.makeText(getContext(),
                            error.getMessage(),
                            Toast.LENGTH_SHORT)
                            .show();
                });

        mSgOneAccountFragmentsViewModel.getSgOnePasswordResetEventObservable()
                .observe(getViewLifecycleOwner(),
                        reset -> {
                            // Only true leads to the toast and navigation; false does nothing.
                            if (reset) {
                                // The email shown is read from the field when the event arrives,
                                // not captured at submit time.
                                Toast.makeText(getActivity(),
                                        "A password reset request has been sent to "
                                                + mSgAccountEmailEditText.getText().toString()
                                                + " and should arrive shortly.",
                                        Toast.LENGTH_LONG).show();
                                // Leaves this screen for sign-in only after the success toast has
                                // been queued.
                                navigateSafe(NAV_TAG,
                                        R.id.action_passwordResetAccountFragment_to_signInAccountFragment);
                            }
                        });

    }

    /**
     * No dialog is pushed here, unlike the other account screens; all feedback comes from the
     * observers.
     */
    public void onClick(View view) {
        if(view.getId() == R.id.view_sg_am_primary_action_button){
            // Submits the field text exactly as typed, whether or not it was pre-filled.
            mSgOneAccountFragmentsViewModel.resetSgPassword(mSgAccountEmailEditText.getText().toString());
        }

    }

}
