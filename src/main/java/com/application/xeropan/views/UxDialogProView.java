/*
 * Fills a dialog header view from a UxDialogProVM by choosing the icon first, then setting the
 * title and subtitle. The icon comes from a drawable resource, from a remote image shown in the
 * round icon, or is hidden, and each choice also adjusts the title's top padding. When the title
 * contains the key text from resources, those characters are drawn as a crown image through
 * setTitle and adjustImageSpan. The view fields are assigned by the generated subclass after
 * inflation, so bind needs an inflated instance. The icon branch must run before the title,
 * because it sets isPurchaseCancelPopup, which decides whether the crown span is applied.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.UxDialogProVM;
import com.application.xeropan.utils.ShopTitleCenteredImageSpan;
import com.application.xeropan.utils.UiUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@EViewGroup(R.layout.view_ux_dialog_pro)
public class UxDialogProView extends RelativeLayout {

    /**
     * These four views are assigned by id in the generated subclass's onViewChanged and stay null
     * until the layout has been inflated.
     */
    @ViewById
    protected ImageView icon;

    @ViewById
    protected CircleImageView roundIcon;

    @ViewById
    protected TextView title;

    @ViewById
    protected TextView subTitle;

    /**
     * Set to true in bind only when the icon resource is the crown drawable, and nothing resets
     * it, so later binds on the same instance also skip the title span.
     */
    private boolean isPurchaseCancelPopup;
    private boolean showCrownIcon = true;

    public UxDialogProView(Context context) {
        super(context);
    }

    public UxDialogProView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UxDialogProView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UxDialogProView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Puts the crown drawable over the characters start..end. Its bounds must be set explicitly or
     * the span draws at zero size.
     */
    private void adjustImageSpan(Spannable spannable, int start, int end) {
        Drawable drawable = getResources().getDrawable(R.drawable.crown_with_pro_hint);
        // The dimensions are rounded to whole pixels because setBounds takes ints.
        int labelHeight = Math.round(getResources().getDimension(R.dimen.pro_popup_hint_label_height));
        drawable.setBounds(0, 0, Math.round(getResources().getDimension(R.dimen.pro_popup_hint_label_width)), labelHeight );
        ShopTitleCenteredImageSpan span = new ShopTitleCenteredImageSpan(drawable);
        // The span is built even when spannable is null, but it is only attached when there is
        // text to attach it to.
        if (spannable != null) {
            // INCLUSIVE_EXCLUSIVE means text inserted at start joins the image span, while text
            // inserted at end does not.
            spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private void setTitle(String titleText) {
        if (title != null) {
            // The key is passed to findTargetTextStartIndex, which compiles it as a regular
            // expression, so any regex metacharacters in the resource string change what matches.
            String targetText = getResources().getString(R.string.pro_span_image_key);
            int startIndex = findTargetTextStartIndex(titleText, targetText);
            // If the key "PRO" is found at index 3, endIndex is 3 + 3 = 6 and the crown covers
            // characters 3 to 5. When there is no match, endIndex is meaningless, so the check
            // below skips the span.
            int endIndex = targetText.length() + startIndex;
            SpannableString spannableString = new SpannableString(titleText);

            if (startIndex > -1) {
                adjustImageSpan(spannableString, startIndex, endIndex);
            }

            title.setText(spannableString);
            // The link movement method makes spans in the title respond to touch, and the
            // transparent highlight keeps a tap from tinting the text.
            title.setMovementMethod(LinkMovementMethod.getInstance());
            title.setHighlightColor(Color.TRANSPARENT);
        }
    }

    /**
     * Used for the crown-icon popup: it narrows the icon by changing its existing LayoutParams
     * width and moves the title down with a dedicated top padding, keeping the other three
     * paddings.
     */
    private void customizeViewForPurchaseCancel() {
        showCrownIcon = false;
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.width = Math.round(getResources().getDimension(R.dimen.try_pro_popup_icon_width));

        title.setPadding(title.getPaddingLeft(),
                Math.round(getResources().getDimension(R.dimen.try_pro_popup_title_top_padding)),
                title.getPaddingRight(),
                title.getPaddingBottom());
    }

    /**
     * GONE frees the icon's layout space, so the title gets a different top padding for the layout
     * without an icon.
     */
    private void hideIcon() {
        showCrownIcon = false;
        icon.setVisibility(View.GONE);

        title.setPadding(title.getPaddingLeft(),
                Math.round(getResources().getDimension(R.dimen.pro_popup_title_top_padding_without_icon)),
                title.getPaddingRight(),
                title.getPaddingBottom());
    }

    public void bind(UxDialogProVM vm) {
        Boolean hasImagePath = vm.getImageUrl() != null;
        // -1 means the model has no icon resource. A resource icon takes precedence over an image
        // URL, and with neither the icon is hidden.
        if (vm.getIconRes() != -1) {
            Drawable iconDrawable = getResources().getDrawable(vm.getIconRes());
            if (vm.getIconRes() == R.drawable.crown_with_pro_hint) {
                isPurchaseCancelPopup = true;
                customizeViewForPurchaseCancel();
            }
            icon.setImageDrawable(iconDrawable);
        } else if (hasImagePath) {
            // INVISIBLE, unlike GONE in hideIcon, keeps the square icon's space while the round
            // icon shows the downloaded image.
            icon.setVisibility(View.INVISIBLE);
            roundIcon.setVisibility(View.VISIBLE);
            loadIconFromUrl(vm.getImageUrl(), roundIcon);
        } else {
            hideIcon();
        }

        // A null title or subtitle falls back to a default string resource. An empty string is
        // kept as it is.
        String titleText = vm.getTitle() != null ? vm.getTitle() : getResources().getString(R.string.pro_popup_favourites_title);
        if (isPurchaseCancelPopup) {
            title.setText(titleText);
        } else {
            setTitle(titleText);
        }

        String subtitleText = vm.getSubTitle() != null ? vm.getSubTitle() : getResources().getString(R.string.pro_popup_subtitle);
        subTitle.setText(subtitleText);

    }

    /**
     * Returns the index of the first match of targetString, treated as a regex, inside
     * customAnswer, or -1 if there is none. For example, "PRO" in "Go PRO now" gives 3.
     */
    public int findTargetTextStartIndex(String customAnswer, String targetString) {
        int startIndex = -1;
        Pattern pattern = Pattern.compile(targetString);
        Matcher matcher = pattern.matcher(customAnswer);
        if (matcher.find()) {
            Log.d("MATCHER-->", "Target String Found");
            startIndex = matcher.start();
        } else {
            Log.d("MATCHER-->", "Target String Not Found");
        }
        return startIndex;
    }

    /**
     * Loads the image with UiUtils using the PROFILE option. A failed or cancelled load shows the
     * silhouette drawable, and the start and complete callbacks do nothing.
     */
    private void loadIconFromUrl(String imageUrl, ImageView icon){
        UiUtils.displayImage(imageUrl, icon, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Any exception from setting the fallback is printed rather than thrown out of the
                // loader's callback.
                try {
                    setFallbackImage(icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                try {
                    setFallbackImage(icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, UiUtils.ImageOption.PROFILE );
    }

    private void setFallbackImage(ImageView icon) {
        Drawable iconDrawable = getResources().getDrawable(R.drawable.profil_siluett);
        icon.setImageDrawable(iconDrawable);
    }
}
