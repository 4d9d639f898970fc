/*
 * Header row of the expression list: a title text above an embedded expression item whose divider
 * is always shown. bind stores the model and callback on the inherited fields and forwards them to
 * the embedded item, or hides the title when there is no model.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.ExpressionListItemCallback;
import com.application.xeropan.models.dto.ExpressionDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_expression_list_header)
public class ExpressionListHeaderView extends ExpressionListItemBaseView {

    @ViewById
    TextView headerText;

    @ViewById
    ExpressionListItemView expressionView;

    public ExpressionListHeaderView(Context context) {
        super(context);
    }

    public ExpressionListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExpressionListHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    protected void init() {
        expressionView.setDividerVisibility(true);
    }

    public void bind(int holderPosition, final ExpressionDTO model, final String title, boolean isActiveExpressionExists, ExpressionListItemCallback callback) {

        // A null model hides only the header text; expressionView is not rebound and keeps its
        // previous content.
        if(model != null) {

            this.callback = callback;
            this.model = model;

            // title must be non-null whenever model is; toUpperCase uses the default locale.
            headerText.setText(title.toUpperCase());
            headerText.setVisibility(VISIBLE);
            expressionView.bind(holderPosition, model, false, isActiveExpressionExists, this.callback);
        } else {
            headerText.setVisibility(GONE);
        }
    }

}
