/*
 * Turns HTML links in a TextView into clickable words that are translated on tap and shown in a
 * custom toast, and also translates a given word directly. Both paths go through
 * TranslateHelper.translateText, whose success or failure callback calls showCustomToast.
 * viewPagerHeight is shared state: translateWordAndShowInToast sets it, clear resets it, and
 * showCustomToast uses it to place the toast.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.application.xeropan.R;
import com.application.xeropan.core.event.TranslationEvent;
import com.application.xeropan.views.ChatTranslatedWordView;
import com.application.xeropan.views.ChatTranslatedWordView_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class ToastHelper {

    public enum SelectedTextStyle
    {
        GRAY,
        WHITE,
        BLUE
    }

    public interface TranslateSuccessCallback
    {
        void onTranslateSuccess(TranslationEvent translationEvent);
    }

    /**
     * When positive, toasts are anchored near the bottom right relative to this height; zero means
     * bottom centre.
     */
    private int viewPagerHeight = 0;
    /**
     * Only one toast is kept; showing a new one cancels the previous.
     */
    private Toast toast;

    @Bean
    TranslateHelper translateHelper;

    /**
     * Replaces one URLSpan with a ClickableSpan plus a bold style over the same range and flags;
     * the link's URL-decoded target is the text translated on tap.
     */
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, final Context context, final SelectedTextStyle selectedTextStyle, final TranslateSuccessCallback callback) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(final View view) {
                translateHelper.translateText(context, Uri.decode(span.getURL()), new TranslateHelperCallback() {
                    @Override
                    public void failure(Exception exception) {
                        exception.printStackTrace();
                        showCustomToast(context, context.getString(R.string.unsuccessful_translation));
                    }

                    @Override
                    public void success(String result) {
                        showCustomToast(context, result);

                        if (callback != null) {
                            // The optional callback receives the decoded word with its
                            // translation, only on success.
                            TranslationEvent translationEvent = new TranslationEvent(Uri.decode(span.getURL()), result);
                            callback.onTranslateSuccess(translationEvent);
                        }
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                // Link colour follows the chosen style, and links are always underlined.
                switch (selectedTextStyle) {
                    case GRAY:
                        ds.setColor(context.getResources().getColor(R.color.evaluationTextGrey1Bold));
                        break;
                    case BLUE:
                        ds.setColor(context.getResources().getColor(R.color.ux_progress_bar_secondary));
                        break;
                    case WHITE:
                        ds.setColor(context.getResources().getColor(R.color.white));
                        break;
                    default:
                        break;
                }

                ds.setUnderlineText(true);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flags);
        strBuilder.removeSpan(span);
    }

    public int setTextViewHTML(TextView text, String html, final Context context, final SelectedTextStyle selectedTextStyle) {
        return setTextViewHTML(text, html, context, selectedTextStyle, null);
    }

    @UiThread
    public void showCustomToast(final Context context, final String message) {
        ChatTranslatedWordView translatedWordView = ChatTranslatedWordView_.build(context);
        translatedWordView.bind(message);

        if (toast != null)
            toast.cancel();

        toast = new Toast(context);
        if (viewPagerHeight > 0) {
            // Example: when UiUtils reports width 1000 and height 2000 and viewPagerHeight is 600,
            // the x offset is 120 and the y offset 600 - 400 = 200.
            toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, (int) (UiUtils.getWidth(context) * 0.12), viewPagerHeight - (int) (UiUtils.getHeight(context) * 0.2));
        } else {
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 30);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(translatedWordView);
        toast.show();
    }

    public void translateWordAndShowInToast(final Context context, String word, int viewPagerHeight) {
        // Stored before translating so the toast is placed relative to this height; it stays set
        // until clear is called.
        this.viewPagerHeight = viewPagerHeight;
        translateHelper.translateText(context, word, new TranslateHelperCallback() {
            @Override
            public void failure(Exception exception) {
                exception.printStackTrace();
                showCustomToast(context, context.getString(R.string.unsuccessful_translation));
            }

            @Override
            public void success(String result) {
                showCustomToast(context, result);
            }
        });
    }

    public int setTextViewHTML(TextView text, String html, final Context context, final SelectedTextStyle selectedTextStyle, final TranslateSuccessCallback callback) {
        if (html != null) {
            CharSequence sequence = Html.fromHtml(html);
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
            // Collects every link span over the whole text before rewriting, since
            // makeLinkClickable removes each one.
            URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

            for (URLSpan span : urls) {
                makeLinkClickable(strBuilder, span, context, selectedTextStyle, callback);
            }

            text.setText(strBuilder);
            // LinkMovementMethod is what routes taps to the clickable spans.
            text.setMovementMethod(LinkMovementMethod.getInstance());
            // Returns the number of links made clickable; null HTML leaves the view untouched and
            // returns 0.
            return urls.length;
        }
        return 0;
    }

    public void clear() {
        viewPagerHeight = 0;
    }
}
