/*
 * Fills the advertisement shown when the learning time is over. bind takes optional server texts
 * for the title and the description. setRemainingTimeUntilRestart writes a ready-made time string.
 * The time label is emptied once the views are bound, while the other two labels keep the layout's
 * texts unless bind gets an ad.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.SelfAdvertisementDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The advertisement shown when the learning time has run out, with the time left until it restarts.
 */
@EViewGroup(R.layout.view_run_out_time_advertisement)
public class RunOutTimeAdvertisementView extends FrameLayout {

    @ViewById
    TextView title;
    @ViewById
    TextView description;
    @ViewById
    TextView remainingTimeUntilRestart;

    public RunOutTimeAdvertisementView(Context context) {
        super(context);
    }

    public RunOutTimeAdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunOutTimeAdvertisementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RunOutTimeAdvertisementView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        // Clearing the time label keeps any text from the layout from showing before the first
        // time value is set.
        remainingTimeUntilRestart.setText("");
    }

    /** The server's own ad, when it gives one, replaces the layout's texts. */
    public void bind(SelfAdvertisementDTO selfAdvertisement) {
        // A null ad leaves the title and description as they are, so a later bind with null does
        // not blank an ad shown earlier.
        if (selfAdvertisement != null) {
            title.setText(selfAdvertisement.getTitle());
            description.setText(selfAdvertisement.getDescription());
        }
    }

    public void setRemainingTimeUntilRestart(String time) {
        // The text is used as given, so any formatting of the time is done by the caller.
        remainingTimeUntilRestart.setText(time);
    }
}
