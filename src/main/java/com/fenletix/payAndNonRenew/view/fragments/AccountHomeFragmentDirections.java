/*
 * Builds NavDirections for the actions reachable from the account home destination. The three
 * actions declared on this destination wrap their action ids in ActionOnlyNavDirections, which
 * carry no arguments. Every other method returns the matching global action from
 * NavGraphDirections unchanged.
 */
package com.fenletix.payAndNonRenew.view.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.fenletix.payAndNonRenew.NavGraphDirections;
import com.fenletix.payAndNonRenew.R;

public class AccountHomeFragmentDirections {
  /**
   * Private, so the class holds only static factories and cannot be instantiated from outside.
   */
  private AccountHomeFragmentDirections() {
  }

  public static NavDirections actionAccountHomeFragmentToRemoveContentDialogFragment() {
    return new ActionOnlyNavDirections(R.id.action_accountHomeFragment_to_removeContentDialogFragment);
  }

  /**
   * Enters the nested account graph; the screen it opens is whatever that graph's start
   * destination is when navigation happens.
   */
  public static NavDirections actionAccountHomeFragmentToSgAccountGraph() {
    return new ActionOnlyNavDirections(R.id.action_accountHomeFragment_to_sgAccountGraph);
  }

  public static NavDirections actionAccountHomeFragmentToDownloadContentForcedDialogFragment() {
    return new ActionOnlyNavDirections(R.id.action_accountHomeFragment_to_downloadContentForcedDialogFragment);
  }

  /**
   * Returns NavGraphDirections' own action type rather than plain NavDirections, as does
   * actionGlobalResetNoContentGraph.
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

  public static NavDirections actionSgGuideBaseFragmentToDownloadContentPrefDialogFragment(
      ) {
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
