/*
 * NavDirections factories for each action reachable from the creating-account dialog. The two
 * local actions are ActionOnlyNavDirections holding just an action id, with no arguments.
 * CreatingAccountDialogFragment uses the raw action ids with navigateSafe instead, which is how
 * the candidate dialog receives its message and email. The global actions all delegate to
 * SgAccountGraphDirections, and this set of nine matches the one in the other direction classes in
 * this package.
 */
package com.fenletix.payAndNonRenew.view.fragments.dialogs.sg.accounts;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.fenletix.payAndNonRenew.NavGraphDirections;
import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.SgAccountGraphDirections;

public class CreatingAccountDialogFragmentDirections {
  /**
   * Private constructor; only the static factories are meant to be used.
   */
  private CreatingAccountDialogFragmentDirections() {
  }

  public static NavDirections actionCreatingAccountDialogFragmentToCandidateExceptionDialogFragment(
      ) {
    // Used alone, this reaches the candidate dialog without its message, username or button
    // labels.
    return new ActionOnlyNavDirections(R.id.action_creatingAccountDialogFragment_to_candidateExceptionDialogFragment);
  }

  public static NavDirections actionCreatingAccountDialogFragmentToCreateAccountVerifyFragment() {
    // The verify screen gets no arguments through this action.
    return new ActionOnlyNavDirections(R.id.action_creatingAccountDialogFragment_to_createAccountVerifyFragment);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalNoContentGraph actionGlobalNoContentGraph() {
    return SgAccountGraphDirections.actionGlobalNoContentGraph();
  }

  @NonNull
  public static NavDirections actionGlobalGuideMenuFragment() {
    return SgAccountGraphDirections.actionGlobalGuideMenuFragment();
  }

  @NonNull
  public static NavDirections actionGlobalWebViewFragment() {
    return SgAccountGraphDirections.actionGlobalWebViewFragment();
  }

  @NonNull
  public static NavDirections actionGlobalSearchFragment() {
    return SgAccountGraphDirections.actionGlobalSearchFragment();
  }

  @NonNull
  public static NavDirections actionGlobalBookmarkEditFragment() {
    return SgAccountGraphDirections.actionGlobalBookmarkEditFragment();
  }

  @NonNull
  public static NavDirections actionSgGuideBaseFragmentToDownloadContentPrefDialogFragment() {
    return SgAccountGraphDirections.actionSgGuideBaseFragmentToDownloadContentPrefDialogFragment();
  }

  @NonNull
  public static NavDirections actionGlobalGuideHomeFragment2() {
    return SgAccountGraphDirections.actionGlobalGuideHomeFragment2();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalResetNoContentGraph actionGlobalResetNoContentGraph(
      ) {
    return SgAccountGraphDirections.actionGlobalResetNoContentGraph();
  }

  @NonNull
  public static NavDirections actionGlobalFeedbackFragment() {
    return SgAccountGraphDirections.actionGlobalFeedbackFragment();
  }
}
