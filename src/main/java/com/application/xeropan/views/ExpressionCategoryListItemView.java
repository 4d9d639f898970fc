/*
 * Shows one expression category as a list row: an icon, a name, a learned/total counter and an
 * optional tag, with a shimmer skeleton while the data is pending. Once the child views are bound,
 * init creates the animator list and the ShimmerLoader and shows the placeholder. bind then keeps
 * the skeleton for a skeleton model or fills in the views. Views marked for fading are queued in
 * animations, and startAnimations plays them together. The list is emptied when they end.
 * pulseIcon is annotated to run on the UI thread.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.ShimmerLoader;
import com.application.xeropan.utils.UiUtils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_expression_category_list_item)
public class ExpressionCategoryListItemView extends LinearLayout {

    /**
     * Milliseconds, used both for each fade animator and for the AnimatorSet that plays them
     * together.
     */
    public final static int FADE_IN_DURATION = 300;

    private static int darkColor;
    private static int whiteColor;

    @ViewById
    ImageView icon;

    @ViewById
    FrameLayout iconContainer;

    @ViewById
    AutofitTextView name;

    @ViewById
    ImageView itemLockedIcon;

    @ViewById
    View expressionItemBadge;

    @ViewById
    TextView counterActualValue;

    @ViewById
    TextView counterMaxValue;

    @ViewById
    TextView itemTagText;

    @ViewById
    RelativeLayout itemTagContainer;

    @ViewById
    ShimmerFrameLayout shimmerLayout;

    @ViewById
    LinearLayout valuesContainer;

    @ViewById
    ImageView shimmerPlaceholder;

    @ViewById
    RelativeLayout contentRoot;

    @ViewById
    RelativeLayout root;

    /**
     * The last non-null item given to bind; it stays null until then.
     */
    private ExpressionCategoryDTO model;
    /**
     * Fade-in animators queued by makeUIComponentVisible during one bind. The end listener in
     * startAnimations clears the list so the next bind starts with an empty queue.
     */
    private List<ObjectAnimator> animations;

    // learner item skeleton loader
    private ShimmerLoader shimmerLoader;

    /**
     * Only this constructor fills the two static colours, which every instance shares.
     */
    public ExpressionCategoryListItemView(Context context) {
        super(context);
        darkColor = getResources().getColor(R.color.expressionLearnerDark);
        whiteColor = getResources().getColor(R.color.white);
    }


    /**
     * Skeleton state: the row is disabled and the tag, name and counter are removed from the
     * layout so only the shimmer shows. Nothing changes while root is still unbound.
     */
    private void bindForLoading() {
        if (root != null) {
            contentRoot.setEnabled(false);
            itemTagContainer.setVisibility(GONE);
            name.setVisibility(GONE);
            valuesContainer.setVisibility(GONE);
        }
    }

    /**
     * With fadeInAnimation the component is only queued, and nothing happens to it until
     * startAnimations runs. Without it the component is shown at once.
     */
    private void makeUIComponentVisible(View component, boolean fadeInAnimation) {
        if (fadeInAnimation) {
            ObjectAnimator animation = AnimationHelper.buildAlphaFadeInAnimation(component, FADE_IN_DURATION);
            if (animations != null) {
                animations.add(animation);
            }
        } else {
            component.setVisibility(VISIBLE);
        }
    }

    private void startAnimations() {
        // If nothing was queued, no AnimatorSet is created.
        if (animations.size() > 0) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animations.toArray(new ObjectAnimator[animations.size()]));
            animatorSet.setDuration(FADE_IN_DURATION);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animations != null) {
                        animations.clear();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * startLoading runs before the null check, so a null item leaves the shimmer running and keeps
     * the previous model.
     */
    public void bind(int pos, ExpressionCategoryDTO item, boolean singleElementAnimation) {

        shimmerLoader.startLoading();

        if (item == null) {
            return;
        }

        model = item;

        if (model.isSkeleton()) {
            bindForLoading();
        } else {

            shimmerLoader.stopLoading();
            contentRoot.setEnabled(true);

            // With singleElementAnimation the icon is hidden here. Like the name, it is then
            // queued for fading below rather than shown outright.
            if (singleElementAnimation) {
                icon.setVisibility(GONE);
            }

            name.setText(model.getName());
            counterActualValue.setText(String.valueOf(model.getUserExpressionsCount()));
            counterMaxValue.setText(getContext().getResources().getString(R.string.Ux_Expression_Learner_Category_Counter_Max_Value, String.valueOf(model.getAllExpressionsCount())));

            // The default is otthon. A null icon name throws into the same catch as a failed
            // lookup, so both cases keep the default.
            int drawableResId = R.drawable.otthon;
            try {
                if (model.getIcon() == null) {
                    throw new Resources.NotFoundException();
                }
                drawableResId = UiUtils.getDrawableResName(getContext(), model.getIcon());
            } catch (Resources.NotFoundException e) {
            }

            icon.setImageResource(drawableResId);

            // A locked category never shows a tag. Otherwise the tag fades in only when a label
            // exists, using the default tag string when the label's text is null.
            if (model.getSubscriptionState().equals(SubscriptionState.LOCKED)) {
                itemTagContainer.setVisibility(GONE);
            } else if (model.getLabel() != null) {
                itemTagText.setText((model.getLabel().getLabelText() != null) ? model.getLabel().getLabelText()
                        : getResources().getString(R.string.Ux_Expression_Learner_Item_Tag_Default_Text));

                makeUIComponentVisible(itemTagContainer, true);
            } else {
                itemTagContainer.setVisibility(GONE);
            }


            // Example: with singleElementAnimation false and a label present, the icon and name
            // become visible at once while the tag and counter fade in together over 300 ms.
            makeUIComponentVisible(icon, singleElementAnimation);
            makeUIComponentVisible(name, singleElementAnimation);

            makeUIComponentVisible(valuesContainer, true);

            startAnimations();
        }
    }


    /**
     * Runs after the child fields are bound, and it must come before any bind, because bind uses
     * both animations and shimmerLoader.
     */
    @AfterViews
    protected void init() {
        animations = new ArrayList<>();

        shimmerLoader = new ShimmerLoader(shimmerLayout) {
            @Override
            protected void onLoading() {

            }

            // The loaded state hides the static placeholder that init makes visible.
            @Override
            protected void onLoaded() {
                shimmerPlaceholder.setVisibility(GONE);
            }
        };

        shimmerPlaceholder.setVisibility(VISIBLE);
    }

    /**
     * The tag leaves the layout, but the counter only becomes INVISIBLE so it keeps its space
     * while the row waits for new data.
     */
    public void prepareToRefresh() {
        itemTagContainer.setVisibility(GONE);
        valuesContainer.setVisibility(INVISIBLE);
    }

    /**
     * Plays indicator_pulse on the icon container, and the listener clears it from the container
     * when it ends.
     */
    @UiThread
    public void pulseIcon() {
        Animation pulse = AnimationUtils.loadAnimation(getContext(), R.anim.indicator_pulse);
        iconContainer.startAnimation(pulse);
        pulse.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                iconContainer.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    public ExpressionCategoryListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionCategoryListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpressionCategoryDTO getModel() {
        return model;
    }


    /**
     * Height is measured with the width's spec, so the row is measured against its width for both
     * dimensions and comes out as tall as it is wide when that spec is exact.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
