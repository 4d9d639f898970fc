package com.application.xeropan.tests.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe cards of TestType3: one card a statement (an option's text) that the user swipes to
 * true or false. The built cards are kept in views so that the page can shake them.
 */
public class TestType3Adapter extends ArrayAdapter<TestOptionsDTO> {

    public List<View> views = new ArrayList<>();

    public TestType3Adapter(Context context) {
        super(context, 0, new ArrayList<>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        CardView card = new CardView(context);
        card.setRadius(context.getResources().getDimension(R.dimen._10sdp));
        card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));

        TextView text = new TextView(context);
        int padding = (int) context.getResources().getDimension(R.dimen._10sdp);
        text.setPadding(padding, padding * 3, padding, padding * 3);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        text.setTextColor(ContextCompat.getColor(context, R.color.grey1));
        TestOptionsDTO option = getItem(position);
        text.setText(option != null ? option.getText() : "");
        card.addView(text);

        // The card is 75% of the screen width, centred in the swipe frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (UiUtils.getWidth(context) * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        card.setLayoutParams(params);
        views.add(card);
        return card;
    }

    public void clearSavedViews() {
        views.clear();
    }
}
