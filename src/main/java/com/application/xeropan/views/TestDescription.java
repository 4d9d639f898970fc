/*
 * Shows a test or lesson title as HTML in a text view, makes a styled anchor in it a tap target
 * that posts a ShowLessonDescriptionEvent through ServiceBus, and slides the root panel in and
 * out. The setText overloads all lead to setText(String), which needs the view fields to be bound
 * already. The isDown flag links the two animations: downAnim runs only while it is false, and
 * upAnim clears it.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.ShowLessonDescriptionEvent;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.presentation.URLSpanNoUnderline;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_test_description)
public class TestDescription extends LinearLayout {
    private int count;
    public boolean isDown;
    private MediaPlayer mediaPlayer;
    @ViewById RelativeLayout root;
    @ViewById LinearLayout line;
    @ViewById TextView autoResizeDescription;

    private LessonDTO lesson;

    public TestDescription(Context context) {
        super(context);
    }

    public TestDescription(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestDescription(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Removes the children of both containers and drops the lesson. The line field stays null
     * afterwards, so a later clear skips it.
     */
    public void clear() {
        if (line != null) {
            line.removeAllViews();
            line = null;
        }
        if (root != null) {
            root.removeAllViews();
        }

        lesson = null;
    }
    @UiThread
    public void downAnim() {
        if(!isDown){
            isDown = true;
            // Moves root from 500 pixels above its laid-out spot back into place over 200 ms.
            // Because the listener makes root visible when the animation starts, this also undoes
            // hideTestDescription.
            ObjectAnimator anim = ObjectAnimator.ofFloat(root, "translationY", -500, 0);
            anim.setDuration(200);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    root.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator arg0) {

                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }
            });
            anim.start();

        }
    }

    /**
     * Stores lesson even when it is null, then passes only the title on. For setText(test, null)
     * the overload below then does nothing, so the lesson is cleared and the old text stays.
     */
    public void setText(TestDTO test, LessonDTO lesson){
        this.lesson = lesson;
        if (test != null) {
            setText(test.getTitle(), lesson);
        }
    }

    public void setText(String line, LessonDTO lesson) {
        if (lesson != null) {
            this.lesson = lesson;
            this.setText(line);
            count = 0;
        }
    }

    public void setText(String line) {
        if (line!=null) {
            try {
                autoResizeDescription
                        .setMovementMethod(LinkMovementMethod.getInstance());

                // The empty updateDrawState stops the default link color and underline from being
                // drawn on the tappable text.
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ServiceBus.triggerEvent(new ShowLessonDescriptionEvent());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }
                };
                // Makes markup written with cursor: pointer match the pattern below. Every
                // occurrence of the word is replaced.
                line = line.replace("pointer","text");
                SpannableString ss = new SpannableString(Html.fromHtml(line));
                // Makes the link at the start of the description clickable
                Pattern pattern = Pattern.compile("<a href='#' style='color: #48B0F7; cursor: text;'>.*</a>");
                Matcher matcher = pattern.matcher(line);
                // Because .* is greedy, the match runs to the last </a> before a line break, so
                // any text between several such links joins one tap target.
                if (matcher.find()){
                    // Raw string offsets include tags, so both ends are measured on rendered text.
                    // For example, a prefix of <b>Hi</b> is 9 raw characters but 2 rendered, so
                    // the span starts at 2, and an anchor that renders as more ends it at 6.
                    int spanStart = Math.min(Html.fromHtml(line.substring(0, matcher.start())).length(), ss.length());
                    int spanEnd = Math.min(spanStart + Html.fromHtml(matcher.group()).length(), ss.length());
                    Log.d("MATCHES", "Indexes: " + spanStart + " " + spanEnd);
                    ss.setSpan(clickSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                autoResizeDescription.setText(ss, TextView.BufferType.SPANNABLE);
                autoResizeDescription
                        .setMovementMethod(LinkMovementMethod.getInstance());

                URLSpanNoUnderline.stripUnderlines(autoResizeDescription);
                autoResizeDescription.setMaxLines(2);
                autoResizeDescription.requestLayout();
            } catch (IndexOutOfBoundsException abe) {
                abe.printStackTrace();
            }
        }
    }
    @UiThread
    public void upAnim() {
        isDown = false;
        // Works like downAnim in reverse, from 0 to -500. It has no isDown guard, and root stays
        // VISIBLE, only shifted out of place.
        ObjectAnimator anim = ObjectAnimator.ofFloat(root, "translationY", 0, -500);
        anim.setDuration(200);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                root.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator arg0) {

            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
        });
        anim.start();
    }

    public TextView getTestDescription() {
        return autoResizeDescription;
    }

    /**
     * Hides root but leaves isDown unchanged, so if the panel was down, a following downAnim is
     * still skipped.
     */
    public void hideTestDescription(){
        root.setVisibility(INVISIBLE);
    }
}
