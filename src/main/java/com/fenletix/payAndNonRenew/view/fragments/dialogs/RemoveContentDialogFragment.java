package com.fenletix.payAndNonRenew.view.fragments.dialogs;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.data.repository.SubscriptionRepository;

/**
 * Asks before logging out. Logging out removes the active subscription and returns to account home.
 */
public class RemoveContentDialogFragment extends SgBaseDialogFragment implements SgBaseDialogFragment.TwoButtonAlertDialogListener {

    // Factory method
    public static Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("title", R.string.dialog_remove_content_title);
        bundle.putInt("message", R.string.dialog_remove_content_message);
        bundle.putInt("positiveButtonText", R.string.dialog_remove_content_positive_btn_text);
        bundle.putInt("negativeButtonText", R.string.dialog_cancel_btn_text);

        return bundle;
    }

    @Override
    public AlertDialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        mDialogListener = this;
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void positiveButtonPressed(AlertDialog alertDialog) {
        // the licence is deactivated on the server, off the main thread; the account screen
        // shows the new subscription once it is stored
        SubscriptionRepository subscriptionRepository = SubscriptionRepository.getInstance(requireActivity().getApplication());
        new Thread(subscriptionRepository::removeActiveSubscription).start();
        dismissDialog();
    }

    @Override
    public void negativeButtonPressed(AlertDialog alertDialog) {
        dismissDialog();
    }
}
