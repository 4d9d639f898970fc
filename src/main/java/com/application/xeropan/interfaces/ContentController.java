/*
 * Contract for the content host. It supplies the thematic id, the shop container, the start flag
 * and the evaluated result, and it shows a sales popup. It ends content with one of three
 * FinishType values plus the next LessonDTO, and it takes a ShopErrorCallback on billing errors.
 */
package com.application.xeropan.interfaces;

import android.widget.RelativeLayout;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.responses.LessonResultResponse;

public interface ContentController {

    enum FinishType {
        FINISH_AND_START,
        FINISH_RETRY_LESSON,
        FINISH_WITH_LESSON_RESULT
    }

    interface ShopErrorCallback {
        void onShopError();
    }

    int getThematicId();

    RelativeLayout getShopContainer();

    boolean isStartFromContentStart();

    LessonResultResponse getEvaluatedLessonResult();

    void showFullScreenSalesPopup();

    void finishContent(FinishType finishType, LessonDTO nextContent);

    void onBillingError(ShopErrorCallback shopErrorCallback);
}
