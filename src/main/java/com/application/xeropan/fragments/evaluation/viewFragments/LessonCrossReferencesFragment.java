/*
 * Shows a titled, vertical list of cross-reference items inside an evaluation screen. bind may be
 * called before the views or adapter exist, so it stores its arguments. init runs once the views
 * are in place, sets up the RecyclerView and adapter, and replays the stored bind unless setup
 * already completed. setUpUi fills the adapter, sizes the list to hold every row, and reports that
 * height to an optional LessonListHeightListener. deliverClick, dismissTopSeparator and hide then
 * act on the displayed views.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.adapters.LessonCrossReferenceRecyclerAdapter;
import com.application.xeropan.adapters.LessonCrossReferenceRecyclerAdapter_;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.presentation.DividerItemDecoration;
import com.application.xeropan.views.LessonCrossReferenceItemView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_grammar)
public class LessonCrossReferencesFragment extends EvaluationViewFragment {

    /**
     * Arguments of a bind that could not be applied yet; init replays them.
     */
    private List<? extends CrossReferenceItemVM> grammars;
    private String sectionTitleString;
    private View.OnClickListener clickListener;

    @ViewById
    TextView sectionTitle;

    @ViewById
    RecyclerView grammarRecycleView;

    @ViewById
    LinearLayout root;

    @ViewById
    View separator;

    LessonCrossReferenceRecyclerAdapter grammarAdapter;
    LessonListHeightListener lessonListHeightListener;

    public void setLessonListHeightListener(LessonListHeightListener lessonListHeightListener) {
        this.lessonListHeightListener = lessonListHeightListener;
    }

    public void bind(List<? extends CrossReferenceItemVM> grammars, View.OnClickListener onClickListener) {
        bind(null, grammars, onClickListener);
    }

    /**
     * position is used as an index into the layout manager's attached child views, and that child
     * must be a LessonCrossReferenceItemView or the cast fails.
     */
    public void deliverClick(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) grammarRecycleView.getLayoutManager();
        LessonCrossReferenceItemView childView = (LessonCrossReferenceItemView) layoutManager.getChildAt(position);
        childView.playUnlockAnimation();
    }

    public void dismissTopSeparator() {
        if (separator != null) {
            separator.setVisibility(View.GONE);
        }
    }

    public void hide() {
        if (root != null) {
            root.setVisibility(View.GONE);
        }
    }

    @AfterViews
    public void init() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        grammarRecycleView.setLayoutManager(llm);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), 1);
        grammarRecycleView.addItemDecoration(dividerItemDecoration);

        grammarAdapter = LessonCrossReferenceRecyclerAdapter_.getInstance_(getActivity());
        grammarRecycleView.setAdapter(grammarAdapter);
        grammarRecycleView.setHasFixedSize(true);
        // setUpUi sets the list's height to fit all rows, so it does not scroll on its own; nested
        // scrolling is turned off to leave scroll gestures to the enclosing container.
        grammarRecycleView.setNestedScrollingEnabled(false);
        // Replays a bind that arrived before the views existed; isSetupComplete keeps an already
        // applied bind from being redone.
        if (!isSetupComplete && grammars != null) {
            bind(sectionTitleString, grammars, clickListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either field may already be null, hence both checks. The adapter is detached from the
        // list before it is emptied and dropped.
        if (grammarAdapter != null && grammarRecycleView != null) {
            grammarRecycleView.setAdapter(null);
            grammarAdapter.clear();
            grammarAdapter = null;
        }
    }

    public void setUpUi(String title, List<? extends CrossReferenceItemVM> grammars, View.OnClickListener onClickListener) {
        if (root == null) {
            return;
        }

        // An empty list hides the whole section and returns before isSetupComplete is set. A null
        // list throws here, which bind catches.
        if (grammars.size() == 0) {
            root.setVisibility(View.GONE);
            return;
        }

        grammarAdapter.setClickListener(onClickListener);
        grammarAdapter.clear();
        grammarAdapter.addAll(grammars);
        grammarAdapter.notifyDataSetChanged();

        int[] attrs = new int[]{android.R.attr.listDivider};
        // Reads the theme's listDivider drawable only to learn its intrinsic height, which each
        // row adds to the list height.
        TypedArray ta = getActivity().obtainStyledAttributes(attrs);
        Drawable divider = ta.getDrawable(0);
        int dividerHeight = divider.getIntrinsicHeight();
        ta.recycle();

        // Height = (row height + divider height) × item count. For example, a 72 px row, a 2 px
        // divider and 3 items give 216 + 6 = 222 px.
        grammarRecycleView.getLayoutParams().height = (getResources().getDimensionPixelSize(R.dimen.lessonCrossReferenceViewHeight) * grammarAdapter.getItemCount()) + (dividerHeight * grammarAdapter.getItemCount());
        if (lessonListHeightListener != null) {
            lessonListHeightListener.onListHeightCalculated(grammarRecycleView.getLayoutParams().height);
        }
        if (title != null) {
            sectionTitle.setText(title);
        } else {
            // Without a title, both the title text and the separator are hidden.
            sectionTitle.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }
        isSetupComplete = true;
    }

    public void bind(String title, List<? extends CrossReferenceItemVM> grammars, View.OnClickListener onClickListener) {
        // If nullCheck holds for the list view or the adapter has not been created yet, the
        // arguments are kept for init to apply later.
        if (nullCheck(grammarRecycleView) || grammarAdapter == null) {
            this.grammars = grammars;
            this.sectionTitleString = title;
            this.clickListener = onClickListener;
            return;
        }
        try {
            setUpUi(title, grammars, onClickListener);
        } catch (Exception e) {
            e.printStackTrace();
            this.grammars = grammars;
            this.sectionTitleString = title;
            this.clickListener = onClickListener;
        }
    }

    public LessonCrossReferenceRecyclerAdapter getGrammarAdapter() {
        return grammarAdapter;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public interface LessonListHeightListener {
        void onListHeightCalculated(int height);
    }
}
