// Stand-in for android-youtube-player's YouTubePlayerSeekBar (core 10.x UI; the served core 12 has none, its custom-ui module is not served): a plain SeekBar.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class YouTubePlayerSeekBar extends SeekBar {

    public YouTubePlayerSeekBar(Context context) {
        super(context);
    }

    public YouTubePlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
