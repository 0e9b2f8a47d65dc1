/*
 * Builds the account screen's data and stores the user's preference changes. A change in the
 * active subscription or in the installed content version reruns loadAccountScreen. That method
 * reads the rows from res/raw/account_screen.json, fills each preference's value from the default
 * SharedPreferences, adds the subscription and content details and sets a new response. The two
 * update methods write to the same SharedPreferences and to the preference object the screen
 * holds, then set a confirmation text on mUpdateUserPreferenceEvent.
 */
package com.fenletix.payAndNonRenew.viewModel.fragments;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.data.model.AccountScreenItem;
import com.fenletix.payAndNonRenew.data.model.AccountScreenResponse;
import com.fenletix.payAndNonRenew.data.model.UserPreference;
import com.fenletix.payAndNonRenew.data.repository.SubscriptionRepository;
import com.fenletix.payAndNonRenew.persistence.ContentState;
import com.fenletix.payAndNonRenew.persistence.ContentStateProvider;
import com.fenletix.payAndNonRenew.receiver.SingleLiveEvent;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * View model of the account home: emits the screen's data again whenever the subscription or the
 * installed content changes, and stores the user's preferences.
 */
public class AccountHomeViewModel extends AndroidViewModel {

    private final SubscriptionRepository mSubscriptionRepository;
    private final ContentState mContentState;

    private final MediatorLiveData<AccountScreenResponse> mAccountScreenObservable = new MediatorLiveData<>();
    private final SingleLiveEvent<String> mUpdateUserPreferenceEvent = new SingleLiveEvent<>();

    /**
     * Locale.US keeps the month abbreviation in English whatever the device language.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.US);

    public AccountHomeViewModel(@NonNull Application application) {
        super(application);
        mSubscriptionRepository = SubscriptionRepository.getInstance(application);
        mContentState = ContentStateProvider.get(application);

        // MediatorLiveData observes its sources only while it has an active observer, so nothing
        // loads until the screen observes. At that point each source that already holds a value
        // triggers a load, so the response may be built twice in a row.
        mAccountScreenObservable.addSource(mSubscriptionRepository.getActiveSubscriptionLiveData(),
                subscription -> loadAccountScreen());
        mAccountScreenObservable.addSource(mContentState.getContentVersionObservable(),
                contentVersion -> loadAccountScreen());
    }

    public LiveData<AccountScreenResponse> getAccountScreenObservable() {
        return mAccountScreenObservable;
    }

    public SingleLiveEvent<String> getUpdateUserPreferenceEvent() {
        return mUpdateUserPreferenceEvent;
    }

    public String getPackageName() {
        return getApplication().getPackageName();
    }

    /**
     * Stores the state of a switch preference
     * @param view the preference's switch
     */
    public void updateUserPreference(UserPreference preference, View view) {
        // The view must be a CompoundButton; any other view throws ClassCastException.
        boolean checked = ((CompoundButton) view).isChecked();
        // apply() updates the in-memory preferences at once and writes the file in the background,
        // so a reload right after already sees the new value.
        getPreferences().edit().putBoolean(preference.preferenceKey, checked).apply();
        // This is the same "true"/"false" form loadAccountScreen gives switch rows, so the shown
        // row agrees without a reload.
        preference.value = String.valueOf(checked);

        // For a checked preference titled "Sound" the text is "Sound turned on."
        mUpdateUserPreferenceEvent.setValue(preference.title + (checked ? " turned on." : " turned off."));
    }

    /**
     * Stores the option picked in a drop-down preference
     * @param selection the value of the option picked
     */
    public void updateContentSizePreference(UserPreference preference, String selection) {
        getPreferences().edit().putString(preference.preferenceKey, selection).apply();
        preference.value = selection;

        // Falls back to the raw selection when no option has that value. The loop does not stop at
        // a match, so with duplicate values the last label wins. Example: options ("1", "Small")
        // and ("2", "Large") with selection "2" give "<title> set to Large."
        String label = selection;
        for (UserPreference.Option option : preference.options) {
            if (option.value.equals(selection)) label = option.label;
        }
        mUpdateUserPreferenceEvent.setValue(preference.title + " set to " + label + ".");
    }

    private void loadAccountScreen() {
        AccountScreenRows rows = readAccountScreenRows();
        SharedPreferences preferences = getPreferences();
        for (UserPreference preference : rows.userPreferences) {
            // Switch rows read a boolean and store it as a string. Their defaultValue goes through
            // Boolean.parseBoolean, so anything but "true" in any case, null included, defaults to
            // false. Other rows read a string, falling back to defaultValue.
            preference.value = preference.isSwitch
                    ? String.valueOf(preferences.getBoolean(preference.preferenceKey, Boolean.parseBoolean(preference.defaultValue)))
                    : preferences.getString(preference.preferenceKey, preference.defaultValue);
        }

        AccountScreenResponse response = new AccountScreenResponse();
        response.subscription = mSubscriptionRepository.getSubscription();
        response.accountScreenItems = rows.accountScreenItems;
        response.userPreferences = rows.userPreferences;
        response.contentConfig = mContentState.getContentConfig();
        response.additionalResources = mContentState;

        String contentVersion = mContentState.getContentVersion();
        // An empty version means no content is installed: the number is 0 and the text says so.
        // Otherwise the version counts seconds since the epoch, multiplied by 1000 for Date's
        // milliseconds, so "1000" becomes 1000000 ms. A version that is not a decimal number
        // throws NumberFormatException.
        response.contentVersionLong = contentVersion.isEmpty() ? 0L : Long.parseLong(contentVersion);
        response.contentVersion = contentVersion.isEmpty() ? "No content installed"
                : mDateFormat.format(new Date(response.contentVersionLong * 1000L));

        mAccountScreenObservable.setValue(response);
    }

    // the rows are read anew each time, since the account screen removes the ones it hides
    private AccountScreenRows readAccountScreenRows() {
        try (Reader reader = new InputStreamReader(getApplication().getResources()
                .openRawResource(R.raw.account_screen), StandardCharsets.UTF_8)) {
            // Gson fills AccountScreenRows by field name from the JSON's accountScreenItems and
            // userPreferences keys.
            return new Gson().fromJson(reader, AccountScreenRows.class);
        } catch (IOException e) {
            // Observer callbacks cannot throw checked exceptions, so a read or close failure
            // becomes an unchecked IllegalStateException.
            throw new IllegalStateException("res/raw/account_screen.json could not be read", e);
        }
    }

    private SharedPreferences getPreferences() {
        // This is the app's default preferences file, the same one SgOneAccountFragmentsViewModel
        // writes its newsletter flag to.
        return PreferenceManager.getDefaultSharedPreferences(getApplication());
    }

    private static class AccountScreenRows {
        List<AccountScreenItem> accountScreenItems;
        List<UserPreference> userPreferences;
    }
}
