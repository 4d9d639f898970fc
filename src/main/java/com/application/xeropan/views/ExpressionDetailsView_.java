/*
 * Extends ExpressionDetailsView so that it inflates the view_word_info_bar layout into itself,
 * binds the inherited child-view fields, fills the service fields and moves several inherited
 * methods onto the UI thread or a background thread. Each constructor calls init_, which registers
 * this view with its own OnViewChangedNotifier and obtains the service instances. Later,
 * onFinishInflate inflates the layout once and fires that notifier, so onViewChanged looks up
 * every child and attaches two click handlers. The static build methods construct an instance and
 * call onFinishInflate right away, so the children exist before the instance is returned.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpressionDetailsView_
    extends ExpressionDetailsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so that the layout is inflated and the children bound at most once,
     * even when both a build method and the framework call it.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Notifier owned by this instance: init_ registers this view with it and onFinishInflate fires
     * it after inflating, so only this view's listener runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpressionDetailsView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created in code is not inflated from XML, so onFinishInflate is called here directly;
     * when this returns, the child fields are already set.
     */
    public static ExpressionDetailsView build(Context context) {
        ExpressionDetailsView_ instance = new ExpressionDetailsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Puts this instance's notifier in place so that the static register call below attaches
        // to it, then restores whatever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The service fields are set in the constructor, before any inflation, so onViewChanged
        // and every later call can rely on them.
        app = XeropanApplication_.getInstance();
        salesFlowManager = SalesFlowManager_.getInstance_(getContext());
        audioManager = XAudioManager_.getInstance_(getContext());
        webServerService = WebServerService_.getInstance_(getContext());
        notificationHelper = NotificationHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // This view is passed as the parent, so the layout's children become children of this
            // view and findViewById on this view can find them.
            inflate(getContext(), R.layout.view_word_info_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass callback runs on every call, including repeated calls where nothing new
        // was inflated.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the layout lacks that id; of these fields, only favIcon and
        // translatedWord are null-checked here before use.
        root = hasViews.internalFindViewById(R.id.root);
        card = hasViews.internalFindViewById(R.id.card);
        word = hasViews.internalFindViewById(R.id.word);
        translatedWord = hasViews.internalFindViewById(R.id.translatedWord);
        wordWithoutDescription = hasViews.internalFindViewById(R.id.wordWithoutDescription);
        translatedWordWithoutDescription = hasViews.internalFindViewById(R.id.translatedWordWithoutDescription);
        exampleSentence = hasViews.internalFindViewById(R.id.exampleSentence);
        exampleSentenceTranslation = hasViews.internalFindViewById(R.id.exampleSentenceTranslation);
        playAudio = hasViews.internalFindViewById(R.id.playAudio);
        favIcon = hasViews.internalFindViewById(R.id.favIcon);
        separator = hasViews.internalFindViewById(R.id.separator);
        headerImage = hasViews.internalFindViewById(R.id.headerImage);
        loadingView = hasViews.internalFindViewById(R.id.loadingView);
        informationContainer = hasViews.internalFindViewById(R.id.informationContainer);
        informationContainerWithoutDescription = hasViews.internalFindViewById(R.id.informationContainerWithoutDescription);
        referenceContainer = hasViews.internalFindViewById(R.id.referenceContainer);
        referenceText = hasViews.internalFindViewById(R.id.referenceText);
        headerImageContainer = hasViews.internalFindViewById(R.id.headerImageContainer);
        close = hasViews.internalFindViewById(R.id.close);
        wordsContainer = hasViews.internalFindViewById(R.id.wordsContainer);
        advertisementProgressBar = hasViews.internalFindViewById(R.id.advertisementProgressBar);
        cardContainer = hasViews.internalFindViewById(R.id.cardContainer);
        fallbackAdvertisement = hasViews.internalFindViewById(R.id.fallbackAdvertisement);
        advertisementHint = hasViews.internalFindViewById(R.id.advertisementHint);
        cardBottom = hasViews.internalFindViewById(R.id.cardBottom);
        fallbackAdTitle = hasViews.internalFindViewById(R.id.fallbackAdTitle);
        fallbackAdMessage = hasViews.internalFindViewById(R.id.fallbackAdMessage);
        loadingBackground = hasViews.internalFindViewById(R.id.loadingBackground);
        wordCardTop = hasViews.internalFindViewById(R.id.wordCardTop);
        // Listeners are attached only when the view exists, and they forward taps to the inherited
        // pressFavIcon and translatedWordClick handlers.
        if (favIcon!= null) {
            favIcon.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    pressFavIcon();
                }

            });
        }
        if (translatedWord!= null) {
            translatedWord.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    translatedWordClick();
                }

            });
        }
    }

    @Override
    public void playExpression(final SimpleSuccessCallback callback, final boolean shortAudio) {
        // Hands the inherited playback to UiThreadExecutor with no delay, so this may be called
        // from any thread; the call returns without waiting for playback to begin.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ExpressionDetailsView_.super.playExpression(callback, shortAudio);
            }
        }
        , 0);
    }

    @Override
    public void playExpression(final SimpleSuccessCallback callback) {
        // This overload, which takes only a callback, is routed to the UI thread in the same way
        // as the two-argument version.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ExpressionDetailsView_.super.playExpression(callback);
            }
        }
        , 0);
    }

    /**
     * Same as the one-argument build, but passes the XML attributes on to the constructor.
     */
    public static ExpressionDetailsView build(Context context, AttributeSet attrs) {
        ExpressionDetailsView_ instance = new ExpressionDetailsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void playExpression() {
        // The no-argument playback is also posted to the UI thread rather than run on the caller's
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ExpressionDetailsView_.super.playExpression();
            }
        }
        , 0);
    }

    /**
     * Like every constructor here, it ends with init_, so services and listener registration are
     * in place before onFinishInflate.
     */
    public ExpressionDetailsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ExpressionDetailsView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ExpressionDetailsView_ instance = new ExpressionDetailsView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public ExpressionDetailsView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void loadImage() {
        // Image loading touches widgets, so the inherited call is posted to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ExpressionDetailsView_.super.loadImage();
            }
        }
        , 0);
    }

    @Override
    protected void setFavouriteExpression() {
        // Runs the inherited favourite update as a background task with an empty id, no delay and
        // an empty serial, so it does not block the caller and finishes after this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    ExpressionDetailsView_.super.setFavouriteExpression();
                } catch (Throwable e) {
                    // No caller is left to receive an exception from the background thread, so any
                    // failure is passed to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setPlayState() {
        // Switching the play indicator changes widgets, so the inherited call is posted to the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ExpressionDetailsView_.super.setPlayState();
            }
        }
        , 0);
    }

    @Override
    public void setStopState() {
        // The stop-state change is posted to the UI thread in the same way as setPlayState.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ExpressionDetailsView_.super.setStopState();
            }
        }
        , 0);
    }

    @Override
    public void showTranslation(final boolean isTranslated) {
        // The flag is captured as final, so the posted task applies the value that was passed in
        // at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ExpressionDetailsView_.super.showTranslation(isTranslated);
            }
        }
        , 0);
    }

}
