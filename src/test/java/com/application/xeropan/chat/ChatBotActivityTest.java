package com.application.xeropan.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.chat.model.ChatBotSpeed;
import com.application.xeropan.chat.view.ChatHelpItemView;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.fragments.evaluation.ChatBotEvaluationFragment;
import com.application.xeropan.fragments.evaluation.SampleLessonEvaluationFragment;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.ux.dropdown.DropDownHelper_;
import com.application.xeropan.ux.dropdown.model.DropDownModel;
import com.application.xeropan.views.PulseLoadingView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * The chat-bot lesson (ChatBotActivity_) against the stand-in server's chat-bot: the lesson "At
 * the café" (id 14) has the goals greet, order and pay; "At the station" (id 30) is the sample
 * lesson, whose bot speaks with a system voice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ChatBotActivityTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    private ActivityController<ChatBotActivity_> screen;

    /** The screen subscribes to the app's event bus, which outlives a test: it leaves it here. */
    @After
    public void closeTheScreen() {
        if (screen != null) {
            ServiceBus.unregister(screen.get());
            screen.pause().stop().destroy();
        }
    }

    private ChatBotActivity_ start(Intent intent) {
        screen = Robolectric.buildActivity(ChatBotActivity_.class, intent).setup();
        return screen.get();
    }

    private static LessonDTO lesson(int id) {
        LessonDTO lesson = AppDriver.await(cb -> LessonManager_.getInstance_(AppDriver.app()).getLesson(id, cb));
        assertNotNull("no lesson " + id, lesson);
        return lesson;
    }

    /** Starts the lesson as LessonManager.startLesson starts a chat-bot lesson. */
    private ChatBotActivity_ startLesson(int id) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LessonManager_.getInstance_(from).startLesson(from, lesson(id), 1, null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ChatBotActivity_.class.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    private static void until(String what, BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            AppDriver.idle(50);
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    /** The texts the user sees on the screen. */
    private static List<TextView> shown(View view, List<TextView> texts) {
        if (view.getVisibility() == View.VISIBLE && view.getAlpha() > 0) {
            if (view instanceof TextView) {
                texts.add((TextView) view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    shown(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
        return texts;
    }

    private static TextView shownText(Activity activity, String text) {
        for (TextView view : shown(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (view.getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }

    private static void waitFor(Activity activity, String text) {
        for (int i = 0; i < 300 && shownText(activity, text) == null; i++) {
            AppDriver.idle(50);
        }
        if (shownText(activity, text) == null) {
            StringBuilder screen = new StringBuilder();
            for (TextView view : shown(activity.getWindow().getDecorView(), new ArrayList<>())) {
                screen.append(" | ").append(view.getText());
            }
            throw new AssertionError("\"" + text + "\" not on the screen:" + screen);
        }
    }

    private static String goals(ChatBotActivity_ chat) {
        return ((TextView) chat.findViewById(R.id.currentGoalSummary)).getText().toString();
    }

    private static void say(ChatBotActivity_ chat, String message, String reply) {
        ((EditText) chat.findViewById(R.id.messageInput)).setText(message);
        tap(chat.findViewById(R.id.sendButton));
        waitFor(chat, reply);
    }

    /** The teach-bot intro page, then the bot's onboarding, which the user answers with its two offered replies. */
    private static void throughTheIntro(ChatBotActivity_ chat) {
        waitFor(chat, chat.getString(R.string.startScreen_start));
        tap(chat.findViewById(R.id.uxButtonRoot));
        ChatHelpItemView offered = chat.findViewById(R.id.onBoardingCta);
        for (int reply : new int[]{R.string.ChatMessage_Onboarding_cta1, R.string.ChatMessage_Onboarding_cta2}) {
            String text = chat.getString(reply);
            until("the offered reply " + text, () -> offered.getText().equals(text) && offered.getAlpha() == 1f);
            tap(offered.findViewById(R.id.helpSendButton));
        }
    }

    /**
     * A tap on a view that the screen shows, once the screen has laid out its last change and its
     * loading overlay (shown at least 1.5 s, then faded out) no longer covers it.
     */
    private static void tap(View view) {
        AppDriver.idle(100);
        ViewGroup decor = (ViewGroup) view.getRootView();
        until("the loading's end", () -> !(decor.getChildAt(decor.getChildCount() - 1) instanceof PulseLoadingView));
        ScreenViews.tap(view);
        AppDriver.idle(100);
    }

    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    /** The text's colour against the picture's colour at its top middle, where no letter is. */
    private static void assertReadable(TextView text, Bitmap picture) {
        int[] at = new int[2];
        text.getLocationInWindow(at);
        assertTrue(text.getText() + " unreadable", ScreenViews.readable(text.getCurrentTextColor(), picture.getPixel(at[0] + text.getWidth() / 2, at[1])));
    }

    /** The learner's own message of that text in the chat. */
    private static TextView ownMessage(ChatBotActivity_ chat, String text) {
        for (TextView view : shown(chat.getWindow().getDecorView(), new ArrayList<>())) {
            if (view.getId() == R.id.messageText && view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no message " + text);
    }

    private static <T extends Fragment> T shownFragment(ChatBotActivity_ chat, Class<T> type) {
        for (Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChatBotLessonRunsFromItsStartToTheEvaluation() {
        AppDriver.returningTrialUser();
        ChatBotActivity_ chat = startLesson(14);
        assertEquals("At the café", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        throughTheIntro(chat);
        waitFor(chat, "Hi, I am Anna. Take a seat!");
        assertEquals("0/3 goals reached", goals(chat));

        say(chat, "Hello!", "Welcome to our café");
        // The learner's own message sits at the right, the bot's reply at the left, both in sight
        // at once, and each reads on its bubble.
        TextView mine = ownMessage(chat, "Hello!");
        TextView reply = shownText(chat, "Welcome to our café");
        View list = chat.findViewById(R.id.recyclerView);
        Bitmap picture = ScreenViews.picture(mine, "chat-bot-own-message");
        assertTrue(ScreenViews.shownWithin(list, mine) && ScreenViews.shownWithin(list, reply));
        assertTrue(left(mine) > list.getWidth() / 2 && left(reply) < list.getWidth() / 2);
        assertReadable(mine, picture);
        assertReadable(reply, picture);
        // The bot's cloud voice: the speech server's audio is played.
        until("the bot's voice", () -> ShadowLog.getLogsForTag("TTS_").stream().anyMatch(log -> log.msg.startsWith("playing ")));
        say(chat, "A coffee, please.", "Coming right up");
        say(chat, "Can I have the bill, please?", "That will be four euros");
        assertEquals("3/3 goals reached", goals(chat));

        // All goals reached: the bot closes the talk, readable on its bubble, and Finish evaluates the lesson.
        waitFor(chat, chat.getString(R.string.ChatMessage_CloseMessage_Cta_Finish));
        TextView close = shownText(chat, "You reached all the goals. Well done!");
        assertReadable(close, ScreenViews.picture(close, "chat-bot-close-message"));
        assertTrue("Retry and Finish side by side", chat.findViewById(R.id.cta2).getLeft() > 0);
        tap(chat.findViewById(R.id.cta2));
        until("the evaluation", () -> shownFragment(chat, ChatBotEvaluationFragment.class) != null);
        waitFor(chat, "+30 XP");
        // No next lesson is offered: one button with its word, and no empty second one under it.
        View done = shownFragment(chat, ChatBotEvaluationFragment.class).getView().findViewById(R.id.doneButton);
        ScreenViews.picture(done, "chat-bot-evaluation");
        assertTrue(done.findViewById(R.id.button).isShown());
        assertFalse("an empty second button", done.findViewById(R.id.secondaryButton).isShown());
        assertEquals("the server keeps the lesson's stars", 3, lesson(14).getBestResult());
    }

    @Test
    public void theBotCorrectsHelpsAndTranslates() {
        AppDriver.returningTrialUser();
        // The user's interface language is Hungarian; the lesson teaches English.
        AppDriver.app().changeLocale("hu");
        AppDriver.app().getSettings().setTeachbotLessonIntroShown(true);
        AppDriver.app().getSettings().setChatBotOnboardingDone(true);
        ChatBotActivity_ chat = startLesson(14);
        waitFor(chat, "Hi, I am Anna. Take a seat!");

        // A sentence that reaches no goal gets the bot's request to say it another way: goals
        // match whole words, so the "hi" in "this" greets nobody.
        say(chat, "I like this place.", "Sorry, I did not get that.");
        assertEquals("0/3 goals reached", goals(chat));

        // The model answer offers a sentence for each goal still open; tapping one sends it.
        tap(chat.findViewById(R.id.modelAnswerText));
        waitFor(chat, "A coffee, please.");
        waitFor(chat, "Can I have the bill, please?");
        ChatHelpItemView greeting = (ChatHelpItemView) shownText(chat, "Hello!").getParent().getParent();
        tap(greeting.findViewById(R.id.helpSendButton));
        waitFor(chat, "Welcome to our café");
        assertEquals("1/3 goals reached", goals(chat));

        // The bot's words of the lesson can be tapped for their translation.
        TextView reply = shownText(chat, "Would you like a coffee or some water?");
        ClickableSpan[] words = ((Spanned) reply.getText()).getSpans(0, reply.getText().length(), ClickableSpan.class);
        assertEquals(2, words.length);
        words[0].onClick(reply);
        until("the translation", () -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        assertEquals("kávé", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.translatedWord)).getText().toString());
        // The tapped word counts among the words learned in the lesson.
        until("the learned word", () -> !chat.chatBotManager.getLearnedExpressions().isEmpty());
        assertEquals("coffee", chat.chatBotManager.getLearnedExpressions().get(0).getExpression());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMenusSpeedReadsOnItsCardAndSavesTheChosenSpeed() {
        AppDriver.returningTrialUser();
        AppDriver.app().getSettings().setTeachbotLessonIntroShown(true);
        AppDriver.app().getSettings().setChatBotOnboardingDone(true);
        ChatBotActivity_ chat = startLesson(14);
        waitFor(chat, "Hi, I am Anna. Take a seat!");
        tap(chat.findViewById(R.id.more));
        ListPopupWindow menu = ReflectionHelpers.getField(DropDownHelper_.getInstance_(chat), "listPopupWindow");
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((DropDownModel) items.getItem(i)).getStringResId() == R.string.ChatBotActivity_DropDown_speed) {
                menu.performItemClick(i);
            }
        }
        AppDriver.idle(300);

        // The speeds read on the pop-up's own card over the chat, the current one's check stands
        // out from the others', Save whole on the screen.
        Dialog speeds = ShadowDialog.getLatestDialog();
        Bitmap phone = ScreenViews.phonePicture(chat.getWindow(), speeds.getWindow(), "chat-bot-speed");
        int[] rows = {R.id.slowRow, R.id.midRow, R.id.quickRow, R.id.veryQuickRow};
        int current = chat.chatBotManager.getChatBotSpeakSpeed().ordinal();
        int checked = ScreenViews.behind(phone, speeds.getWindow(), speeds.findViewById(rows[current]).findViewById(R.id.check));
        for (int i = 0; i < rows.length; i++) {
            TextView name = speeds.findViewById(rows[i]).findViewById(R.id.name);
            assertTrue(name.getText() + " unreadable", ScreenViews.readable(name.getCurrentTextColor(), ScreenViews.behind(phone, speeds.getWindow(), name)));
            int check = ScreenViews.behind(phone, speeds.getWindow(), speeds.findViewById(rows[i]).findViewById(R.id.check));
            assertEquals(i == current, check == checked);
        }
        View save = speeds.findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot);
        assertTrue(new Rect(0, 0, phone.getWidth(), phone.getHeight()).contains(ScreenViews.onPhone(speeds.getWindow(), save)));
        tap(speeds.findViewById(R.id.quickRow));
        tap(save);
        assertFalse(speeds.isShowing());
        assertEquals(ChatBotSpeed.QUICK, chat.chatBotManager.getChatBotSpeakSpeed());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMenuButtonShowsAndTheBotsLessonWordsReadOnTheirBubble() {
        AppDriver.returningTrialUser();
        AppDriver.app().getSettings().setTeachbotLessonIntroShown(true);
        AppDriver.app().getSettings().setChatBotOnboardingDone(true);
        ChatBotActivity_ chat = startLesson(14);
        waitFor(chat, "Hi, I am Anna. Take a seat!");
        say(chat, "Hello!", "Would you like a coffee or some water?");
        TextView reply = shownText(chat, "Would you like a coffee or some water?");
        Bitmap picture = ScreenViews.picture(reply, "chat-bot-menu-and-words");

        // The lesson's words ("coffee", "water") read on the bot's bubble in the colour they are drawn in.
        ClickableSpan word = ((Spanned) reply.getText()).getSpans(0, reply.getText().length(), ClickableSpan.class)[0];
        android.text.TextPaint paint = new android.text.TextPaint();
        word.updateDrawState(paint);
        assertTrue("the lesson's words unreadable", ScreenViews.readable(paint.getColor(), ScreenViews.behind(picture, reply)));

        // The menu button at the top right shows a mark that stands out from the title bar's white, and opens the menu.
        View more = chat.findViewById(R.id.more);
        int[] at = new int[2];
        more.getLocationInWindow(at);
        boolean drawn = false;
        for (int x = at[0]; x < at[0] + more.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + more.getHeight(); y++) {
                drawn |= ScreenViews.readable(picture.getPixel(x, y), android.graphics.Color.WHITE);
            }
        }
        assertTrue("the menu button shows nothing", drawn);
        // The back button at the top left reads 3:1 or better on the white bar.
        View back = chat.findViewById(R.id.backButton);
        back.getLocationInWindow(at);
        int bar = picture.getPixel(at[0] + 2, at[1] + back.getHeight() / 2);
        assertTrue("the back button is lost on the white bar", back.isShown() && bar == android.graphics.Color.WHITE
                && ScreenViews.contrast(picture.getPixel(at[0] + back.getWidth() / 2, at[1] + back.getHeight() / 2), bar) >= 3);
        tap(more);
        ListPopupWindow menu = ReflectionHelpers.getField(DropDownHelper_.getInstance_(chat), "listPopupWindow");
        assertTrue(menu.isShowing());
        // Back (the menu closed) asks whether to leave: for the trial user, whose learning time runs, that it is paused.
        menu.dismiss();
        tap(back);
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave != null && leave.isShowing() && ScreenViews.texts(leave.getWindow().getDecorView()).contains(chat.getString(R.string.ContentActivity_TimerPopup_Title)));
    }

    @Test
    public void aSampleChatBotLessonEndsInTheSampleEvaluation() {
        // The device's speech engine has English.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        // As the splash screen opens a sample chat-bot lesson from a link, for someone without an account.
        Intent intent = new Intent(AppDriver.app(), ChatBotActivity_.class)
                .setAction("com.application.xeropan.VIEW_SAMPLE_TEACHBOT_TEST")
                .putExtra("sample_test_id", 30)
                .putExtra("sample_test_language_code", "en");
        ChatBotActivity_ chat = start(intent);
        throughTheIntro(chat);
        waitFor(chat, "Hello, I am Tom. How can I help you?");
        TextToSpeech engine = ReflectionHelpers.getField(ReflectionHelpers.getField(chat, "mAndroidTTS"), "textToSpeech");
        Shadows.shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        say(chat, "Good morning!", "Where are you travelling today?");
        // The bot's system voice speaks through Android's text-to-speech.
        until("the bot's voice", () -> String.valueOf(Shadows.shadowOf(engine).getLastSpokenText()).contains("Where are you travelling today?"));
        say(chat, "One ticket to the airport.", "The train leaves at nine.");
        say(chat, "Thank you!", "Have a good trip!");

        waitFor(chat, chat.getString(R.string.ChatMessage_CloseMessage_Cta_Finish));
        tap(chat.findViewById(R.id.cta2));
        until("the sample evaluation", () -> shownFragment(chat, SampleLessonEvaluationFragment.class) != null);
        waitFor(chat, chat.getString(R.string.sample_teachbot_lesson_reached_goal));
        assertFalse("a sample lesson leaves the settings as they were", AppDriver.app().getSettings().isChatBotOnboardingDone());
    }
}
