package com.fenletix.payAndNonRenew.view.fragments;

/**
 * Base of the guide's account screens.
 */
public class SgGuideBaseFragment extends BaseFragment {

    /**
     * This destination's id. Subclasses set it in onCreateView and pass it to navigateSafe.
     */
    protected int NAV_TAG;
}
