/*
 * Shares a completed island certificate on Facebook and reports the result to one registered
 * listener. share() first records an analytics event and creates a Facebook share dialog for the
 * activity. It then asks the app's server to enable sharing for the island's user hash. Only after
 * a successful server reply does it open the dialog with a link to the certificate preview. Every
 * failure along the way, whether from the server, a non-success reply, a dialog that cannot be
 * shown or a Facebook error, becomes onError, while a cancel or a success is passed through.
 * Outcomes are dropped when no callback was bound.
 */
package com.application.xeropan.fragments.evaluation;

import android.net.Uri;
import android.util.Log;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.CertificationShareDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EBean
public class ShareHelper {

    /**
     * Listener read when each outcome arrives, not when share() is called, so binding after
     * share() but before the reply still delivers the result.
     */
    private ShareCallback shareCallback;

    @Bean
    protected WebServerService webServerService;

    /**
     * Dialog created anew on each share() call and read by the server callback when the reply
     * arrives.
     */
    private ShareDialog shareDialog;


    public void bind(ShareCallback callback) {
        this.shareCallback = callback;
    }

    /**
     * Any exception from analytics tracking is swallowed so that tracking cannot stop the share.
     * lessonResult must have a non-null island-completed part, because its user hash is read
     * before the request is sent.
     */
    public void share(XActivity activity, final LessonResultResponse lessonResult) {
        try {
            AnalyticsManager_.getInstance_(activity).trackEvent(AnalyticsManager.CTAEvent.SHARE_RESULT);
        } catch (Exception e) {
        }

        this.shareDialog = new ShareDialog(activity);

        // The server call must succeed first; the Facebook dialog is only prepared inside its
        // success branch.
        webServerService.shareCertification(lessonResult.getIslandCompleted().getUserIslandHash(), new Callback<CertificationShareDTO>() {
            @Override
            public void success(CertificationShareDTO certificationShareDTO, Response response) {

                if (certificationShareDTO.isSuccess()) {
                    // canShow checks whether Facebook can show a link share on this device; when
                    // it cannot, the outcome is reported as an error.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {

                        // Registers with the activity's callback manager, which must receive the
                        // Facebook activity results for these callbacks to fire.
                        shareDialog.registerCallback(activity.getCallbackManager(), new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onCancel() {
                                if (shareCallback != null) {
                                    shareCallback.onCancel();
                                }

                            }

                            @Override
                            public void onError(FacebookException error) {
                                if (shareCallback != null) {
                                    Log.d("SHARE_CERT-->", "Something went wrong in Facebook share dialog");
                                    shareCallback.onError();
                                }

                            }

                            @Override
                            public void onSuccess(Sharer.Result result) {
                                if (shareCallback != null) {
                                    shareCallback.onSuccess();
                                }

                            }
                        });

                        // Builds the shared link from the certificate preview string of the same
                        // lesson result.
                        ShareLinkContent sharableLink = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(lessonResult.getIslandCompleted().getCertificatePreview()))
                                .build();

                        shareDialog.show(sharableLink);
                    } else {
                        Log.d("SHARE_CERT-->", "Dialog can not be showed");

                        if (shareCallback != null) {
                            shareCallback.onError();
                        }
                    }
                } else {
                    Log.d("SHARE_CERT-->", "CertificationShareDTO is not success");
                    if (shareCallback != null) {
                        shareCallback.onError();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("SHARE_CERT-->", "Our API failure.");
                if (shareCallback != null) {
                    shareCallback.onError();
                }
            }
        });

    }


    /*
        This interface is a bridge between the ShareHelper and the fragment,
        so the fragment is informed about the outcome of the share
         */
    public interface ShareCallback {
        void onSuccess();
        void onError();
        void onCancel();
    }
}
