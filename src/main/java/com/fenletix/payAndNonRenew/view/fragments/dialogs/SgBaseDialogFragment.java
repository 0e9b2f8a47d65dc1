package com.fenletix.payAndNonRenew.view.fragments.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.fenletix.payAndNonRenew.R;

/**
 * Base of the account dialogs. The dialog is built from the arguments that the dialogs' getBundle
 * put: "title" and "message" (a string resource id, or a String that may hold HTML),
 * "progressSpinner", "requiresResponse" (not cancelable), "positiveButtonText" and
 * "negativeButtonText" (a resource id or a String; a button shows only when given) and
 * "isVerticalLayout" (the buttons stacked).
 * <p>
 * A button only calls mDialogListener: the dialog stays open until the listener navigates or
 * dismisses it.
 */
public class SgBaseDialogFragment extends DialogFragment {

    protected Handler mHandler;

    protected TwoButtonAlertDialogListener mDialogListener;

    protected NavController mNavController;

    // The dialog's own view. It is also this fragment's view, so that onViewCreated runs for the
    // dialogs and they can observe with getViewLifecycleOwner().
    private View mDialogView;

    /**
     * Interface for dialogs that listen to their two buttons
     */
    public interface TwoButtonAlertDialogListener {

        void positiveButtonPressed(AlertDialog alertDialog);

        void negativeButtonPressed(AlertDialog alertDialog);
    }

    @NonNull
    @Override
    public AlertDialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        mDialogView = LayoutInflater.from(requireContext()).inflate(R.layout.sg_base_dialog_view, null);
        mDialogView.findViewById(R.id.sg_dialog_progress_spinner)
                .setVisibility(args.getBoolean("progressSpinner") ? View.VISIBLE : View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(getArgumentText(args, "title"))
                .setMessage(getArgumentText(args, "message"))
                .setView(mDialogView);

        CharSequence positiveText = getArgumentText(args, "positiveButtonText");
        CharSequence negativeText = getArgumentText(args, "negativeButtonText");
        boolean isVerticalLayout = args.getBoolean("isVerticalLayout");

        if (!isVerticalLayout) {
            // listeners are set once shown, so that a press does not dismiss the dialog by itself
            if (positiveText != null) builder.setPositiveButton(positiveText, null);
            if (negativeText != null) builder.setNegativeButton(negativeText, null);
        }

        AlertDialog alertDialog = builder.create();

        if (isVerticalLayout) {
            setupButton(mDialogView.findViewById(R.id.sg_dialog_positive_button), positiveText, alertDialog, true);
            setupButton(mDialogView.findViewById(R.id.sg_dialog_negative_button), negativeText, alertDialog, false);
        } else {
            alertDialog.setOnShowListener(dialog -> {
                setupButton(alertDialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveText, alertDialog, true);
                setupButton(alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeText, alertDialog, false);
            });
        }

        setCancelable(!args.getBoolean("requiresResponse"));
        return alertDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mDialogView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNavController = NavHostFragment.findNavController(this);
    }

    /**
     * Sets up the view models of the dialog. Empty unless overridden.
     */
    public void initViewModels() {
    }

    /**
     * Sets up the observers of the dialog. Empty unless overridden.
     */
    public void initObservers() {
    }

    /**
     * Checks correct destination WITHOUT pop up action: forwards navigation
     * @param thisDestination the current destination
     * @param actionId the id of the action to navigate to
     */
    protected void navigateSafe(int thisDestination, int actionId) {
        navigateSafe(thisDestination, actionId, null);
    }

    /**
     * Navigates only while this dialog is the current destination, as BaseFragment does
     * @param args Bundle of arguments, can be null
     */
    protected void navigateSafe(int thisDestination, int actionId, Bundle args) {
        if (mNavController.getCurrentDestination() != null
                && mNavController.getCurrentDestination().getId() == thisDestination) {
            mNavController.navigate(actionId, args);
        }
    }

    /**
     * Closes the dialog, which takes it off the navigation back stack
     */
    protected void dismissDialog() {
        dismiss();
    }

    private void setupButton(Button button, CharSequence text, AlertDialog alertDialog, boolean positive) {
        if (button == null) return;
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }

        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(view -> {
            if (mDialogListener == null) return;
            if (positive) {
                mDialogListener.positiveButtonPressed(alertDialog);
            } else {
                mDialogListener.negativeButtonPressed(alertDialog);
            }
        });
    }

    // a text argument is either a string resource id or a String holding HTML
    private CharSequence getArgumentText(Bundle args, String key) {
        Object value = args.get(key);
        if (value instanceof Integer) {
            return getText((Integer) value);
        }
        if (value instanceof String) {
            return Html.fromHtml((String) value, Html.FROM_HTML_MODE_LEGACY);
        }
        return null;
    }
}
