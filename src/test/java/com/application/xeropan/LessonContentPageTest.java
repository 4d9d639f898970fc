package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.application.xeropan.core.TestFragment;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.uielements.ContentContainer;
import com.application.xeropan.views.Content.ContentAudio;
import com.application.xeropan.views.Content.ContentVideoAudioSwitcher;
import com.application.xeropan.views.Content.ContentWebView;
import com.application.xeropan.views.YouTubePlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** A lesson's content page with a video and its audio: the switch between them, the sticky video. */
@RunWith(RobolectricTestRunner.class)
public class LessonContentPageTest extends LessonPages {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    public void theSwitchTradesTheVideoForTheAudioAndTheVideoSticksAtTheTop() {
        AppDriver.returningTrialUser();
        // As LessonManager.startLesson opens the daily lesson from the library's feed.
        Intent intent = ContentActivity_.intent(AppDriver.app()).lessonType(LessonType.DAILY).id(10)
                .title("Daily English: small talk").get();
        lesson = AppDriver.start(ContentActivity_.class, intent, 1500);
        pastTheIntro();
        assertTrue("on " + page(), page() instanceof ContentContainer);
        idle(1500);

        // The switch on top, then the audio (folded away), the video and the transcript.
        View content = page().getView();
        ViewGroup container = content.findViewById(R.id.container);
        ContentVideoAudioSwitcher switcher = (ContentVideoAudioSwitcher) container.getChildAt(0);
        ContentAudio audio = (ContentAudio) container.getChildAt(1);
        FrameLayout video = (FrameLayout) container.getChildAt(2);
        assertTrue(video.getChildAt(0) instanceof YouTubePlayer);
        assertEquals(AppDriver.app().getString(R.string.Test_video_and_text),
                ((TextView) content.findViewById(R.id.title)).getText().toString());
        int videoHeight = video.getHeight();
        assertTrue(videoHeight > 0);
        assertEquals(0, audio.getHeight());

        // The video stays in sight at the top while the transcript scrolls under it.
        ScrollView scroll = content.findViewById(R.id.scrollView);
        scroll.scrollTo(0, 10000);
        idle(200);
        int videoTop = container.getTop() + video.getTop();
        assertTrue("scrolled past the video", scroll.getScrollY() > videoTop);
        assertEquals(scroll.getScrollY(), videoTop + (int) video.getTranslationY());
        scroll.scrollTo(0, 0);
        idle(200);

        // Switched to the audio: the video folds away and the player opens.
        ScreenViews.tap(switcher.getSwitchButton());
        idle(1000);
        assertEquals(0, video.getHeight());
        assertTrue(audio.getHeight() > 0);
        assertTrue("the switch stays", switcher.getHeight() > 0);

        // And back to the video.
        ScreenViews.tap(switcher.getSwitchButton());
        idle(1000);
        assertEquals(videoHeight, video.getHeight());
        assertEquals(0, audio.getHeight());

        // Done with the content: on to the lesson's first test.
        press(R.id.doneButton);
        assertTrue("on " + page(), page() instanceof TestFragment);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedWordWithoutAnExampleReadsOnItsCard() {
        AppDriver.returningTrialUser();
        Intent intent = ContentActivity_.intent(AppDriver.app()).lessonType(LessonType.DAILY).id(10)
                .title("Daily English: small talk").get();
        lesson = AppDriver.start(ContentActivity_.class, intent, 1500);
        pastTheIntro();
        idle(1500);

        // The page's script hands the tapped word ("Lovely", which has no example) to its text view.
        ContentWebView text = contentText(page().getView());
        text.onClickExpression("13");
        idle(1000);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("lovely", ((TextView) popup.findViewById(R.id.wordWithoutDescription)).getText().toString());
        // The word and its translation read on the card (drawn enlarged), which starts at the
        // pop-up's top; they and the favourite icon are whole on the screen.
        Bitmap phone = ScreenViews.phonePicture(lesson.getWindow(), popup.getWindow(), "lesson-word-without-example");
        Rect screen = new Rect(0, 0, phone.getWidth(), phone.getHeight());
        for (int id : new int[]{R.id.wordWithoutDescription, R.id.translatedWordWithoutDescription}) {
            TextView word = popup.findViewById(id);
            Rect at = ScreenViews.onPhone(popup.getWindow(), word);
            assertTrue(word.getText() + " unreadable", word.isShown() && screen.contains(at)
                    && ScreenViews.readable(word.getCurrentTextColor(), phone.getPixel(at.centerX(), at.top)));
        }
        assertTrue(screen.contains(ScreenViews.onPhone(popup.getWindow(), popup.findViewById(R.id.favIcon))));
        assertEquals(0, ((View) popup.findViewById(R.id.card).getParent()).getTop());

        // Its favourite icon is taken by touch: the server keeps the word among the favourites.
        ScreenViews.tap(popup.findViewById(R.id.favIcon));
        idle(1000);
        ExpressionDTO word = AppDriver.await(cb -> WebServerService_.getInstance_(AppDriver.app()).getExpression(13, cb));
        assertTrue(word.isFavourite());
    }

    private static ContentWebView contentText(View view) {
        if (view instanceof ContentWebView) {
            return (ContentWebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ContentWebView found = contentText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
