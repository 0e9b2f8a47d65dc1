package com.fenletix.payAndNonRenew.viewModel.fragments.sg.accounts;

import android.app.Application;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Observer;

import com.fenletix.payAndNonRenew.data.repository.SubscriptionRepository;
import com.fenletix.payAndNonRenew.data.values.SubscriptionTypeEnum;
import com.fenletix.payAndNonRenew.exceptions.NagaBaseException;
import com.fenletix.payAndNonRenew.receiver.SingleLiveEvent;
import com.fenletix.payAndNonRenew.data.model.Subscription;

/**
 * View model of the account screens and their dialogs. Each screen and dialog has its own
 * instance, while one of them starts a call and another observes its result: so the events are
 * shared by every instance, and each instance relays the repository's errors.
 */
public class SgOneAccountFragmentsViewModel extends AndroidViewModel {

    public static final String NEWSLETTER_PREFERENCE = "newsletter_pref";

    private static final SingleLiveEvent<Boolean> sSgOneAccountCreatedEvent = new SingleLiveEvent<>();
    private static final SingleLiveEvent<Boolean> sSgOneAccountVerifiedEvent = new SingleLiveEvent<>();
    private static final SingleLiveEvent<Boolean> sSgOneAccountVerifyResendEvent = new SingleLiveEvent<>();
    private static final SingleLiveEvent<Boolean> sSgOnePasswordResetEvent = new SingleLiveEvent<>();
    private static final SingleLiveEvent<Boolean> sSgOneAccountSignedInEvent = new SingleLiveEvent<>();

    private final SubscriptionRepository mSubscriptionRepository;

    // the account errors and the errors of activating a subscription (sign in), for this instance
    private final SingleLiveEvent<NagaBaseException> mSgAccountApiErrorMessage = new SingleLiveEvent<>();
    private final Observer<NagaBaseException> mErrorRelay = mSgAccountApiErrorMessage::setValue;

    public SgOneAccountFragmentsViewModel(@NonNull Application application) {
        super(application);
        mSubscriptionRepository = SubscriptionRepository.getInstance(application);
        mSubscriptionRepository.getSgAccountApiErrorMessage().observeForever(mErrorRelay);
        mSubscriptionRepository.getSubscriptionApiErrorEvent().observeForever(mErrorRelay);
    }

    @Override
    protected void onCleared() {
        mSubscriptionRepository.getSgAccountApiErrorMessage().removeObserver(mErrorRelay);
        mSubscriptionRepository.getSubscriptionApiErrorEvent().removeObserver(mErrorRelay);
    }

    public SingleLiveEvent<NagaBaseException> getSgAccountApiErrorMessageObservable() {
        return mSgAccountApiErrorMessage;
    }

    public SingleLiveEvent<Boolean> getSgOneAccountCreatedEventObservable() {
        return sSgOneAccountCreatedEvent;
    }

    public SingleLiveEvent<Boolean> getSgOneAccountVerifiedEventObservable() {
        return sSgOneAccountVerifiedEvent;
    }

    public SingleLiveEvent<Boolean> getSgOneAccountVerifyResendEventObservable() {
        return sSgOneAccountVerifyResendEvent;
    }

    public SingleLiveEvent<Boolean> getSgOnePasswordResetEventObservable() {
        return sSgOnePasswordResetEvent;
    }

    public SingleLiveEvent<Boolean> getSgOneAccountSignedInEventObservable() {
        return sSgOneAccountSignedInEvent;
    }

    /**
     * Creates a user candidate. A subscription bought on Google Play must pass the receipt check
     * first: a receipt that already belongs to an account posts that error instead.
     */
    public void createAccount(String email, String password, boolean newsletter) {
        new Thread(() -> {
            if (!mSubscriptionRepository.getSubscription().iabToken.equals("")
                    && !mSubscriptionRepository.googleReceiptCheck()) {
                return;
            }

            if (mSubscriptionRepository.createUserCandidate(email, password)) {
                PreferenceManager.getDefaultSharedPreferences(getApplication()).edit()
                        .putBoolean(NEWSLETTER_PREFERENCE, newsletter).apply();
                sSgOneAccountCreatedEvent.postValue(true);
            }
        }).start();
    }

    public void verifyAccount(String verificationCode) {
        new Thread(() -> {
            if (mSubscriptionRepository.verifyUserCandidate(verificationCode)) {
                sSgOneAccountVerifiedEvent.postValue(true);
            }
        }).start();
    }

    /**
     * Asks for a new verification code by creating the stored candidate again
     */
    public void resendVerificationCode() {
        new Thread(() -> {
            Subscription subscription = mSubscriptionRepository.getSubscription();
            if (mSubscriptionRepository.createUserCandidate(subscription.username, subscription.password)) {
                sSgOneAccountVerifyResendEvent.postValue(true);
            }
        }).start();
    }

    public void resetCandidateAccount() {
        new Thread(mSubscriptionRepository::resetCandidateAccount).start();
    }

    public void resetSgPassword(String email) {
        new Thread(() -> {
            if (mSubscriptionRepository.resetSgPassword(email)) {
                sSgOnePasswordResetEvent.postValue(true);
            }
        }).start();
    }

    /**
     * Activates the account subscription; its errors come through the error observable
     */
    public void signInAccount(String email, String password) {
        new Thread(() -> {
            Subscription subscription = mSubscriptionRepository.activateSgSubscription(email, password);
            if (subscription.isLoggedIn
                    && subscription.subscriptionType.equals(SubscriptionTypeEnum.SUBSCRIPTION_SG_ACCOUNT)) {
                sSgOneAccountSignedInEvent.postValue(true);
            }
        }).start();
    }
}
