package com.fenletix.payAndNonRenew.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.Navigator;

import java.util.Objects;

/**
 * Base for fragments that navigate through mNavController. The navigateSafe helpers only move when
 * the controller's current destination is the caller's, so a second call after the first has
 * already navigated does nothing.
 */
public class BaseFragment extends Fragment {
    public static final String ARGS_INSTANCE = "com.fenletix.payAndNonRenew.view.fragments.BaseFragment";

    /**
     * A handler on the main looper for posts/callbacks.
     */
    protected Handler mHandler;

    /**
     * A nav controller for navigating to other fragments.
     */
    protected NavController mNavController;


    // 0 means no active instance saved yet
    int mInstanceNumber = 0;


    public BaseFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retain this fragment
        setRetainInstance(true);

        //grab bundle info passed in if the bundle isn't null
        if (getArguments() != null)
            mInstanceNumber = getArguments().getInt(ARGS_INSTANCE);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // mNavController and mHandler stay null until this runs. Subclasses must call
        // super.onViewCreated before using either.
        super.onViewCreated(view, savedInstanceState);

        // Navigation Controller
        mNavController = Navigation.findNavController(view);

        //create handler
        mHandler = new Handler(requireContext().getMainLooper());
    }

     /**
     * Empty onAttach.
     *
     * @param context The context.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }


    /**
     * The view must already have a ViewGroup parent. The listener removes itself on the first
     * pre-draw, so the postponed enter transition starts once, after layout. Returning true lets
     * that frame draw.
     */
    protected void addPreDrawPageRender(View view) {
        final ViewGroup parentView = (ViewGroup) view.getParent();
        parentView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        parentView.getViewTreeObserver().removeOnPreDrawListener(this);
                        startPostponedEnterTransition();
                        return true;
                    }
                });
    }

    /**
     * Navigates only when the current destination defines this action; otherwise nothing happens.
     */
    protected void navigateTo(int id) {
        // check we are at the correct destination
        if(mNavController.getCurrentDestination() != null){
            if(mNavController.getCurrentDestination().getAction(id) != null){
                mNavController.navigate(id);
            }
        }
    }


    /**
     * Navigates with the given directions if the current destination has their action
     * @param directions the directions to navigate to
     */
    protected void navigateTo(@NonNull NavDirections directions) {
        // check we are at the correct destination
        if(mNavController.getCurrentDestination() != null){
            if(mNavController.getCurrentDestination().getAction(directions.getActionId()) != null){
                mNavController.navigate(directions);
            }
        }
    }


    /**
     * Checks correct destination with pop up action: backwards navigation
     * @param thisDestination the current destination
     */
    protected void navigateBackSafe(int thisDestination){
        if(mayNavigate(thisDestination)){
            mNavController.popBackStack();
        }
    }


    /**
     * Checks correct destination WITHOUT pop up action: forwards navigation
     * @param thisDestination the current destination
     * @param actionId the id of the action to navigate to
     */
    protected void navigateSafe(int thisDestination, int actionId){
        if(mayNavigate(thisDestination)){
            mNavController.navigate(actionId);
        }
    }


    /**
     * Checks correct destination WITHOUT pop up action: forwards navigation
     * @param thisDestination the current destination
     * @param directions the directions to navigate to
     */
    protected void navigateSafe(int thisDestination, @NonNull NavDirections directions){
        if(mayNavigate(thisDestination)){
            mNavController.navigate(directions);
        }
    }


    /**
     * Checks correct destination WITHOUT pop up action: forwards navigation. Receives a bundle argument
     * @param thisDestination the current destination
     * @param actionId the id of the action to navigate to
     * @param args Bundle of arguments. Must be defined in the nav graph
     */
    protected void navigateSafe(int thisDestination, int actionId, Bundle args){
        if(mayNavigate(thisDestination)){
            mNavController.navigate(actionId, args);
        }
    }

    protected void navigateSafe(int thisDestination, int actionId, Bundle args, NavOptions navOptions){
        if(mayNavigate(thisDestination)){
            mNavController.navigate(actionId, args, navOptions);
        }
    }

    protected void navigateSafe(int thisDestination, int actionId, Bundle args, NavOptions navOptions, Navigator.Extras extras){
        if(mayNavigate(thisDestination)){
            mNavController.navigate(actionId, args, navOptions, extras);
        }
    }


    /**
     * With no current destination, the comparison is against 0, which matches no generated
     * resource id, so nothing navigates.
     */
    private boolean mayNavigate(int destination){
        return destination == (mNavController.getCurrentDestination() != null ? mNavController.getCurrentDestination().getId() : 0);
    }


    /**
     * Interface for classes to listen for when an HTML link has been clicked
     */
    public interface HtmlLinkListener {

        void onHtmlLinkClicked();

    }

    /**
     * Takes a standard URLSpan and makes it clickable. If the click handler and listener are not null,
     * the listener is called on url clicks.
     * <p>
     * NOTE: you can't apply onClick handler or use addLinks to have a click event on a single url in a
     * textview. They only work for all links at once.
     *
     * @param aBuilder The SpannableStringBuilder with the URL
     * @param aSpan    the aSpan to make clickable
     */
    @SuppressWarnings("ConstantConditions") // disable -- null checks are performed when calling
    private void makeLinkClickable(SpannableStringBuilder aBuilder, final URLSpan aSpan, final Handler aClickHandler, final HtmlLinkListener aClickListener) {
        // Bounds and flags are read before the URLSpan is removed, since after removal the builder
        // no longer reports them for it.
        int start = aBuilder.getSpanStart(aSpan);
        int end = aBuilder.getSpanEnd(aSpan);
        int flags = aBuilder.getSpanFlags(aSpan);

        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(@NonNull View view) {

                // The URL itself is never opened here. The URLSpan is replaced, and a click only
                // notifies the listener, which receives no URL. With a null handler or listener,
                // the link does nothing.
                if (aClickHandler != null && aClickListener != null) {
                    // Run listener code through the click handler
                    aClickHandler.post(() ->
                            aClickListener.onHtmlLinkClicked()
                    );
                }
            }
        };
        aBuilder.setSpan(clickable, start, end, flags);
        aBuilder.removeSpan(aSpan);
    }


    /**
     * Sets the HTML text into the text box, and also removes the URL spans from the text view, making all urls clickable.
     *
     * @param aTextView       The text view to set the HTML into.
     * @param aHtmlContent    The HTML content as a string.
     * @param aClickHandler   The handler for on click events. Can pass null for no handler.
     * @param aHtmlLinkClickListener The listener to receive notification of clicked links. Can be null to skip listening.
     */
    protected void setTextViewHTML(TextView aTextView, String aHtmlContent, Handler aClickHandler, final HtmlLinkListener aHtmlLinkClickListener) {
        Spanned sequence = Html.fromHtml(aHtmlContent);
        // Have to use custom SpannableStringBuilder to manage url spans (unclickable unless we do this)
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Spans are collected into an array first, so removing them inside the loop does not
        // disturb the iteration.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            // makeLinkClickable calls removeSpan to remove the URLSpans
            makeLinkClickable(strBuilder, span, aClickHandler, aHtmlLinkClickListener);
        }

        aTextView.setText(strBuilder);
        aTextView.setMovementMethod(LinkMovementMethod.getInstance()); // need to set this after the url change
    }

    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) requireContext().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // Only hides when a view has focus. If the fragment has no view, requireNonNull throws and
        // the exception is swallowed, leaving the keyboard as it is.
        if(requireActivity().getCurrentFocus() != null) {

            try {
                inputMethodManager.hideSoftInputFromWindow(Objects.requireNonNull(getView()).getWindowToken(), 0);
            } catch (NullPointerException e) {
                //Carry on
            }
        }
    }
}
