/*
 * Shows the sign-up form and turns a tap on its primary button into an account-creation request.
 * onCreateView records this screen's destination id in NAV_TAG and inflates the layout.
 * onViewCreated then binds the email, password and newsletter widgets, makes footer links
 * tappable, wires the inline sign-in link and obtains the view model. A tap pushes the
 * creating-account dialog carrying the typed email, passes email, password and newsletter choice
 * to the view model, and hides the keyboard. The view model is requested with this fragment as
 * owner, so it sits in this fragment's own store rather than the activity's.
 */
package com.fenletix.payAndNonRenew.view.fragments.sg.accounts;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.view.fragments.BaseFragment;
import com.fenletix.payAndNonRenew.view.fragments.SgGuideBaseFragment;
import com.fenletix.payAndNonRenew.view.fragments.dialogs.sg.accounts.CreatingAccountDialogFragment;
import com.fenletix.payAndNonRenew.viewModel.fragments.sg.accounts.SgOneAccountFragmentsViewModel;

public class CreateAccountFragment extends SgGuideBaseFragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "CreateAccountFragment";
    /**
     * Assigned by initViewModels at the end of onViewCreated; onClick relies on it being set by
     * the time a click can arrive.
     */
    private SgOneAccountFragmentsViewModel mSgOneAccountFragmentsViewModel;

    private EditText mSgAccountEmailEditText;
    private EditText mSgAccountPasswordEditText;
    private Switch mNewsLetterPreferenceToggle;

    private Button mSgAccountPrimaryAction;

    public CreateAccountFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assigned before onViewCreated runs, so every later navigateSafe call, including the link
        // listener's, passes this screen's destination id.
        NAV_TAG = R.id.createAccountFragment;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; container only supplies layout parameters.
        return inflater.inflate(R.layout.sg_one_create_account_fragment,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new listener is built for each created view and handed to setTextViewHTML, which calls
        // it when the inline link is tapped.
        CreateAccountLinkListener createAccountLinkListener = new CreateAccountLinkListener();

        // Text fields
        mSgAccountEmailEditText = view.findViewById(R.id.view_sg_am_email_et);
        mSgAccountPasswordEditText = view.findViewById(R.id.view_sg_am_password_et);
        TextView secondaryTv = view.findViewById(R.id.view_sg_am_secondary_tv);
        TextView footerTv = view.findViewById(R.id.view_sg_am_footer);

        // Continue to account creation button
        mSgAccountPrimaryAction = view.findViewById(R.id.view_sg_am_primary_action_button);
        mSgAccountPrimaryAction.setOnClickListener(this);

        // Newsletter preference toggle
        mNewsLetterPreferenceToggle = view.findViewById(R.id.newsletter_switch);

        // The footer is optional in the layout; LinkMovementMethod is what lets link spans in its
        // text respond to taps.
        if(footerTv != null)
            footerTv.setMovementMethod(LinkMovementMethod.getInstance());

        // Set text for secondary text view
        setTextViewHTML(secondaryTv,
                "Already have a Northwind Handbook account? <a href='javascript:;'>Sign in</a>",
                mHandler, createAccountLinkListener);

        // Runs before initObservers so anything registered there can dereference the view model
        // field.
        initViewModels();
        initObservers();
    }

    private void initViewModels(){
        mSgOneAccountFragmentsViewModel = new ViewModelProvider(this)
                .get(SgOneAccountFragmentsViewModel.class);
    }
    /**
     * Only the primary button is given this listener, so any other id falls through with no
     * effect.
     */
    public void onClick(View view) {
        if(view.getId() == R.id.view_sg_am_primary_action_button){
            navigateSafe(NAV_TAG,
                    R.id.action_createAccountFragment_to_creatingAccountDialogFragment,
                    CreatingAccountDialogFragment
                            .getBundle(mSgAccountEmailEditText.getText().toString()));
            // All three values are read at tap time; the switch's checked state is passed as a
            // plain boolean.
            mSgOneAccountFragmentsViewModel.createAccount(
                    mSgAccountEmailEditText.getText().toString(),
                    mSgAccountPasswordEditText.getText().toString(),
                    mNewsLetterPreferenceToggle.isChecked());

            // Runs only after navigation and the request have both been started.
            hideSoftKeyboard();
        }

    }

    private void initObservers(){

    }

    /**
     * Non-static so it can reach the enclosing fragment's NAV_TAG and navigateSafe.
     */
    private class CreateAccountLinkListener implements BaseFragment.HtmlLinkListener{

        @Override
        public void onHtmlLinkClicked() {
            // Moves from this screen to the sign-in screen using the action defined for that pair.
            navigateSafe(NAV_TAG,
                    R.id.action_createAccountFragment_to_signInAccountFragment);
        }
    }
}
