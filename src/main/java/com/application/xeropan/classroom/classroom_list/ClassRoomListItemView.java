package com.application.xeropan.classroom.classroom_list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.ClassRoomListItem;
import com.application.xeropan.classroom.model.ClassRoomListItemParentView;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.views.UsersPresenterView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A classroom row of the classes list: name, teacher, open assignments, classmates, the learned
 * language's flag and a badge for unread chat messages.
 */
@EViewGroup(R.layout.item_classroom)
public class ClassRoomListItemView extends ClassRoomListItemParentView {

    @ViewById
    protected RelativeLayout contentRoot;
    @ViewById
    protected TextView title;
    @ViewById
    protected TextView subTitle;
    @ViewById
    protected TextView assignmentsLabel;
    @ViewById
    protected ConstraintLayout navigateToClassButton;
    @ViewById
    protected View titleShimmer;
    @ViewById
    protected View subTitleShimmer;
    @ViewById
    protected View assingmentsShimmer;
    @ViewById
    protected ImageView badge;
    @ViewById
    protected UsersPresenterView usersPresenterView;
    @ViewById
    protected ImageView languageFlag;

    public ClassRoomListItemView(Context context) {
        super(context);
    }

    public ClassRoomListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassRoomListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(ClassRoomListItem classRoom) {
        titleShimmer.setVisibility(View.GONE);
        subTitleShimmer.setVisibility(View.GONE);
        assingmentsShimmer.setVisibility(View.GONE);

        title.setText(classRoom.getName());
        subTitle.setText(classRoom.getTeacher() != null ? classRoom.getTeacher().getFullName() : "");
        assignmentsLabel.setText(getResources().getString(R.string.open_assignments) + ": " + classRoom.getOpenAssignments());
        badge.setVisibility(classRoom.getUnseenMessages() > 0 ? View.VISIBLE : View.GONE);
        if (classRoom.getStudents() != null) {
            usersPresenterView.bind(classRoom.getStudents());
        }
        int flag = SelectableLanguageRes.findIconResById(classRoom.getLearnedLanguage());
        if (flag != 0) {
            languageFlag.setImageResource(flag);
        }
    }
}
