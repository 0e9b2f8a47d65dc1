/*
 * Lists the navigation actions reachable from the candidate-exception dialog as NavDirections
 * factories. The two local actions wrap only an action id in ActionOnlyNavDirections, so they
 * carry no arguments. CandidateExceptionDialogFragment instead passes the raw action ids and its
 * own username bundle to navigateSafe. The remaining global actions delegate to
 * SgAccountGraphDirections, so any change to their targets or arguments belongs there.
 */
package com.fenletix.payAndNonRenew.view.fragments.dialogs.sg.accounts;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.fenletix.payAndNonRenew.NavGraphDirections;
import com.fenletix.payAndNonRenew.R;
import com.fenletix.payAndNonRenew.SgAccountGraphDirections;

public class CandidateExceptionDialogFragmentDirections {
  /**
   * Private constructor: the class holds only static factories and is never instantiated.
   */
  private CandidateExceptionDialogFragmentDirections() {
  }

  public static NavDirections actionCandidateExceptionDialogFragmentToSignInAccountFragment() {
    // Navigating with this object alone would reach the sign-in screen without the username key.
    return new ActionOnlyNavDirections(R.id.action_candidateExceptionDialogFragment_to_signInAccountFragment);
  }

  public static NavDirections actionCandidateExceptionDialogFragmentToPasswordResetAccountFragment(
      ) {
    // Likewise carries no username to the password-reset screen.
    return new ActionOnlyNavDirections(R.id.action_candidateExceptionDialogFragment_to_passwordResetAccountFragment);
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
