/*
 * Presents the sign-in form and routes its three exits: signing in, resetting a password, or
 * switching to account creation. onCreateView records this screen's destination id in NAV_TAG.
 * onViewCreated binds the fields and buttons, pre-fills the email from a "username" argument,
 * wires the inline create-account link, then builds the view model and its observers. A sign-in
 * tap pushes a signing-in dialog, hides the keyboard and submits the credentials; a later
 * signed-in event pops back to the account home screen, and API errors appear as toasts.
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
import com.fenletix.payAndNonRenew.view.fragments.BaseFragment;
import com.fenletix.payAndNonRenew.view.fragments.SgGuideBaseFragment;
import com.fenletix.payAndNonRenew.view.fragments.dialogs.sg.accounts.SigningInDialogFragment;
import com.fenletix.payAndNonRenew.viewModel.fragments.sg.accounts.SgOneAccountFragmentsViewModel;

public class SignInAccountFragment extends SgGuideBaseFragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "SignInAccountFragment";
    private SgOneAccountFragmentsViewModel mSgOneAccountFragmentsViewModel;

    private EditText mSgAccountEmailEditText;
    private EditText mSgAccountPasswordEditText;

    private Button mSgAccountPrimaryActionButton;
    private Button mSgPasswordResetButton;

    public SignInAccountFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assigned before onViewCreated so onClick and the link listener pass this screen's
        // destination id.
        NAV_TAG = R.id.signInAccountFragment;
        return inflater.inflate(R.layout.sg_one_sign_in_account_fragment,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built per view creation and handed to setTextViewHTML, which invokes it when the inline
        // link is tapped.
        SignInAccountLinkListener signInAccountLinkListener = new SignInAccountLinkListener();

        mSgAccountPrimaryActionButton = view.findViewById(R.id.view_sg_am_primary_action_button);
        mSgPasswordResetButton = view.findViewById(R.id.view_sg_am_password_reset_button_button);

        // Text fields
        mSgAccountEmailEditText = view.findViewById(R.id.view_sg_am_email_et);
        // Pre-fills only when arguments were supplied; a missing key gives null, leaving the field
        // empty.
        if(getArguments()!=null){
            mSgAccountEmailEditText.setText(getArguments().getString("username"));
        }
        mSgAccountPasswordEditText = view.findViewById(R.id.view_sg_am_password_et);
        TextView secondaryTv = view.findViewById(R.id.view_sg_am_secondary_tv);
        TextView footerTv = view.findViewById(R.id.view_sg_am_footer);

        // The footer is optional in the layout; LinkMovementMethod makes its link spans respond to
        // taps.
        if(footerTv != null)
            footerTv.setMovementMethod(LinkMovementMethod.getInstance());

        // Set text for secondary text view
        setTextViewHTML(secondaryTv,
                "Don't have a Northwind Handbook account? <a href='javascript:;'>Create account</a>",
                mHandler,
                signInAccountLinkListener);

        // Set listeners
        mSgAccountPrimaryActionButton.setOnClickListener(this);
        // Both buttons share this fragment's onClick, which dispatches on the view id.
        mSgPasswordResetButton.setOnClickListener(this);

        // initObservers dereferences the view model, so this must run first.
        initViewModels();
        initObservers();
    }

    private void initViewModels(){
        mSgOneAccountFragmentsViewModel = new ViewModelProvider(this)
                .get(SgOneAccountFragmentsViewModel.class);
    }

    /**
     * Observers follow the view lifecycle, so they are removed with the view and re-registered for
     * the next one.
     */
    private void initObservers(){
        // Error messages
        mSgOneAccountFragmentsViewModel.getSgAccountApiErrorMessageObservable()
                .observe(getViewLifecycleOwner(), error -> {
                    // Each emitted error is shown as a short toast.
                    Toast.makeText(getContext(),
                            error.getMessage(), Toast.LENGTH_SHORT).show();
                });

        // Account signed in
        mSgOneAccountFragmentsViewModel.getSgOneAccountSignedInEventObservable()
                .observe(getViewLifecycleOwner(), signedIn -> {
                    // Only true acts; false leaves the dialog and this screen in place.
                    if (signedIn) {
                        // Non-inclusive pop clears everything above account home, e.g.
                        // [accountHome, signIn, signingInDialog] becomes [accountHome]; if account
                        // home is absent nothing is popped.
                        mNavController.popBackStack(R.id.accountHomeFragment,
                                false);
                    }
                });

    }

    public void onClick(View view) {
        // Only these two button ids are handled; any other id does nothing.
        switch(view.getId()){
            // Password reset button
            case R.id.view_sg_am_password_reset_button_button:
                // Moves to the reset screen without passing the typed email along.
                navigateSafe(NAV_TAG,
                        R.id.action_signInAccountFragment_to_passwordResetAccountFragment);
                break;
            case R.id.view_sg_am_primary_action_button:
                // The dialog goes on the stack before the request, so the signed-in pop removes it
                // along with this screen.
                navigateSafe(NAV_TAG,
                        R.id.action_signInAccountFragment_to_signingInDialogFragment,
                        SigningInDialogFragment.getBundle());
                // Hides the keyboard before submitting.
                hideSoftKeyboard();
                // Email and password are read at tap time; the result comes back only through the
                // signed-in and error observables.
                mSgOneAccountFragmentsViewModel.signInAccount(
                        mSgAccountEmailEditText.getText().toString(),
                        mSgAccountPasswordEditText.getText().toString());
                break;
        }

    }

    /**
     * Non-static so it can use the enclosing fragment's NAV_TAG and navigateSafe.
     */
    private class SignInAccountLinkListener implements BaseFragment.HtmlLinkListener{

        @Override
        public void onHtmlLinkClicked() {
            // Goes to the create-account screen, whose own inline link leads back here.
            navigateSafe(NAV_TAG,
                    R.id.action_signInAccountFragment_to_createAccountFragment);
        }
    }
}
