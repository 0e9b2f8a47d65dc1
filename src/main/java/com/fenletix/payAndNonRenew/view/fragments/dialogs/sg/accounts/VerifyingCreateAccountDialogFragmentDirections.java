/*
 * Holds NavDirections factories for the verifying dialog, which defines no local actions. Each of
 * the nine methods returns the matching action from SgAccountGraphDirections unchanged. Global
 * targets and arguments are therefore edited in the graph, and this class only mirrors them for
 * this destination.
 */
package com.fenletix.payAndNonRenew.view.fragments.dialogs.sg.accounts;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.fenletix.payAndNonRenew.NavGraphDirections;
import com.fenletix.payAndNonRenew.SgAccountGraphDirections;

public class VerifyingCreateAccountDialogFragmentDirections {
  /**
   * Private constructor; only the static factories are used.
   */
  private VerifyingCreateAccountDialogFragmentDirections() {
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
