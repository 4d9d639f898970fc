// Stand-in for uCrop (com.yalantis.ucrop), which Maven does not serve: reads the cropped image's address from a crop result.
package com.yalantis.ucrop;

import android.content.Intent;
import android.net.Uri;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    private UCrop() {
    }

    public static Uri getOutput(Intent intent) {
        return intent != null ? intent.getParcelableExtra(EXTRA_OUTPUT_URI) : null;
    }
}
