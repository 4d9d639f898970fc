/*
 * Shows one selectable interest category as an icon, a name and a badge, and passes taps on its
 * root layout to the caller's listener. bind fills the icon, name and checked state from one
 * ExpressionCategoryDTO and then sets the listener. check can be called again later to toggle the
 * look. The view fields are assigned only after the layout is inflated, so bind and its helpers
 * need an inflated instance.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.utils.UiUtils;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_interest_item)
public class InterestItemView extends RelativeLayout
{
    @ViewById ImageView icon;
    @ViewById ImageView interestItemBadge;
    @ViewById AutofitTextView name;
    @ViewById FrameLayout iconContainer;
    @ViewById ConstraintLayout root;

    public InterestItemView(Context context)
    {
        super(context);
    }

    public void bind (ExpressionCategoryDTO expressionCategoryDTO, OnClickListener onClickListener)
    {
        setInterestImage(expressionCategoryDTO);
        setInterestName(expressionCategoryDTO);
        check(expressionCategoryDTO.isChecked());
        setOnClickListenerForRoot(onClickListener);
    }

    /**
     * When selected, the badge is shown and the icon is tinted white; when unselected, the badge
     * is hidden and the icon is tinted dark. The whole change is skipped if the badge, the icon or
     * the icon drawable is missing, which is why bind calls it after setInterestImage.
     */
    public void check (boolean isSelected)
    {
        if (interestItemBadge != null
            && icon != null
            && icon.getDrawable() != null)
        {
            if (isSelected)
            {
                interestItemBadge.setVisibility(VISIBLE);
                icon.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
            }
            else
            {
                interestItemBadge.setVisibility(GONE);
                icon.getDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.ux_dark_background), PorterDuff.Mode.SRC_IN);
            }

            iconContainer.setSelected(isSelected);
        }
    }

    /**
     * The default drawable is used both when the icon name is null and when the lookup throws
     * NotFoundException. The null case is turned into that same exception so that one catch
     * handles both.
     */
    public void setInterestImage (ExpressionCategoryDTO expressionCategoryDTO)
    {
        int resourceId = R.drawable.otthon; //default image

        try
        {
            if (expressionCategoryDTO.getIcon() == null)
            {
                throw new Resources.NotFoundException();
            }

            resourceId = UiUtils.getDrawableResName(getContext(), expressionCategoryDTO.getIcon());
        }
        catch (Resources.NotFoundException e) { }

        icon.setImageResource(resourceId);
    }

    public InterestItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InterestItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * This returns the text currently shown rather than reading the DTO, so it reflects the last
     * setInterestName call.
     */
    public String getName()
    {
        return name.getText().toString();
    }

    public void setInterestName(ExpressionCategoryDTO expressionCategoryDTO)
    {
        name.setText(expressionCategoryDTO.getName());
    }

    public void setOnClickListenerForRoot (OnClickListener onClickListener)
    {
        root.setOnClickListener(onClickListener);
    }
}
