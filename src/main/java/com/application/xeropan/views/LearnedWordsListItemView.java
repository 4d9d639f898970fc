/*
 * Row holder for a list of learned expressions. The constructor caches the icon and text views,
 * and bind fills them from one ExpressionDTO, choosing the active or passive vocabulary icon by
 * status and showing the expression text.
 */
package com.application.xeropan.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.enums.ExpressionStatus;

public class LearnedWordsListItemView extends RecyclerView.ViewHolder {

    public ImageView wordIcon;
    public TextView word;

    public LearnedWordsListItemView(View itemView) {
        super(itemView);
        wordIcon = itemView.findViewById(R.id.wordIcon);
        word = itemView.findViewById(R.id.word);
    }

    public void bind(ExpressionDTO expressionDTO) {

        // A status other than ACTIVE or PASSIVE leaves the icon image unchanged from whatever the
        // row showed before.
        if(expressionDTO.getStatus() == ExpressionStatus.ACTIVE) {
            wordIcon.setImageResource(R.drawable.icon_active_vocabulary);
        } else if (expressionDTO.getStatus() == ExpressionStatus.PASSIVE) {
            wordIcon.setImageResource(R.drawable.icon_passive_vocabulary);
        }

        word.setText(expressionDTO.getExpression());
    }
}
