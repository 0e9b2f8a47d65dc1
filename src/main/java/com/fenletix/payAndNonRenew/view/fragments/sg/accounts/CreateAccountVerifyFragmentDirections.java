/*
 * Builds NavDirections for the actions leaving the verification screen. The two screen-specific
 * actions wrap their action ids in ActionOnlyNavDirections, carrying no arguments. Every global
 * action forwards to SgAccountGraphDirections, so all screens in that graph share one definition.
 * Only static factories are exposed.
 */
package com.fenletix.payAndNonRenew.view.fragments.sg.accounts;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.fenletix.payAndNonRenew.NavGraphDirections;
import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.SgAccountGraphDirections;

public class CreateAccountVerifyFragmentDirections {
  /**
   * Private so no instance can be made.
   */
  private CreateAccountVerifyFragmentDirections() {
  }

  /**
   * Argument-free; onClick instead pairs the same action id with the support dialog's bundle.
   */
  @NonNull
  public static NavDirections actionCreateAccountVerifyFragmentToVerificationSupportDialogFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_createAccountVerifyFragment_to_verificationSupportDialogFragment);
  }

  /**
   * Argument-free; onClick pairs the same action id with the verifying dialog's bundle before
   * submitting the code.
   */
  @NonNull
  public static NavDirections actionCreateAccountVerifyFragmentToVerifyingCreateAccountDialogFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_createAccountVerifyFragment_to_verifyingCreateAccountDialogFragment);
  }

  /**
   * Keeps the NavGraphDirections type rather than widening to NavDirections.
   */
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
  public static NavDirections actionSgGuideBaseFragmentToDownloadContentPrefDialogFragment(
      ) {
    return SgAccountGraphDirections.actionSgGuideBaseFragmentToDownloadContentPrefDialogFragment();
  }

  /**
   * Forwarded unchanged from the graph-level factory.
   */
  @NonNull
  public static NavDirections actionGlobalGuideHomeFragment2() {
    return SgAccountGraphDirections.actionGlobalGuideHomeFragment2();
  }

  /**
   * Also keeps its specific NavGraphDirections type.
   */
  @NonNull
  public static NavGraphDirections.ActionGlobalResetNoContentGraph actionGlobalResetNoContentGraph() {
    return SgAccountGraphDirections.actionGlobalResetNoContentGraph();
  }

  @NonNull
  public static NavDirections actionGlobalFeedbackFragment() {
    return SgAccountGraphDirections.actionGlobalFeedbackFragment();
  }
}
