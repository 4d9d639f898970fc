/*
 * Shows two swipeable pagers of reference pages, one with student pages and one with research
 * pages, each with a scrolling indicator, plus a support email line whose linked text posts a
 * SendEmailEvent. init() runs once the child views exist and only creates the page-change
 * listeners. bind() must come after it, because it builds the adapters and attaches those
 * listeners. Each page selection is reported to analytics with a one-based page label.
 * resetPagersPosition rewinds both pagers, and dispose releases the adapters and detaches the
 * listeners.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.R;
import com.application.xeropan.adapters.AutoSwipeViewPagerAdapter;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.SendEmailEvent;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.shop.view.SocialReferenceFragment;
import com.application.xeropan.shop.view.SocialReferenceFragment_;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

@EViewGroup(R.layout.view_social_reference)
public class SocialReferenceView extends FrameLayout {

    /**
     * Fixed page counts: bind creates exactly this many fragments per pager, positions 0 to count
     * minus one.
     */
    private static final int STUDENT_REF_PAGES = 3;
    private static final int RESEARCH_REF_PAGES = 6;

    public enum SocialReferencePagerMode {
        STUDENT_REF,
        RESEARCH_REF
    }

    @ViewById protected WrapAutoSwipeViewPager studentsPager;
    @ViewById protected ScrollingPagerIndicator studentsIndicator;

    @ViewById protected WrapAutoSwipeViewPager sciencePager;
    @ViewById protected ScrollingPagerIndicator scienceIndicator;

    @ViewById TextView socialReferenceSupportEmail;

    protected AutoSwipeViewPagerAdapter<SocialReferenceFragment> studentsAdapter;
    protected AutoSwipeViewPagerAdapter<SocialReferenceFragment> scienceAdapter;
    private ViewPager.OnPageChangeListener studentRefOnPageChangeListener;
    private ViewPager.OnPageChangeListener researchRefOnPageChangeListener;

    public SocialReferenceView(Context context) {
        super(context);
    }

    public SocialReferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialReferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SocialReferenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews protected void init() {
        // Auto swipe is turned off on both pagers, so pages change only through user swipes or
        // setCurrentItem.
        sciencePager.disableAutoSwipe();
        studentsPager.disableAutoSwipe();

        // The listener is only created here and is attached later by bind, so swipes are not
        // tracked before bind runs.
        studentRefOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                try {
                    // ViewPager positions start at zero, so the label is one-based. Selecting the
                    // third student page sends the label "3". Any failure while tracking is
                    // printed and swallowed, so analytics never breaks paging.
                    AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.SOCIAL_REF_STUDENT_REF_SWIPED.setLabel(String.valueOf(i + 1)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        };

        researchRefOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                try {
                    // Same one-based labelling as the student pager: the last research page,
                    // position 5, is reported as "6".
                    AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.SOCIAL_REF_RESEARCH_REF_SWIPED.setLabel(String.valueOf(i + 1)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        };
    }

    /**
     * Requires init() to have run: the page-change listeners added at the end are created there.
     * Each call builds fresh adapters on the given FragmentManager.
     */
    public void bind(FragmentManager fragmentManager) {
        studentsAdapter = new AutoSwipeViewPagerAdapter<>(fragmentManager);
        scienceAdapter = new AutoSwipeViewPagerAdapter<>(fragmentManager);

        for (int i = 0; i < STUDENT_REF_PAGES; ++i) {
            // Each fragment gets its zero-based position and the pager mode, which together tell
            // it which reference page to show.
            SocialReferenceFragment fragment = SocialReferenceFragment_.builder()
                    .position(i)
                    .mode(SocialReferencePagerMode.STUDENT_REF)
                    .build();
            studentsAdapter.addItem(fragment);
        }

        for (int i = 0; i < RESEARCH_REF_PAGES; ++i) {
            SocialReferenceFragment fragment = SocialReferenceFragment_.builder()
                    .position(i)
                    .mode(SocialReferencePagerMode.RESEARCH_REF)
                    .build();
            scienceAdapter.addItem(fragment);
        }

        studentsPager.setAdapter(studentsAdapter);
        sciencePager.setAdapter(scienceAdapter);

        // The offscreen limit equals the page count (3 and 6), so every page stays attached on
        // either side and swiping back and forth does not recreate fragments.
        studentsPager.setOffscreenPageLimit(studentsAdapter.getCount());
        sciencePager.setOffscreenPageLimit(scienceAdapter.getCount());

        // Indicators are attached after setAdapter, so they pick up the adapters' page counts.
        studentsIndicator.attachToPager(studentsPager);
        scienceIndicator.attachToPager(sciencePager);

        setPageChangeListeners();
        bindSupportEmail();
    }

    private void bindSupportEmail() {
        // The displayed text and the clickable target both come from the same string resource.
        Spannable email = adjustClickableText(getResources().getString(R.string.social_ref_support_email));

        if (email != null) {
            socialReferenceSupportEmail.setText(email);
            socialReferenceSupportEmail.setMovementMethod(LinkMovementMethod.getInstance());
            socialReferenceSupportEmail.setHighlightColor(Color.TRANSPARENT);
        }
    }

    private Spannable adjustClickableText(String text) {
        // A null or empty text yields null, and bindSupportEmail then leaves the TextView
        // untouched.
        if (text != null && !text.isEmpty()) {
            SpannableString coloredSpannable = new SpannableString(text);
            String targetString = getResources().getString(R.string.social_ref_support_email);
            // A null start means the target was not found; the text is still returned, just
            // without a clickable span.
            Integer start = com.application.xeropan.utils.UiUtils.findTargetTextStartIndexForSpannable(targetString, text);

            if (start != null) {
                // The span covers exactly the target's characters, from start to start plus its
                // length, and a click on it triggers a SendEmailEvent through the ServiceBus.
                UiUtils.adjustClickableText(coloredSpannable, start, start + targetString.length(),
                        getContext(), R.color.white, true,
                        () -> ServiceBus.triggerEvent(new SendEmailEvent()));
            }

            return coloredSpannable;
        }

        return null;
    }

    private void setPageChangeListeners() {
        if (studentsPager !=null) {
            // The null checks let this run even if a pager view was not found in the layout.
            studentsPager.addOnPageChangeListener(studentRefOnPageChangeListener);
        }

        if (sciencePager != null) {
            sciencePager.addOnPageChangeListener(researchRefOnPageChangeListener);
        }
    }

    /**
     * Moves both pagers back to their first page, position 0; this fires onPageSelected on the
     * listeners only if the page actually changes.
     */
    public void resetPagersPosition() {
        if (studentsPager != null) {
            studentsPager.setCurrentItem(0);
        }

        if (sciencePager != null) {
            sciencePager.setCurrentItem(0);
        }
    }

    /**
     * Each adapter is disposed and then nulled, so calling dispose again skips work already done.
     * An IndexOutOfBoundsException raised by any step ends the remaining cleanup without being
     * reported.
     */
    public void dispose() {
        try {
            if (studentsAdapter != null) {
                studentsAdapter.dispose();
                studentsAdapter = null;
            }

            if (scienceAdapter != null) {
                scienceAdapter.dispose();
                scienceAdapter = null;
            }

            // A listener is removed only when both the pager and the listener exist; nulling the
            // listener keeps a repeated dispose from entering this block again.
            if (studentsPager != null && studentRefOnPageChangeListener != null) {
                studentsPager.removeOnPageChangeListener(studentRefOnPageChangeListener);
                studentRefOnPageChangeListener = null;
                sciencePager.clear();
            }

            if (sciencePager != null && researchRefOnPageChangeListener != null) {
                sciencePager.removeOnPageChangeListener(researchRefOnPageChangeListener);
                researchRefOnPageChangeListener = null;
                studentsPager.clear();
            }
        } catch (IndexOutOfBoundsException e) {

        }
    }
}
