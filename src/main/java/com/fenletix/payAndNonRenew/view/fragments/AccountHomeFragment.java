/*
 * Shows the account screen: a list of account rows and user preferences fed by
 * AccountHomeViewModel, plus a sign-in area whose text and buttons depend on the subscription
 * type. onViewCreated builds the list and looks up the views, then creates the view model and
 * subscribes to its two streams. Each account-screen response first prunes and fills the
 * preference and row lists in place and hands them to the adapter, then sets up the sign-in area.
 * Row clicks and the two sign-in buttons navigate through BaseFragment's navigateSafe, which acts
 * only while the current destination is NAV_TAG. Preference changes go back to the view model, and
 * its update messages appear as toasts.
 */
package com.fenletix.payAndNonRenew.view.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavGraph;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.data.model.AccountScreenItem;
import com.fenletix.payAndNonRenew.data.model.Subscription;
import com.fenletix.payAndNonRenew.data.model.UserPreference;
import com.fenletix.payAndNonRenew.data.model.content.ContentConfig;
import com.fenletix.payAndNonRenew.data.values.SubscriptionTypeEnum;
import com.fenletix.payAndNonRenew.view.adapter.AccountHomeScreenAdapter;
import com.fenletix.payAndNonRenew.view.fragments.dialogs.DownloadContentForcedDialogFragment;
import com.fenletix.payAndNonRenew.view.fragments.dialogs.RemoveContentDialogFragment;
import com.fenletix.payAndNonRenew.viewModel.fragments.AccountHomeViewModel;

import java.util.Iterator;
import java.util.List;

/**
 * Serves as the listener for preference switches, content-size drop-downs and the two sign-in
 * buttons; three inner classes handle the clickable rows.
 */
public class AccountHomeFragment extends SgGuideBaseFragment
        implements AccountHomeScreenAdapter.OnPreferenceSwitchClickListener, AccountHomeScreenAdapter.OnDropDownMenuSwitchListener
        , View.OnClickListener {

    public static final String FRAGMENT_TAG = "AccountHomeFragment";
    /**
     * Created in onViewCreated and given the pruned lists on each account-screen response.
     */
    private AccountHomeScreenAdapter mAccountHomeScreenAdapter;
    private AccountHomeViewModel mAccountHomeViewModel;
    // Number of secs between forced content update info (set to 10 days)
    private static final long FORCE_CONTENT_UPDATE_INTERVAL = 10 * 24 * 60 * 60;  // secs * mins * hrs * days

    /**
     * Sign-in area views; the account-screen observer sets their text and visibility on each
     * response.
     */
    private LinearLayout mSgAccountSignInLayout;
    private Button mSgAccountSignInButton;
    private Button mSgAccountVerifyButton;
    private TextView mSgAccountSignInTextView;
    private ImageView mInstitutionImage;

    /**
     * Stores the instance number under ARGS_INSTANCE; BaseFragment.onCreate reads it back into
     * mInstanceNumber.
     */
    public static AccountHomeFragment newInstance(int instance) {
        Bundle b = new Bundle();
        b.putInt(BaseFragment.ARGS_INSTANCE, instance);

        AccountHomeFragment fragment = new AccountHomeFragment();
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // NAV_TAG is the destination id that navigateSafe compares with the controller's current
        // destination, so a click that arrives after navigation has left this screen, such as a
        // second quick tap, is ignored.
        NAV_TAG = R.id.accountHomeFragment;
        return inflater.inflate(R.layout.sg_one_account_home_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The super call sets mNavController and mHandler, which onClick and navigateSafe rely on.
        super.onViewCreated(view, savedInstanceState);
        // The fragment itself is the switch and drop-down listener; the three item listeners are
        // for the manage-subscription, logout and forced-download rows.
        mAccountHomeScreenAdapter = new AccountHomeScreenAdapter(this, this, new ManageGooglePlayOnClickListener(), new LogoutOnClickListener(), new DownloadContentForcedOnClickListener());
        RecyclerView recyclerView = view.findViewById(R.id.sg_ah_account_data_recycler_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), manager.getOrientation()));
        recyclerView.setAdapter(mAccountHomeScreenAdapter);

        mSgAccountSignInLayout = view.findViewById(R.id.sg_ah_sign_in_layout);
        mSgAccountSignInTextView = view.findViewById(R.id.sg_ah_sign_in_tv);
        mSgAccountSignInButton = view.findViewById(R.id.sg_ah_sign_in_button);
        mSgAccountVerifyButton = view.findViewById(R.id.sg_ah_verify_button);

        mSgAccountSignInButton.setOnClickListener(this);
        mSgAccountVerifyButton.setOnClickListener(this);

        mInstitutionImage = view.findViewById(R.id.institution_image_account_screen);

        // The view model must exist before initObservers subscribes to it, and the views above
        // must be assigned before the observer callbacks touch them.
        initViewModels();

        initObservers();
    }

    private void initViewModels() {
        // Scoped to this fragment, so the same view model instance is returned after a
        // configuration change.
        mAccountHomeViewModel = new ViewModelProvider(this).get(AccountHomeViewModel.class);
    }

    private void initObservers() {

        // Observing with the view lifecycle owner stops callbacks once this view is destroyed, so
        // they never reach views from an earlier inflation.
        mAccountHomeViewModel.getAccountScreenObservable().observe(getViewLifecycleOwner(), accountScreenResponse -> {

            // When the response's isNull check over these five fields is true, the screen keeps
            // whatever it last showed.
            if (accountScreenResponse.isNull(accountScreenResponse.subscription,
                    accountScreenResponse.accountScreenItems,
                    accountScreenResponse.userPreferences,
                    accountScreenResponse.contentConfig,
                    accountScreenResponse.additionalResources)) {
                return;
            }
            // Both display methods remove entries from the response's own lists in place before
            // passing them to the adapter.
            displayUserPreferenceItems(accountScreenResponse.userPreferences, accountScreenResponse.contentConfig);
            displayAccountScreenItems(accountScreenResponse.accountScreenItems,
                    accountScreenResponse.subscription,
                    accountScreenResponse.contentVersion,
                    accountScreenResponse.contentVersionLong);

            // SG and SSO accounts are already signed in, so both buttons are hidden; the text and
            // institution logo appear only when institutionalContentId is non-empty, and otherwise
            // the text is hidden too.
            if (accountScreenResponse.subscription.subscriptionType.equals(SubscriptionTypeEnum.SUBSCRIPTION_SG_ACCOUNT) ||
                    accountScreenResponse.subscription.subscriptionType.equals(SubscriptionTypeEnum.SUBSCRIPTION_SSO_ACCOUNT)) {
                mSgAccountSignInTextView.setVisibility(View.VISIBLE);
                mSgAccountSignInTextView.setGravity(Gravity.CENTER);
                mSgAccountSignInButton.setVisibility(View.GONE);
                mSgAccountVerifyButton.setVisibility(View.GONE);
                if (!accountScreenResponse.contentConfig.institutionalContentId.equals("")) {
                    mSgAccountSignInTextView.setText("Your access to our services is provided by");
                    mInstitutionImage.setVisibility(View.VISIBLE);
                    mInstitutionImage.setImageDrawable(new BitmapDrawable(getResources(), accountScreenResponse.additionalResources.getLogoImage()));
                } else
                    mSgAccountSignInTextView.setVisibility(View.GONE);
            } else if (accountScreenResponse.subscription.isPendingVerification &&
                    !accountScreenResponse.subscription.username.equals("") &&
                    !accountScreenResponse.subscription.password.equals("")) {
                // Pending verification with a stored username and password: the verify button and
                // a prompt naming the username replace the sign-in button.
                mSgAccountSignInButton.setVisibility(View.GONE);
                mSgAccountSignInTextView.setVisibility(View.VISIBLE);
                mSgAccountSignInTextView.setText("Please verify your email at \r\n" + accountScreenResponse.subscription.username + " to sign in with your Sanford Guide account.");
                mSgAccountVerifyButton.setVisibility(View.VISIBLE);

            } else {
                // Any other subscription, including one pending verification but lacking a
                // username or password, gets the default sign-in prompt and button, and the
                // institution logo is hidden.
                mSgAccountSignInTextView.setVisibility(View.VISIBLE);
                mSgAccountSignInTextView.setText(R.string.sg_ah_sign_in_text);
                mSgAccountSignInButton.setVisibility(View.VISIBLE);
                mSgAccountVerifyButton.setVisibility(View.GONE);
                mInstitutionImage.setVisibility(View.GONE);
            }
        });

        // Each message from a preference update is shown as a short toast.
        mAccountHomeViewModel.getUpdateUserPreferenceEvent().observe(getViewLifecycleOwner(), message -> {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onPreferenceSwitchClick(UserPreference preference, View view) {
        // Switch changes are passed on as received; the view model performs the update.
        mAccountHomeViewModel.updateUserPreference(preference, view);
    }

    @Override
    public void onDropDownMenuSwitch(UserPreference preference, String newMenuSelection) {
        // The selected menu text is passed as the new content-size value.
        mAccountHomeViewModel.updateContentSizePreference(preference, newMenuSelection);
    }

    /**
     * Drops the content_text_size preference when content text resizing is disabled in
     * contentConfig, and leaves other keys in place. Removal goes through the iterator, which
     * avoids ConcurrentModificationException during the loop.
     */
    private void displayUserPreferenceItems(List<UserPreference> userPreferenceList, ContentConfig contentConfig) {
        Iterator<UserPreference> iterator = userPreferenceList.iterator();
        while (iterator.hasNext()) {
            UserPreference userPreference = iterator.next();
            switch (userPreference.preferenceKey) {
                case "content_text_size":
                    if (!contentConfig.enabledAppFeatures.contentTextResizing) {
                        iterator.remove();
                    }
                    break;
                default:
                    break;
            }
        }
        mAccountHomeScreenAdapter.setUserPreferencesList(userPreferenceList);
    }


    /**
     * Fills each row's descriptionField by id and removes rows that do not apply; ids not matched
     * below are left as they are.
     */
    private void displayAccountScreenItems(List<AccountScreenItem> accountScreenList,
                                           Subscription subscription,
                                           String contentVersion,
                                           long contentVersionLong) {

        Iterator<AccountScreenItem> iterator = accountScreenList.iterator();
        while (iterator.hasNext()) {
            AccountScreenItem screenItem = iterator.next();

            switch (screenItem.id) {

                case "content_date":
                    screenItem.descriptionField = contentVersion;
                    break;
                case "subscription_skus":
                    screenItem.descriptionField = getString(R.string.app_name);
                    break;
                case "expiration_date":
                    screenItem.descriptionField = subscription.getExpirationDateString();
                    break;
                case "signed_in_as":
                    // Dropped for SUBSCRIPTION_IAB subscriptions, as is the logout row below;
                    // every other type shows the username here.
                    if (subscription.subscriptionType.equals(SubscriptionTypeEnum.SUBSCRIPTION_IAB)) {
                        iterator.remove();
                    } else {
                        screenItem.descriptionField = subscription.username;
                    }
                    break;

                case "manage_google_play_sub":
                    // The manage row stays only when an iabToken is stored.
                    if (subscription.iabToken.equals(""))
                        iterator.remove();
                    break;
                case "app_version":
                    // A fixed string, not read from the package info.
                    screenItem.descriptionField = "4.2.11";
                    break;
                case "logout":
                    if (subscription.subscriptionType.equals(SubscriptionTypeEnum.SUBSCRIPTION_IAB))
                        iterator.remove();
                    break;
                case "download_content_forced":
                    // only offer a forced download once the content is older than the interval
                    if ((contentVersionLong + FORCE_CONTENT_UPDATE_INTERVAL) >= System.currentTimeMillis() / 1000L) {
                        iterator.remove();
                    }
                    break;
                default:
            }
        }
        mAccountHomeScreenAdapter.setAccountScreenItemList(accountScreenList);
    }

    public class LogoutOnClickListener implements AccountScreenItemClickListener {
        @Override
        public void onAccountScreenItemClickListener(View view) {
            // Opens the remove-content dialog with the bundle that dialog supplies.
            navigateSafe(NAV_TAG, R.id.action_accountHomeFragment_to_removeContentDialogFragment, RemoveContentDialogFragment.getBundle());

        }

    }

    public class ManageGooglePlayOnClickListener implements AccountScreenItemClickListener {
        @Override
        public void onAccountScreenItemClickListener(View view) {
            // A market: URI built from this app's package name; ACTION_VIEW hands it to the store
            // app's details page.
            Uri uri = Uri.parse("market://details?id=" + mAccountHomeViewModel.getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public class DownloadContentForcedOnClickListener implements AccountScreenItemClickListener {
        @Override
        public void onAccountScreenItemClickListener(View view) {
            // Opens the forced-download dialog with the bundle that dialog supplies.
            navigateSafe(NAV_TAG, R.id.action_accountHomeFragment_to_downloadContentForcedDialogFragment, DownloadContentForcedDialogFragment.getBundle());
        }

    }

    /**
     * Implemented by the three row listeners that onViewCreated hands to the adapter.
     */
    public interface AccountScreenItemClickListener {
        void onAccountScreenItemClickListener(View view);
    }


    @Override
    public void onClick(View v) {
        // The nested account graph's start destination is changed before navigating, so the same
        // action opens either the sign-in screen or the verify screen.
        NavGraph graph = (NavGraph) mNavController.getGraph().findNode(R.id.sgAccountGraph);
        switch (v.getId()) {
            case R.id.sg_ah_sign_in_button:
                graph.setStartDestination(R.id.signInAccountFragment);
                navigateSafe(NAV_TAG, R.id.action_accountHomeFragment_to_sgAccountGraph);
                return;
            case R.id.sg_ah_verify_button:
                graph.setStartDestination(R.id.createAccountVerifyFragment);
                navigateSafe(NAV_TAG, R.id.action_accountHomeFragment_to_sgAccountGraph);
        }

    }

}
