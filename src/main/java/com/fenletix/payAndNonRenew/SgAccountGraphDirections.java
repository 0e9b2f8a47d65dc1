/*
 * Exposes navigation factories for this graph by delegating each one to NavGraphDirections, so
 * every action id and argument set comes from that class. It adds no builders or state of its own.
 */
package com.fenletix.payAndNonRenew;

import androidx.navigation.NavDirections;

public class SgAccountGraphDirections {
  /**
   * Private, so no instances exist and only the static factories are used.
   */
  private SgAccountGraphDirections() {
  }

  /**
   * Keeps the NavGraphDirections return type rather than plain NavDirections, so callers receive
   * that nested type directly.
   */
  public static NavGraphDirections.ActionGlobalNoContentGraph actionGlobalNoContentGraph() {
    return NavGraphDirections.actionGlobalNoContentGraph();
  }

  public static NavDirections actionGlobalGuideMenuFragment() {
    return NavGraphDirections.actionGlobalGuideMenuFragment();
  }

  public static NavDirections actionGlobalWebViewFragment() {
    return NavGraphDirections.actionGlobalWebViewFragment();
  }

  public static NavDirections actionGlobalSearchFragment() {
    return NavGraphDirections.actionGlobalSearchFragment();
  }

  public static NavDirections actionGlobalBookmarkEditFragment() {
    return NavGraphDirections.actionGlobalBookmarkEditFragment();
  }

  public static NavDirections actionSgGuideBaseFragmentToDownloadContentPrefDialogFragment() {
    return NavGraphDirections.actionSgGuideBaseFragmentToDownloadContentPrefDialogFragment();
  }

  public static NavDirections actionGlobalGuideHomeFragment2() {
    return NavGraphDirections.actionGlobalGuideHomeFragment2();
  }

  public static NavGraphDirections.ActionGlobalResetNoContentGraph actionGlobalResetNoContentGraph(
      ) {
    return NavGraphDirections.actionGlobalResetNoContentGraph();
  }

  public static NavDirections actionGlobalFeedbackFragment() {
    return NavGraphDirections.actionGlobalFeedbackFragment();
  }
}
