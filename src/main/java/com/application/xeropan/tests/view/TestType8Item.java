/*
 * Square audio button for one test item: bind sizes it and shows a play icon chosen by buttonId,
 * setAudioId fetches the audio asset and loads it into the audio manager, and playAudio plays it
 * while swapping play and pause icons. The fetch runs on a background thread and its result
 * reaches the UI thread through notifyUi, which resolves the promise setAudioId returned. The
 * asset field is set only on success, so until a setAudioId call has succeeded, playAudio passes a
 * null asset. page and audioId are stored for callers to read.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.AnimationHelper;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;

import org.jdeferred.impl.DeferredObject;

@EViewGroup(R.layout.view_test8_item)
public class TestType8Item extends LinearLayout {

    @ViewById
    RelativeLayout test8itemRoot;

    @ViewById
    View audio, audioBack;

    @Bean
    XAudioManager audioManager;

    @Bean
    WebServerService webServerService;

    int page = 0;
    int audioId;
    /**
     * Only 1, 2 and 3 select an icon; any other value leaves the audio view's drawable unchanged
     * in setPlayIcon and setPauseIcon.
     */
    int buttonId;


    private AssetDTO asset;

    @AfterViews
    public void init() {

    }

    /**
     * Makes the root and audio views size by size and audioBack 84 percent of that.
     */
    public void bind(int size, int page, int buttonId) {
        this.page = page;
        this.buttonId = buttonId;
        test8itemRoot.getLayoutParams().width = size;
        test8itemRoot.getLayoutParams().height = size;
        audio.getLayoutParams().width = size;
        audio.getLayoutParams().height = size;
        // the background is a fixed ratio of the item size
        audioBack.getLayoutParams().height = (int) (size * 0.84);
        audioBack.getLayoutParams().width = (int) (size * 0.84);
        // buttonId has to be stored first, as done above, because the icon choice reads it.
        setPlayIcon();
    }

    @Background
    public void getTestAudioAsset(int i, Deferred deferred){
        // audioId is recorded before the request, so getAudioId reports it even when the fetch
        // fails.
        this.audioId = i;
        webServerService.getContentAsset(i, new Callback<AssetDTO>() {
            @Override
            public void success(AssetDTO assetDTO, Response response) {
                notifyUi(assetDTO, deferred);
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure resolves with null instead of rejecting, so callers get a resolved
                // promise either way and must check for null; asset keeps its previous value.
                deferred.resolve(null);
            }
        });
    }

    @UiThread
    public void notifyUi(AssetDTO assetDTO, Deferred deferred){
        Log.i("TEST8","AUDIO URL: " + assetDTO.getUrl());
        this.asset = assetDTO;
        // loadAudio is called before resolve, so by the time code waiting on the promise runs, the
        // asset is stored and loading has been requested.
        audioManager.loadAudio(assetDTO);
        deferred.resolve(assetDTO);
    }

    /**
     * Returns at once with a pending promise that resolves with the AssetDTO on success or with
     * null on failure.
     */
    public Promise setAudioId(int audioId) {
        Deferred deferred = new DeferredObject<>();
        getTestAudioAsset(audioId, deferred);
        return deferred.promise();
    }

    @UiThread
    void setPauseIcon(){
        switch (buttonId) {
            case 1:
                AnimationHelper.drawableChangeAnim(audio, getResources().getDrawable(R.drawable.pause001));
                break;

            case 2:
                AnimationHelper.drawableChangeAnim(audio, getResources().getDrawable(R.drawable.pause002));
                break;

            case 3:
                AnimationHelper.drawableChangeAnim(audio, getResources().getDrawable(R.drawable.pause003));
                break;
        }
    }

    @UiThread
    void setPlayIcon(){
        switch (buttonId) {
            case 1:
                AnimationHelper.drawableChangeAnim(audio, getResources().getDrawable(R.drawable.play001));
                break;

            case 2:
                AnimationHelper.drawableChangeAnim(audio, getResources().getDrawable(R.drawable.play002));
                break;

            case 3:
                AnimationHelper.drawableChangeAnim(audio, getResources().getDrawable(R.drawable.play003));
                break;
        }
    }

    public TestType8Item(Context context) {
        super(context);
    }

    public void fadeIn() {
        AnimationHelper.alphaFadeInAnimation(audio, 200);
    }

    public void fadeOut(){
        AnimationHelper.alphaFadeOutAnimation(audio, 200);
    }

    public int getAudioId() {
        return audioId;
    }

    public int getPage() {
        return page;
    }

    public Promise playAudio(){
        // The binder maps the manager's play callback to the pause icon and pause to the play
        // icon, so the button offers the opposite action; slow mode is refused and loading does
        // nothing.
        return audioManager.play(asset, Arrays.asList(new XAudioManager.ViewBinder(){

            @Override
            public void loading() {

            }

            @Override
            public void play() {
                setPauseIcon();

            }

            @Override
            public void pause() {
                setPlayIcon();
            }

            @Override
            public boolean canPlayInSlowMode() {
                return false;
            }
        }));

    }

    public void setPlayClickListener(OnClickListener playClickListener) {
        // The listener goes on the audio view, not the root, so only taps on the button itself
        // trigger it.
        this.audio.setOnClickListener(playClickListener);
    }

    public void setClickEnabled(boolean b) {
        // Only clickability of the audio view changes; the listener stays attached.
        this.audio.setClickable(b);
    }
}
