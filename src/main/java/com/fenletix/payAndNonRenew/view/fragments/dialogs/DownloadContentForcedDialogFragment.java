/*
 * The bundle from getBundle names the string resources of the dialog's title, message and buttons.
 * Confirming turns the dialog into a progress view, flags a full sync and starts a
 * ContentDownloadTask with this fragment as its listener. The task's progress, completion and
 * failure callbacks then update or close the dialog.
 */
package com.fenletix.payAndNonRenew.view.fragments.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.content.download.ContentDownloadTask;
import com.fenletix.payAndNonRenew.persistence.SyncSettings;

/**
 * Offers to download the whole content again, then shows the download's progress and closes with
 * a message when it is done or has failed.
 */
public class DownloadContentForcedDialogFragment extends SgBaseDialogFragment
        implements SgBaseDialogFragment.TwoButtonAlertDialogListener, ContentDownloadTask.DownloadListener {

    private AlertDialog mAlertDialog;
    private ProgressBar mProgressBar;

    // Factory method
    public static Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("title", R.string.dialog_download_content_title);
        bundle.putInt("message", R.string.dialog_download_content_message);
        bundle.putInt("positiveButtonText", R.string.dialog_download_content_positive_btn_text);
        bundle.putInt("negativeButtonText", R.string.dialog_cancel_btn_text);

        return bundle;
    }

    @Override
    public AlertDialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Set before super builds the dialog, so the button presses reach this fragment.
        mDialogListener = this;
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void positiveButtonPressed(AlertDialog alertDialog) {
        mAlertDialog = alertDialog;
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
        // With both buttons hidden and cancelling off, the dialog stays open until the task
        // reports completion or failure.
        setCancelable(false);

        // The progress bar and the dialog are both stored before onDownloadProgress is first
        // called, because it uses both.
        mProgressBar = requireView().findViewById(R.id.sg_dialog_progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);
        // Shows 0% at once in place of the confirmation message, until the first report arrives.
        onDownloadProgress(0);

        // a full download: the version sent is "0" until one completes
        SyncSettings.getInstance(requireContext()).setFullSyncRequired(true);
        new ContentDownloadTask(requireContext().getApplicationContext(), this).execute();
    }

    @Override
    public void negativeButtonPressed(AlertDialog alertDialog) {
        dismissDialog();
    }

    @Override
    public void onDownloadProgress(int progressPercentage) {
        mProgressBar.setProgress(progressPercentage);
        // For example, progressPercentage 40 sets the bar to 40 and formats 40 into the progress
        // string.
        mAlertDialog.setMessage(getString(R.string.dialog_download_content_progress, progressPercentage));
    }

    @Override
    public void onDownloadComplete() {
        closeWithMessage(R.string.dialog_download_content_complete);
    }

    @Override
    public void onDownloadFailed(String errid) {
        // Any error id shows the same failure message.
        closeWithMessage(R.string.dialog_download_content_failed);
    }

    private void closeWithMessage(int message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
        dismissDialog();
    }
}
