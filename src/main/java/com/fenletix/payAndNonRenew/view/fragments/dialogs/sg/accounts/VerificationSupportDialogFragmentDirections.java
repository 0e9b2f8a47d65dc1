/*
 * NavDirections factories for the verification-support dialog. Its one local action, back to
 * create-account, is an ActionOnlyNavDirections with no arguments, matching the argument-free
 * navigateSafe call in VerificationSupportDialogFragment. The nine global actions delegate to
 * SgAccountGraphDirections, so their targets are defined by that graph.
 */
package com.fenletix.payAndNonRenew.view.fragments.dialogs.sg.accounts;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.fenletix.payAndNonRenew.NavGraphDirections;
import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.SgAccountGraphDirections;

public class VerificationSupportDialogFragmentDirections {
  /**
   * Private constructor prevents instantiation.
   */
  private VerificationSupportDialogFragmentDirections() {
  }

  public static NavDirections actionVerificationSupportDialogFragmentToCreateAccountFragment() {
    // Carries only the action id; no email or username travels with it.
    return new ActionOnlyNavDirections(R.id.action_verificationSupportDialogFragment_to_createAccountFragment);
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
