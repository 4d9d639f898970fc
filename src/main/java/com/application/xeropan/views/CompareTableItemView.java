/*
 * Shows one row of a comparison table with a localized title and two column markers, basePipe and
 * proPipe. bind looks up the title through ResourceManager by resource name and shows or hides
 * each marker from its flag. A row absent from the base column has textContainer's end constrained
 * to proPipeContainer's start. The last row drops its divider and gets a different pro background.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.application.xeropan.R;
import com.application.xeropan.core.ResourceManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The annotation names the layout that the subclass inflates and binds into the fields below.
 */
@EViewGroup(R.layout.view_compare_table_item)
public class CompareTableItemView extends CompareTableItemBaseView {

    /**
     * Set by the subclass in init_, before any bind call.
     */
    @Bean
    ResourceManager resourceManager;

    @ViewById
    protected TextView title;
    @ViewById
    protected FrameLayout textContainer;

    @ViewById
    protected ConstraintLayout detailContainer;
    @ViewById
    protected ConstraintLayout proPipeContainer;

    @ViewById
    protected ImageView basePipe;
    @ViewById
    protected ImageView proPipe;
    @ViewById
    protected View divider;

    public CompareTableItemView(Context context) {
        super(context);
    }

    public CompareTableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompareTableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CompareTableItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(
            String stringResourceName,
            boolean isInBasePage,
            boolean isInProPage,
            boolean isAsLastItem
    ) {
        // The title check makes bind a no-op before the views are bound; the other views are used
        // without checks, on the assumption they are bound together with title.
        if (title != null) {
            // The resource name is resolved through ResourceManager with the learning language in
            // mind; an empty string is passed as the third argument.
            title.setText(resourceManager.getStringResIdRespectingLearningLanguage(getContext(), stringResourceName, ""));
            basePipe.setVisibility(isInBasePage ? VISIBLE : GONE);
            proPipe.setVisibility(isInProPage ? VISIBLE : GONE);

            if (!isInBasePage) {
                // Without the base column, the text ends where the pro column starts.
                ConstraintSet set = new ConstraintSet();
                // Cloning copies the container's current constraints, so applyTo changes only the
                // end anchor of textContainer.
                set.clone(detailContainer);
                set.connect(textContainer.getId(), ConstraintSet.END, proPipeContainer.getId(), ConstraintSet.START);
                set.applyTo(detailContainer);
            }

            // The divider is hidden and the background replaced here, but a non-last row makes no
            // change to either.
            if (isAsLastItem) {
                divider.setVisibility(GONE);
                proPipeContainer.setBackground(getResources().getDrawable(R.drawable.background_pro_compare_item_last));
            }
        }
    }
}
