/*
 * Binds an expression to the row layout in one of three modes: a null item shows a progress
 * spinner, a skeleton item shows placeholder blocks, and a real item shows its text, translation,
 * image, progress badge, label tag and controls. When wasEmptyListPrevious is true, components are
 * first hidden and then gathered as alpha fade-in animators by makeUIComponentVisible;
 * startAnimations plays them together and clears the list when they finish. init runs after the
 * views are bound, creates that list and starts the shimmer, which the real-item branch stops. The
 * tooltip overload calls the base handleTooltip before the normal bind.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.ExpressionItemTooltipListener;
import com.application.xeropan.interfaces.ExpressionListItemCallback;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.LabelDTO;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.ShimmerLoader;
import com.application.xeropan.utils.UiUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_expression_list_item)
public class ExpressionListItemView extends ExpressionListItemBaseView {

	/**
	 * The status value is appended to this prefix to look up the badge drawable by resource name.
	 */
	public static final String EXPRESSION_PROGRESS_PREFIX = "expression_progress_";
	/**
	 * Duration in milliseconds given to each fade-in animator and again to the whole set.
	 */
	private static final int FADE_IN_DURATION = 250;

	@ViewById
	RelativeLayout iconContainer;

	@ViewById
	RelativeLayout nameContainer;
	
	@ViewById
	TextView expressionTag;

	@ViewById
	ImageView progressImage;
	
	@ViewById
	protected ShimmerFrameLayout shimmerLayout;

	@ViewById
	CircularProgressView progressView;

	@ViewById
	AppCompatTextView name;

	@ViewById
	ImageView icon;

	@ViewById
    AppCompatTextView name_hun;

	@ViewById
	View topDivider;

	/**
	 * Animators gathered during one bind, played by startAnimations and cleared when the set ends.
	 */
	private List<ObjectAnimator> animations;


	/**
	 * Started in init and stopped only when a real item is bound.
	 */
	private ShimmerLoader shimmerLoader;

	/**
	 * bind sets this at position 0 and never clears it, so it stays true across later binds until
	 * setDividerVisibility changes it.
	 */
	private boolean hideTopDivider;

	public ExpressionListItemView(Context context) {
		super(context);
	}

	public ExpressionListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpressionListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The tooltip is tried only when requested and outside sample lessons, before the regular bind
	 * runs.
	 */
	public void bind(int position, ExpressionDTO item, boolean isWhiteBackground, boolean wasEmptyListPrevious, boolean showTooltipOnCreate, ExpressionItemTooltipListener tooltipListener, boolean isSampleLesson, ExpressionListItemCallback callback) {
		if (showTooltipOnCreate && !isSampleLesson) {
			handleTooltip(item, tooltipListener, position);
		}

		bind(position, item, isWhiteBackground, wasEmptyListPrevious, isSampleLesson, callback);
	}

	/**
	 * Binds as a normal lesson, with isSampleLesson false.
	 */
	public void bind(int position, ExpressionDTO item, boolean isWhiteBackground, boolean wasEmptyListPrevious, ExpressionListItemCallback callback) {
	    bind(position, item, isWhiteBackground, wasEmptyListPrevious, false, callback);
    }

	public void bind(int position, ExpressionDTO item, boolean isWhiteBackground, boolean wasEmptyListPrevious, boolean isSampleLesson, ExpressionListItemCallback callback) {
		this.isSampleLesson = isSampleLesson;
		this.callback = callback;

        // A false value leaves the root's current background as it is.
        if(isWhiteBackground) {
            root.setBackgroundColor(getResources().getColor(R.color.white));
        }

		if (position == 0) {
			hideTopDivider = true;
		}

		if (item != null) {
			this.model = item;

			if (item.isSkeleton()) {
                bindViewForLoading(position);
			} else {
				// Hiding first lets the fade-ins start from nothing.
				if (wasEmptyListPrevious) {
					hideUIComponents();
				}

                // Re-enables the controls, which bindViewForLoading may have disabled on a reused
                // view.
                root.setEnabled(true);
                playIcon.setEnabled(true);
                favouriteIcon.setEnabled(true);
                name.setBackgroundColor(getResources().getColor(R.color.white));
                name_hun.setBackgroundColor(getResources().getColor(R.color.white));

                playIcon.setImageDrawable(getResources().getDrawable(R.drawable.ux_play_icon));
                shimmerLoader.stopLoading();

				name.setText(item.getExpression());
                // The translation is parsed as HTML, so markup in it is rendered.
                name_hun.setText(Html.fromHtml(item.getTranslatedExpression()));
				bindFavIcon(item.isFavourite());

				// NONE and PASSIVE use fixed drawables; any other status is looked up by name from
				// its value. The badge is hidden for sample lessons or a null status.
				if (item.getStatus() != null && !isSampleLesson) {
					switch (item.getStatus()) {
						case NONE:
							progressImage.setImageResource(R.drawable.expression_progress_none);
							break;
						case PASSIVE:
							progressImage.setImageResource(R.drawable.expression_progress_passive_advanced);
							break;
						default:
							progressImage.setImageResource(UiUtils.getDrawableResName(getContext(), EXPRESSION_PROGRESS_PREFIX + item.getStatus().getValue()));
							break;
					}
					makeUIComponentVisible(progressImage, wasEmptyListPrevious);
				} else {
					progressImage.setVisibility(View.GONE);
				}

				if (item.getImage() != null) {
				    // The corner radius dimension is rounded to whole pixels for the image
				    // options.
				    int cornerRadius = Math.round(getResources().getDimension(R.dimen.ExpressionListItemView_corner_radius));
					UiUtils.displayImage(item.getImage().getUrl(), icon, UiUtils.createCustomImageOption(cornerRadius));
				} else {
					icon.setImageResource(R.drawable.chatbot_learned_expression);
				}

				makeUIComponentVisible(iconContainer, wasEmptyListPrevious);
				
				makeUIComponentVisible(nameContainer, wasEmptyListPrevious);

				// An id of 0 disables the favourite icon and makes it INVISIBLE, which keeps its
				// space in the row.
				if (item.getId() != 0) {
					makeUIComponentVisible(favouriteIcon, wasEmptyListPrevious);
				} else {
					favouriteIcon.setEnabled(false);
					favouriteIcon.setVisibility(View.INVISIBLE);
				}

				if(item.getAudio() != null){
                    makeUIComponentVisible(playIcon, wasEmptyListPrevious);
				} else {
					playIcon.setVisibility(View.GONE);
				}

				progressView.setIndeterminate(false);
				progressView.setVisibility(View.GONE);

				if (hideTopDivider) {
					topDivider.setVisibility(View.GONE);
				} else {
					makeUIComponentVisible(topDivider, wasEmptyListPrevious);
				}

                if (item.getLabel() != null) {
                    showExpressionTag(wasEmptyListPrevious, item.getLabel());
                } else {
                    expressionTag.setVisibility(View.GONE);
                }
			}

			// The skeleton branch adds no animators in this bind, so for skeletons this plays only
			// what the list already holds.
			if (wasEmptyListPrevious) {
				startAnimations();
			}
		} else {
            playIcon.setVisibility(View.INVISIBLE);
            iconContainer.setVisibility(View.INVISIBLE);
            nameContainer.setVisibility(View.INVISIBLE);
            favouriteIcon.setVisibility(View.INVISIBLE);
            topDivider.setVisibility(View.GONE);

            if (UiUtils.isAnimationEnabled(getContext())) {
                progressView.setIndeterminate(true);
            } else {
                progressView.setProgress(100);
                progressView.setIndeterminate(false);
            }

            progressView.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Disables root, play and favourite so the placeholder row cannot start playback or send a
     * request. The divider is hidden on the first row.
     */
    private void bindViewForLoading(int position) {
        icon.setImageResource(R.drawable.expression_loading_icon);
        name.setBackgroundColor(getResources().getColor(R.color.loadingBackground));
        name_hun.setBackgroundColor(getResources().getColor(R.color.loadingBackground));
        name.setText(getResources().getString(R.string.loadingGapForExpressionCategoryValues));
        name_hun.setText(getResources().getString(R.string.loadingGapForExpressionCategoryName));
        playIcon.setImageDrawable(getResources().getDrawable(R.drawable.ux_play_loading_icon));
        root.setEnabled(false);
        playIcon.setEnabled(false);
        favouriteIcon.setEnabled(false);
        topDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        iconContainer.setVisibility(View.VISIBLE);
        nameContainer.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        favouriteIcon.setVisibility(View.VISIBLE);
        progressView.setIndeterminate(false);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Leaves progressImage and expressionTag alone; bind sets or animates those separately.
     */
    private void hideUIComponents() {
        iconContainer.setVisibility(View.GONE);
        nameContainer.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        favouriteIcon.setVisibility(View.GONE);
       topDivider.setVisibility(View.GONE);
    }

	/**
	 * Runs after view injection, so the shimmer is visible from creation until a real item is
	 * bound.
	 */
	@AfterViews
	protected void init() {
		animations = new ArrayList<>();
		shimmerLoader = new ShimmerLoader(shimmerLayout) {

			@Override
			protected void onLoading() {

			}

			@Override
			protected void onLoaded() {

			}
		};

		shimmerLoader.startLoading();
	}

	/**
	 * When animate is true this only builds the animator and queues it without starting it or
	 * setting visibility; otherwise the view becomes visible at once.
	 */
	private void makeUIComponentVisible(View view, boolean animate) {
		if (animate) {
			ObjectAnimator a = AnimationHelper.buildAlphaFadeInAnimation(view, FADE_IN_DURATION);
			if (animations != null) {
				animations.add(a);
			}
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * NEW_ACTIVE_EXPRESSION gets the active background and any other type the passive one. A
	 * missing type or missing text hides the tag.
	 */
	private void showExpressionTag(boolean animate, LabelDTO label) {
        if (label.getType() != null && label.getLabelText() != null) {
            Drawable drawable;
            if (label.getType().equals(LabelDTO.Type.NEW_ACTIVE_EXPRESSION)) {
                drawable = getResources().getDrawable(R.drawable.new_active_expression_tag_bg);
            } else {
                drawable = getResources().getDrawable(R.drawable.new_passive_expression_tag_bg);
            }
            expressionTag.setText(label.getLabelText());
            expressionTag.setBackground(drawable);
            makeUIComponentVisible(expressionTag, animate);
        } else {
            expressionTag.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Plays all queued animators together under one duration and empties the list when they end,
	 * so the next bind starts with an empty queue.
	 */
	private void startAnimations() {
		if (animations.size() > 0) {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(animations.toArray(new ObjectAnimator[animations.size()]));
			set.setDuration(FADE_IN_DURATION);
			set.addListener(new Animator.AnimatorListener() {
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
			set.start();
		}
	}

    /**
     * Acts only once topDivider is bound, and stores the choice so later binds honour it.
     */
    public void setDividerVisibility(boolean hide) {
        if (topDivider != null) {
            hideTopDivider = hide;
            topDivider.setVisibility(hideTopDivider ? View.GONE : View.VISIBLE);
        }
    }
}
