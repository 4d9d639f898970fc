package com.application.xeropan.fragments.evaluation.viewFragments;

import com.application.xeropan.core.XFragment;

/**
 * A part of the evaluation page (rating, profile result, learned words, skills, cross-references).
 * A part may be bound before its views exist: it keeps the data, and its init binds it once the
 * views are there, which isSetupComplete records.
 */
public abstract class EvaluationViewFragment extends XFragment {

    protected boolean isSetupComplete;

    /**
     * True when any of the views is not bound yet (or no longer).
     */
    protected boolean nullCheck(Object... views) {
        if (views == null) {
            return true;
        }
        for (Object view : views) {
            if (view == null) {
                return true;
            }
        }
        return false;
    }
}
