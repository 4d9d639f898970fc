/*
 * One tappable number cell of a time picker. It shows a text, remembers its position, and reports
 * that position to a controller when tapped.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.TimePickerNumberController;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_time_picker_number)
public class TimePickerNumberView extends FrameLayout {
    private TimePickerNumberController controller;

    @ViewById
    TextView numberView;

    private int position;

    public TimePickerNumberView(Context context) {
        super(context);
    }

    public TimePickerNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePickerNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The views must be bound first; otherwise numberView is null and this call throws.
     */
    public void bind(String text, int position) {
        this.position = position;
        numberView.setText(text);
    }

    /**
     * Taps are ignored until setController is called. The position sent is the one from the last
     * bind, or 0 if bind was never called.
     */
    @Click(R.id.numberRoot)
    protected void numberRootClicked(){
        if ( controller != null ) {
            controller.itemClicked(position);
        }
    }

    public int getPosition() {
        return position;
    }

    public String getText() {
        return String.valueOf(numberView.getText());
    }

    public void setController(TimePickerNumberController controller) {
        this.controller = controller;
    }

    public void setTextColor(int color) {
        numberView.setTextColor(color);
    }
}
