/*
 * Fills one pager page from two fragment arguments once the views exist. The page is chosen by
 * mode, and position picks which text goes in. The image is always hidden, so only the text shows.
 */
package com.application.xeropan.shop.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.views.SocialReferenceView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * One page of the shop's social references (SocialReferenceView): a research finding from
 * social_ref_research_pages, or a learner's quote (string social_ref_student_N in the learned
 * language, N from 1).
 */
@EFragment(R.layout.fragment_social_reference)
public class SocialReferenceFragment extends XFragment {

    /**
     * Zero-based page index, used as the array index in research mode and turned into a one-based
     * quote number in the other mode.
     */
    @FragmentArg
    protected int position;

    /**
     * Any value other than RESEARCH_REF, null included, takes the quote branch.
     */
    @FragmentArg
    protected SocialReferenceView.SocialReferencePagerMode mode;

    @StringArrayRes(R.array.social_ref_research_pages)
    protected String[] researchPagesText;

    @Bean
    protected ResourceManager resourceManager;

    @ViewById
    protected TextView text;

    @ViewById
    protected ImageView image;

    @AfterViews
    void init() {
        // Hidden on every page, in both modes.
        image.setVisibility(View.GONE);
        if (mode == SocialReferenceView.SocialReferencePagerMode.RESEARCH_REF) {
            // A position past the array's end leaves the layout's text unchanged instead of
            // throwing.
            if (researchPagesText != null && position < researchPagesText.length) {
                text.setText(researchPagesText[position]);
            }
        } else {
            // The quote number is one-based: position 0 asks for "social_ref_student_" with suffix
            // "1", position 2 for suffix "3".
            int quoteId = resourceManager.getStringResIdRespectingLearningLanguage(getContext(), "social_ref_student_", String.valueOf(position + 1));
            // 0 is never a valid Android resource id, so a missing quote leaves the text as the
            // layout had it.
            if (quoteId != 0) {
                text.setText(quoteId);
            }
        }
    }
}
