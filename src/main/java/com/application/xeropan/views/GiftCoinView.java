/*
 * Shows a gift card that pays out coins in a short animated sequence. bind starts a pulsing gift
 * and a rotating background. A tap on root runs collect, which works once per view: it plays a
 * coin sound, fades the top text out, starts the server call in the background and scales the coin
 * row in. When that animation ends and a one-second wait passes, showEndScene fades the text back
 * in, scales the coins out and reveals the call-to-action button. Tapping that button fades the
 * whole card out and posts an event with the user's current coin balance.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.GiftCoinCollectedEvent;
import com.application.xeropan.models.dto.ABInfo;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.AnimationHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EViewGroup(R.layout.view_gift_coin)
public class GiftCoinView extends LinearLayout {

    /**
     * Milliseconds for the text fades and the final card fade-out.
     */
    protected static final int ANIM_TIME = 300;
    /**
     * Milliseconds the coin row stays on screen after scaling in, before the end scene starts.
     */
    protected static final int COIN_WAIT_TIME = 1000;


    //region views

    @ViewById ImageView gift;
    @ViewById ImageView background;
    @ViewById RelativeLayout contentContainer;
    @ViewById RelativeLayout root;

    @ViewById LinearLayout coinContainer;

    @ViewById LinearLayout ctaButton;
    @ViewById TextView topText;
    @ViewById TextView coinValue;


    //endregion

    @App
    XeropanApplication app;

    @Bean
    WebServerService webServerService;

    private ABInfo abInfo;

    /**
     * Set on the first tap and never cleared in this class, so later taps on root do nothing.
     */
    protected boolean isCollected =  false;

    public GiftCoinView(Context context) {
        super(context);
    }

    public GiftCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftCoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores abInfo and starts both looping animations. It does not reset the collected state, so
     * rebinding after a tap keeps the view collected.
     */
    public void bind(ABInfo abInfo) {
        this.abInfo = abInfo;

        Animation pulse = AnimationUtils.loadAnimation(getContext(), R.anim.gift_pulse);
        gift.startAnimation(pulse);

        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.infinite_rotate);
        background.startAnimation(rotate);
    }

    @Click(R.id.root)
    void collect() {
        // The flag is set before any other work, so a quick second tap cannot start a second
        // request or sequence.
        if (!isCollected){
            isCollected = true;
            EffectManager.playResource(getContext(), R.raw.coin_drop);
            AnimationHelper.alphaFadeOutAnimation(topText, ANIM_TIME, new AnimationHelper.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {

                }
            });
            // Runs through the background wrapper, so the request starts without waiting for the
            // animations below.
            collectCoins();
            // Made visible before its animation starts, so the scale-up is drawn.
            coinContainer.setVisibility(View.VISIBLE);
            Animation showWithScaleUp = AnimationUtils.loadAnimation(getContext(), R.anim.show_with_scale_up);
            showWithScaleUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The no-argument Handler binds to the looper of the thread running this
                    // callback.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The wrapper posts showEndScene to the main thread.
                            showEndScene();
                        }
                    }, COIN_WAIT_TIME);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            coinContainer.startAnimation(showWithScaleUp);
        }
    }

    @Background
    void collectCoins() {
        // Success and failure both go through notifyUi. Failure passes null, so the stored user
        // stays as it was.
        webServerService.collectGiftCoins(new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                notifyUi(profileDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                notifyUi(null);
            }
        });
    }

    @UiThread
    void notifyUi(ProfileDTO profileDTO) {
        // Only a reply that carries a user replaces the application's user.
        if (profileDTO !=null && profileDTO.getUser() != null){
            app.setUser(profileDTO.getUser());
        }

    }

    @UiThread
    void showEndScene() {
        AnimationHelper.alphaFadeInAnimation(topText, ANIM_TIME);
        Animation hideWithScaleUp = AnimationUtils.loadAnimation(getContext(), R.anim.hide_with_scale_up);
        hideWithScaleUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The button appears only after the coins finish scaling out, so the two never
                // animate at the same time.
                coinContainer.setVisibility(GONE);
                ctaButton.setVisibility(View.VISIBLE);

                Animation showWithScaleUp = AnimationUtils.loadAnimation(getContext(), R.anim.show_with_scale_up);
                ctaButton.startAnimation(showWithScaleUp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        coinContainer.startAnimation(hideWithScaleUp);
    }

    @Click(R.id.ctaButton)
    void ctaClick() {
        AnimationHelper.alphaFadeOutAnimation(root, ANIM_TIME, new AnimationHelper.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // The balance is read from the application's user when the fade ends. If the
                // server reply has not arrived by then, the event carries the balance from before
                // this collection.
                ServiceBus.triggerEvent(new GiftCoinCollectedEvent(app.getUser_2().getVirtualCash()));
            }
        });
    }

    @AfterViews
    void init() {

    }

}
