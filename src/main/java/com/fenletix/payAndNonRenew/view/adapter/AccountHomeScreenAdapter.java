/*
 * Shows one flat list in which the first positions are the account rows and the rest are
 * preference rows. A preference position is mapped back to its list by subtracting the account
 * count. The view type picks both the row layout and the bind method. Account rows send clicks to
 * one of three listeners chosen by item id. Switch and drop-down rows report user changes through
 * the two preference listeners, which decide what to store. Setting either list rebinds every row.
 */
package com.fenletix.payAndNonRenew.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.data.model.AccountScreenItem;
import com.fenletix.payAndNonRenew.data.model.UserPreference;
import com.fenletix.payAndNonRenew.view.fragments.AccountHomeFragment.AccountScreenItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the account home's list: the account rows, then the preference rows (a switch or a
 * drop-down each).
 */
public class AccountHomeScreenAdapter extends RecyclerView.Adapter<AccountHomeScreenAdapter.RowViewHolder> {

    /**
     * Each value picks a layout in onCreateViewHolder and a bind method in onBindViewHolder, so
     * both must handle every type.
     */
    private static final int TYPE_ACCOUNT_ITEM = 0;
    private static final int TYPE_SWITCH = 1;
    private static final int TYPE_DROP_DOWN = 2;

    private final OnPreferenceSwitchClickListener mOnPreferenceSwitchClickListener;
    private final OnDropDownMenuSwitchListener mOnDropDownMenuSwitchListener;
    private final AccountScreenItemClickListener mManageGooglePlayClickListener;
    private final AccountScreenItemClickListener mLogoutClickListener;
    private final AccountScreenItemClickListener mDownloadContentForcedClickListener;

    /**
     * Both lists start empty, so no rows are shown until a setter is called.
     */
    private List<AccountScreenItem> mAccountScreenItemList = new ArrayList<>();
    private List<UserPreference> mUserPreferencesList = new ArrayList<>();

    public interface OnPreferenceSwitchClickListener {
        void onPreferenceSwitchClick(UserPreference preference, View view);
    }

    public interface OnDropDownMenuSwitchListener {
        void onDropDownMenuSwitch(UserPreference preference, String newMenuSelection);
    }

    public AccountHomeScreenAdapter(OnPreferenceSwitchClickListener onPreferenceSwitchClickListener,
                                    OnDropDownMenuSwitchListener onDropDownMenuSwitchListener,
                                    AccountScreenItemClickListener manageGooglePlayClickListener,
                                    AccountScreenItemClickListener logoutClickListener,
                                    AccountScreenItemClickListener downloadContentForcedClickListener) {
        mOnPreferenceSwitchClickListener = onPreferenceSwitchClickListener;
        mOnDropDownMenuSwitchListener = onDropDownMenuSwitchListener;
        mManageGooglePlayClickListener = manageGooglePlayClickListener;
        mLogoutClickListener = logoutClickListener;
        mDownloadContentForcedClickListener = downloadContentForcedClickListener;
    }

    public void setAccountScreenItemList(List<AccountScreenItem> accountScreenItemList) {
        // The caller's list is kept as given. Changing it later without calling the setter again
        // leaves the shown rows out of step with getItemCount.
        mAccountScreenItemList = accountScreenItemList;
        notifyDataSetChanged();
    }

    public void setUserPreferencesList(List<UserPreference> userPreferencesList) {
        mUserPreferencesList = userPreferencesList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 3 account items and 2 preferences give 5 rows: positions 0 to 2 are account
        // rows, and 3 and 4 are preference rows.
        return mAccountScreenItemList.size() + mUserPreferencesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mAccountScreenItemList.size()) return TYPE_ACCOUNT_ITEM;
        // With 3 account items, position 4 is preference 1, and its isSwitch flag picks the switch
        // or the drop-down layout.
        return getUserPreference(position).isSwitch ? TYPE_SWITCH : TYPE_DROP_DOWN;
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ACCOUNT_ITEM ? R.layout.sg_ah_account_item_row
                : viewType == TYPE_SWITCH ? R.layout.sg_ah_switch_row : R.layout.sg_ah_drop_down_row;
        return new RowViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ACCOUNT_ITEM) {
            bindAccountItem(holder.itemView, mAccountScreenItemList.get(position));
        } else if (viewType == TYPE_SWITCH) {
            bindSwitch(holder.itemView, getUserPreference(position));
        } else {
            bindDropDown(holder.itemView, getUserPreference(position));
        }
    }

    private UserPreference getUserPreference(int position) {
        // Only valid for positions at or past the account count; a smaller position gives a
        // negative index.
        return mUserPreferencesList.get(position - mAccountScreenItemList.size());
    }

    private void bindAccountItem(View row, AccountScreenItem item) {
        ((TextView) row.findViewById(R.id.sg_ah_item_title)).setText(item.title);
        TextView description = row.findViewById(R.id.sg_ah_item_description);
        description.setText(item.descriptionField);
        // A null or empty description hides its text view, so only the title is shown.
        description.setVisibility(item.descriptionField == null || item.descriptionField.isEmpty() ? View.GONE : View.VISIBLE);

        AccountScreenItemClickListener listener;
        // Only these three ids, matched exactly, get a click listener.
        switch (item.id) {
            case "manage_google_play_sub":
                listener = mManageGooglePlayClickListener;
                break;
            case "logout":
                listener = mLogoutClickListener;
                break;
            case "download_content_forced":
                listener = mDownloadContentForcedClickListener;
                break;
            default:
                listener = null;
        }
        // Rows are recycled, so the listener and clickable state are set on every bind. For an
        // unknown id this clears whatever an earlier item left on the row.
        row.setOnClickListener(listener == null ? null : listener::onAccountScreenItemClickListener);
        row.setClickable(listener != null);
    }

    private void bindSwitch(View row, UserPreference preference) {
        Switch preferenceSwitch = row.findViewById(R.id.sg_ah_preference_switch);
        preferenceSwitch.setText(preference.title);
        // Only the text "true", in any letter case, checks the switch; null or any other value
        // leaves it off.
        preferenceSwitch.setChecked(Boolean.parseBoolean(preference.value));
        // A click listener rather than a checked-change listener, so the setChecked call above
        // does not report a change during binding.
        preferenceSwitch.setOnClickListener(view -> mOnPreferenceSwitchClickListener.onPreferenceSwitchClick(preference, view));
    }

    private void bindDropDown(View row, UserPreference preference) {
        ((TextView) row.findViewById(R.id.sg_ah_preference_title)).setText(preference.title);

        List<String> labels = new ArrayList<>();
        // Index of the option whose value equals the stored one. It stays 0 when none matches, so
        // the first option is shown, and with duplicates the last match wins. Example: options a,
        // b, c with stored value "b" give 1. Each option's value must be non-null for equals.
        int selected = 0;
        for (UserPreference.Option option : preference.options) {
            if (option.value.equals(preference.value)) selected = labels.size();
            labels.add(option.label);
        }

        Spinner spinner = row.findViewById(R.id.sg_ah_preference_spinner);
        // The old listener is removed first, so setting a new adapter and selection on a recycled
        // spinner is not reported against the previous row's preference.
        spinner.setOnItemSelectedListener(null);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(row.getContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selected, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the spinner also reports the selection it starts with: only a change is stored
                String value = preference.options.get(position).value;
                // preference.value is the value at bind time, so choosing that same option again
                // reports nothing.
                if (!value.equals(preference.value)) {
                    mOnDropDownMenuSwitchListener.onDropDownMenuSwitch(preference, value);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds no view references; each bind looks its views up by id again.
         */
        RowViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
