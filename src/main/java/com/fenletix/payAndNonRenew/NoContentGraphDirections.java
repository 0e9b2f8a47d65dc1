/*
 * Builds the NavDirections objects used to navigate from this graph. Some factories wrap a fixed
 * action id in an ActionOnlyNavDirections, others return whatever NavGraphDirections returns, and
 * two return mutable argument builders defined here. Callers chain setters on a builder, and then
 * the NavDirections contract reads getActionId and getArguments. Each builder keeps only the
 * values that were explicitly set in its map and supplies defaults when it builds the Bundle.
 * Getters, equals, hashCode and toString read that map directly, so they see the set values and
 * never those defaults.
 */
package com.fenletix.payAndNonRenew;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class NoContentGraphDirections {
  /**
   * Private, so the class only ever serves as a holder of static factories.
   */
  private NoContentGraphDirections() {
  }

  /**
   * This action carries no arguments, so a plain ActionOnlyNavDirections holding the action id is
   * enough.
   */
  public static NavDirections actionGlobalGuideHomeFragment() {
    return new ActionOnlyNavDirections(R.id.action_global_guideHomeFragment);
  }

  /**
   * Returns a fresh builder on each call, so setters called on one result never affect another.
   */
  public static ActionGlobalNoContentProcessingDialogFragment actionGlobalNoContentProcessingDialogFragment(
      ) {
    return new ActionGlobalNoContentProcessingDialogFragment();
  }

  public static ActionGlobalDownloadDialogFragment actionGlobalDownloadDialogFragment() {
    return new ActionGlobalDownloadDialogFragment();
  }

  /**
   * Delegates to NavGraphDirections, so the action id and arguments are defined by that class, not
   * this one.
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

  /**
   * Argument builder for the processing dialog action. Each setter records one key and returns
   * this for chaining.
   */
  public static class ActionGlobalNoContentProcessingDialogFragment implements NavDirections {
    /**
     * Holds only the keys set through the setters, as boxed Boolean and Integer values. An absent
     * key tells getArguments to use its default and tells equals to treat the builder as different
     * from one where the key was set.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from actionGlobalNoContentProcessingDialogFragment.
     */
    private ActionGlobalNoContentProcessingDialogFragment() {
    }

    /**
     * Calling a setter again for the same key replaces the earlier value.
     */
    public ActionGlobalNoContentProcessingDialogFragment setProgressSpinner(boolean progressSpinner) {
      this.arguments.put("progressSpinner", progressSpinner);
      return this;
    }

    public ActionGlobalNoContentProcessingDialogFragment setRequiresResponse(
        boolean requiresResponse) {
      this.arguments.put("requiresResponse", requiresResponse);
      return this;
    }

    /**
     * The int is stored as given and later written with putInt. When unset, it defaults to the
     * string resource id R.string.empty_string.
     */
    public ActionGlobalNoContentProcessingDialogFragment setTitle(int title) {
      this.arguments.put("title", title);
      return this;
    }

    public ActionGlobalNoContentProcessingDialogFragment setMessage(int message) {
      this.arguments.put("message", message);
      return this;
    }

    @Override
    public int getActionId() {
      return R.id.action_global_noContentProcessingDialogFragment;
    }

    /**
     * Builds a new Bundle on each call, copying every set value and filling each unset key with
     * its default, so the Bundle always holds all four keys. Example: if only setTitle(t) was
     * called, the Bundle gets progressSpinner true, requiresResponse true, title t and message
     * R.string.empty_string.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("progressSpinner")) {
        boolean progressSpinner = (boolean) arguments.get("progressSpinner");
        __outBundle.putBoolean("progressSpinner", progressSpinner);
      } else {
        __outBundle.putBoolean("progressSpinner", true);
      }
      if (arguments.containsKey("requiresResponse")) {
        boolean requiresResponse = (boolean) arguments.get("requiresResponse");
        __outBundle.putBoolean("requiresResponse", requiresResponse);
      } else {
        __outBundle.putBoolean("requiresResponse", true);
      }
      if (arguments.containsKey("title")) {
        int title = (int) arguments.get("title");
        __outBundle.putInt("title", title);
      } else {
        __outBundle.putInt("title", R.string.empty_string);
      }
      if (arguments.containsKey("message")) {
        int message = (int) arguments.get("message");
        __outBundle.putInt("message", message);
      } else {
        __outBundle.putInt("message", R.string.empty_string);
      }
      return __outBundle;
    }

    /**
     * Getters return only values stored by the setters, not the defaults from getArguments, so the
     * matching setter must have been called first. An unset key gives null, which the primitive
     * cast cannot unbox.
     */
    public boolean getProgressSpinner() {
      return (boolean) arguments.get("progressSpinner");
    }

    public boolean getRequiresResponse() {
      return (boolean) arguments.get("requiresResponse");
    }

    public int getTitle() {
      return (int) arguments.get("title");
    }

    public int getMessage() {
      return (int) arguments.get("message");
    }

    /**
     * Two builders are equal only if the same keys were set, with the same values, and the action
     * ids match. Example: a builder after setProgressSpinner(true) differs from one where it was
     * never set, even though both produce progressSpinner true in getArguments.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalNoContentProcessingDialogFragment that = (ActionGlobalNoContentProcessingDialogFragment) object;
      // Compares key presence before value, so a key explicitly set to its default value stays
      // distinct from an unset key.
      if (arguments.containsKey("progressSpinner") != that.arguments.containsKey("progressSpinner")) {
        return false;
      }
      if (getProgressSpinner() != that.getProgressSpinner()) {
        return false;
      }
      if (arguments.containsKey("requiresResponse") != that.arguments.containsKey("requiresResponse")) {
        return false;
      }
      if (getRequiresResponse() != that.getRequiresResponse()) {
        return false;
      }
      if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
        return false;
      }
      if (getTitle() != that.getTitle()) {
        return false;
      }
      if (arguments.containsKey("message") != that.arguments.containsKey("message")) {
        return false;
      }
      if (getMessage() != that.getMessage()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Folds every argument and then the action id using a multiplier of 31, with booleans counted
     * as 1 or 0. Example: spinner true and requiresResponse false give 31*1+1=32, then
     * 31*32+0=992, before the title is added.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getProgressSpinner() ? 1 : 0);
      result = 31 * result + (getRequiresResponse() ? 1 : 0);
      result = 31 * result + getTitle();
      result = 31 * result + getMessage();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalNoContentProcessingDialogFragment(actionId=" + getActionId() + "){"
          + "progressSpinner=" + getProgressSpinner()
          + ", requiresResponse=" + getRequiresResponse()
          + ", title=" + getTitle()
          + ", message=" + getMessage()
          + "}";
    }
  }

  /**
   * Builder for the download dialog action with eight optional arguments. It follows the same set,
   * default and compare pattern as the processing dialog builder and adds one String argument.
   */
  public static class ActionGlobalDownloadDialogFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionGlobalDownloadDialogFragment() {
    }

    public ActionGlobalDownloadDialogFragment setTitle(int title) {
      this.arguments.put("title", title);
      return this;
    }

    public ActionGlobalDownloadDialogFragment setMessage(int message) {
      this.arguments.put("message", message);
      return this;
    }

    public ActionGlobalDownloadDialogFragment setProgressBar(boolean progressBar) {
      this.arguments.put("progressBar", progressBar);
      return this;
    }

    public ActionGlobalDownloadDialogFragment setRequiresResponse(boolean requiresResponse) {
      this.arguments.put("requiresResponse", requiresResponse);
      return this;
    }

    public ActionGlobalDownloadDialogFragment setStartDownload(boolean startDownload) {
      this.arguments.put("startDownload", startDownload);
      return this;
    }

    /**
     * The only String argument. Null is accepted and is copied into the Bundle unchanged.
     */
    public ActionGlobalDownloadDialogFragment setRawMessage(String rawMessage) {
      this.arguments.put("rawMessage", rawMessage);
      return this;
    }

    public ActionGlobalDownloadDialogFragment setPositiveButtonText(int positiveButtonText) {
      this.arguments.put("positiveButtonText", positiveButtonText);
      return this;
    }

    public ActionGlobalDownloadDialogFragment setNegativeButtonText(int negativeButtonText) {
      this.arguments.put("negativeButtonText", negativeButtonText);
      return this;
    }

    @Override
    public int getActionId() {
      return R.id.action_global_downloadDialogFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // Unset keys get these defaults: the two nocontent download strings for title and message,
      // true for all three flags, null for rawMessage, and R.string.empty_string for both button
      // texts.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("title")) {
        int title = (int) arguments.get("title");
        __outBundle.putInt("title", title);
      } else {
        __outBundle.putInt("title", R.string.nocontent_nocontent_download_title);
      }
      if (arguments.containsKey("message")) {
        int message = (int) arguments.get("message");
        __outBundle.putInt("message", message);
      } else {
        __outBundle.putInt("message", R.string.nocontent_nocontent_download_message);
      }
      if (arguments.containsKey("progressBar")) {
        boolean progressBar = (boolean) arguments.get("progressBar");
        __outBundle.putBoolean("progressBar", progressBar);
      } else {
        __outBundle.putBoolean("progressBar", true);
      }
      if (arguments.containsKey("requiresResponse")) {
        boolean requiresResponse = (boolean) arguments.get("requiresResponse");
        __outBundle.putBoolean("requiresResponse", requiresResponse);
      } else {
        __outBundle.putBoolean("requiresResponse", true);
      }
      if (arguments.containsKey("startDownload")) {
        boolean startDownload = (boolean) arguments.get("startDownload");
        __outBundle.putBoolean("startDownload", startDownload);
      } else {
        __outBundle.putBoolean("startDownload", true);
      }
      if (arguments.containsKey("rawMessage")) {
        String rawMessage = (String) arguments.get("rawMessage");
        __outBundle.putString("rawMessage", rawMessage);
      } else {
        // Puts an explicit null so the rawMessage key is present in the Bundle even when it was
        // never set.
        __outBundle.putString("rawMessage", null);
      }
      if (arguments.containsKey("positiveButtonText")) {
        int positiveButtonText = (int) arguments.get("positiveButtonText");
        __outBundle.putInt("positiveButtonText", positiveButtonText);
      } else {
        __outBundle.putInt("positiveButtonText", R.string.empty_string);
      }
      if (arguments.containsKey("negativeButtonText")) {
        int negativeButtonText = (int) arguments.get("negativeButtonText");
        __outBundle.putInt("negativeButtonText", negativeButtonText);
      } else {
        __outBundle.putInt("negativeButtonText", R.string.empty_string);
      }
      return __outBundle;
    }

    /**
     * Like the other builder, getters read only set values, so the matching setter must have run
     * before the getter is called.
     */
    public int getTitle() {
      return (int) arguments.get("title");
    }

    public int getMessage() {
      return (int) arguments.get("message");
    }

    public boolean getProgressBar() {
      return (boolean) arguments.get("progressBar");
    }

    public boolean getRequiresResponse() {
      return (boolean) arguments.get("requiresResponse");
    }

    public boolean getStartDownload() {
      return (boolean) arguments.get("startDownload");
    }

    public String getRawMessage() {
      return (String) arguments.get("rawMessage");
    }

    public int getPositiveButtonText() {
      return (int) arguments.get("positiveButtonText");
    }

    public int getNegativeButtonText() {
      return (int) arguments.get("negativeButtonText");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalDownloadDialogFragment that = (ActionGlobalDownloadDialogFragment) object;
      if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
        return false;
      }
      if (getTitle() != that.getTitle()) {
        return false;
      }
      if (arguments.containsKey("message") != that.arguments.containsKey("message")) {
        return false;
      }
      if (getMessage() != that.getMessage()) {
        return false;
      }
      if (arguments.containsKey("progressBar") != that.arguments.containsKey("progressBar")) {
        return false;
      }
      if (getProgressBar() != that.getProgressBar()) {
        return false;
      }
      if (arguments.containsKey("requiresResponse") != that.arguments.containsKey("requiresResponse")) {
        return false;
      }
      if (getRequiresResponse() != that.getRequiresResponse()) {
        return false;
      }
      if (arguments.containsKey("startDownload") != that.arguments.containsKey("startDownload")) {
        return false;
      }
      if (getStartDownload() != that.getStartDownload()) {
        return false;
      }
      if (arguments.containsKey("rawMessage") != that.arguments.containsKey("rawMessage")) {
        return false;
      }
      // Null-safe comparison: two null rawMessages match, while null against a non-null string
      // does not.
      if (getRawMessage() != null ? !getRawMessage().equals(that.getRawMessage()) : that.getRawMessage() != null) {
        return false;
      }
      if (arguments.containsKey("positiveButtonText") != that.arguments.containsKey("positiveButtonText")) {
        return false;
      }
      if (getPositiveButtonText() != that.getPositiveButtonText()) {
        return false;
      }
      if (arguments.containsKey("negativeButtonText") != that.arguments.containsKey("negativeButtonText")) {
        return false;
      }
      if (getNegativeButtonText() != that.getNegativeButtonText()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Folds the eight arguments and then the action id in declaration order using the 31
     * multiplier. A null rawMessage contributes 0.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getTitle();
      result = 31 * result + getMessage();
      result = 31 * result + (getProgressBar() ? 1 : 0);
      result = 31 * result + (getRequiresResponse() ? 1 : 0);
      result = 31 * result + (getStartDownload() ? 1 : 0);
      result = 31 * result + (getRawMessage() != null ? getRawMessage().hashCode() : 0);
      result = 31 * result + getPositiveButtonText();
      result = 31 * result + getNegativeButtonText();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalDownloadDialogFragment(actionId=" + getActionId() + "){"
          + "title=" + getTitle()
          + ", message=" + getMessage()
          + ", progressBar=" + getProgressBar()
          + ", requiresResponse=" + getRequiresResponse()
          + ", startDownload=" + getStartDownload()
          + ", rawMessage=" + getRawMessage()
          + ", positiveButtonText=" + getPositiveButtonText()
          + ", negativeButtonText=" + getNegativeButtonText()
          + "}";
    }
  }
}
