/*
 * Shows one paged list of expressions in a RecyclerView, along with empty-state hints and retry
 * dialogs. Once the views exist, init builds the adapter and fills it with skeleton rows. bind
 * stores the tab, type, controller and category and starts fetchExpressions, whose result passes
 * through updateUI into updateExpressionsAdapter and, when valid, sets bindFinished. When the
 * adapter reaches the bottom it calls addNewItems, which loads the next page with fetchPage and
 * appends it through addItems. Requests run on a background thread and view updates on the UI
 * thread; failures end in handleError, whose dialog retry repeats the request while the fragment
 * is still added.
 */
package com.application.xeropan.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.activities.WordCardPagerActivity_;
import com.application.xeropan.adapters.ExpressionRecyclerAdapter;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.interfaces.ExpressionTabController;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.enums.ExpressionLearnerTab;
import com.application.xeropan.models.enums.ExpressionType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.expressions.ExpressionDataHolder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_expression_list)
public class ExpressionListFragment extends XFragment {

  @Bean
  protected WebServerService webServerService;

  @ViewById
  protected ConstraintLayout emptyScreenHint;

  @ViewById
  protected RecyclerView expressionsRecycleView;

  @ViewById
  protected RelativeLayout root;

  @ViewById
  protected ScrollView favouritesEmptyScreenHint;

  @ViewById
  protected ImageView hintImage;

  @ViewById
  protected TextView hintMessage;

  /**
   * Created in init, so it is null until the views exist; addItems and updateExpressionsAdapter
   * check it, while startLoading and updateExpressionItem use it directly.
   */
  protected ExpressionRecyclerAdapter expressionsAdapter;

  /**
   * Guards bind so a tab loads only once; set after the first valid response and cleared by
   * needToRefresh so the next bind fetches again.
   */
  protected boolean bindFinished;

  private final static int FAST_ANIM_DURATION = 200;

  protected ExpressionTabController tabController;

  protected ExpressionLearnerTab expressionLearnerTab;

  protected ExpressionType expressionType;

  protected Integer categoryId;
  /**
   * When false, updateUI does not send header info to the tab controller; refresh sets it back to
   * true.
   */
  protected boolean enableTabRefresh = true;

  private void setBottomReachedListener() {
    ExpressionRecyclerAdapter adapter = expressionsAdapter;
    if (adapter != null) {
      // The adapter's fetchNewData leads to addNewItems, which init overrides to call fetchPage.
      adapter.setOnBottomReachedListener(() -> expressionsAdapter.fetchNewData());
    }
  }

  private void setEmptyExpressionsPageVisibility(boolean isEmpty) {
    // Does nothing while either view is missing; expressionType must already be set by bind when
    // this runs.
    if (favouritesEmptyScreenHint != null && expressionsRecycleView != null) {
      expressionsRecycleView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
      if (isEmpty) {
        // Favourite lists use their own scrolling hint, and every other type uses the generic
        // hint.
        View hintWrapper = expressionType.equals(ExpressionType.FAVOURITE_EXPRESSIONS) ? favouritesEmptyScreenHint : emptyScreenHint;
        AnimationHelper.alphaFadeInAnimation(hintWrapper, FAST_ANIM_DURATION);
      } else {
        if (expressionType.equals(ExpressionType.FAVOURITE_EXPRESSIONS)) {
          favouritesEmptyScreenHint.setVisibility(View.GONE);
        } else {
          emptyScreenHint.setVisibility(View.GONE);
        }
      }
    }
  }

  private void startLoading() {
    // Placeholder rows shown until the first response; updateExpressionsAdapter clears them once
    // it receives a non-empty list.
    expressionsAdapter.addAll(ExpressionDTO.createSkeletonExpressions());
    expressionsAdapter.notifyDataSetChanged();
  }

  @UiThread
  protected void addItems(ExpressionCategoryDTO expressionCategoryDTO) {
    // An invalid response opens the error dialog, and its retry calls addItems again with the same
    // object, so it goes through the same validity check.
    if (expressionCategoryDTO.isValid()) {
      // A missing or empty page, or a released RecyclerView, adds nothing.
      if (expressionCategoryDTO.getExpressions() == null || expressionCategoryDTO.getExpressions().size() == 0
          || expressionsRecycleView == null) {
        return;
      }
      ExpressionRecyclerAdapter adapter = expressionsAdapter;
      if (adapter != null) {
        adapter.setFadeAnim(false);
        // A null or empty next link marks the last page, so loading of new items stops and the
        // spinner is hidden; for example, next "" hides the spinner, while any other value keeps
        // paging on.
        if (expressionCategoryDTO.getNext() != null && !expressionCategoryDTO.getNext().equals("")) {
          adapter.setIsNewItems(true);
        } else {
          adapter.setIsNewItems(false);
          adapter.setShowSpinner(false);
        }
        for (ExpressionDTO expressionDTO : expressionCategoryDTO.getExpressions()) {
          // Rows are inserted one at a time with the new last index, e.g. an adapter holding 20
          // rows notifies position 20 after the first add.
          adapter.add(expressionDTO);
          adapter.notifyItemInserted(adapter.size() - 1);
        }
        // Clearing the in-progress flag lets the next bottom-reached event request another page.
        adapter.setNewDataInProgress(false);
      }
    } else {
      handleError(expressionCategoryDTO.getErrorMessage(), ()-> {
        if (isAdded()) {
          addItems(expressionCategoryDTO);
        }
      });
    }
  }

  public void bind(ExpressionLearnerTab expressionLearnerTab, ExpressionType expressionType,
                   ExpressionTabController tabController, Integer categoryId, boolean enableTabRefresh) {
    // Skipped once a load has succeeded (until needToRefresh is called) or while the fragment is
    // detached, so repeated tab switches do not refetch.
    if (!bindFinished && isAdded()) {
      this.expressionType         = expressionType;
      this.expressionLearnerTab   = expressionLearnerTab;
      this.tabController          = tabController;
      this.categoryId             = categoryId;
      this.enableTabRefresh       = enableTabRefresh;
      fetchExpressions();
    }
  }

  @Background
  protected void fetchExpressions() {
    if (isAdded()) {
      // Relies on bind having set expressionType and expressionLearnerTab; the response goes to
      // updateUI for display or error handling.
      webServerService.getExpressions(expressionType.getKey(), expressionLearnerTab.getExpressionGroup().getKey(), categoryId, new Callback<ExpressionCategoryDTO>() {
        @Override
        public void success(ExpressionCategoryDTO expressionCategoryDTO, Response response) {
          // A null body counts as an error, and its retry refetches only if the fragment is still
          // added.
          if (expressionCategoryDTO != null) {
            updateUI(expressionCategoryDTO);
          } else {
            handleError(getResources().getString(R.string.error_during_fetch_expressions_in_expression_list_fragment), () -> {
              if (isAdded()) {
                fetchExpressions();
              }
            });
          }
        }

        @Override
        public void failure(RetrofitError error) {
          // Network failures retry through the same method, which checks isAdded itself.
          handleError(error, ()-> fetchExpressions());
        }
      });
    }
  }

  @Background
  public void fetchPage(int pageNumber) {
    if (isAdded()) {
      webServerService.getExpressionsByPage(expressionType.getKey(), expressionLearnerTab.getExpressionGroup().getKey(), pageNumber, categoryId, new Callback<ExpressionCategoryDTO>() {
        @Override
        public void success(ExpressionCategoryDTO expressionCategoryDTO, Response response) {
          if (expressionCategoryDTO != null) {
            addItems(expressionCategoryDTO);
          } else {
            handleError(getResources().getString(R.string.error_during_fetch_page_in_expression_list_fragment), ()-> {
              if (isAdded()) {
                fetchPage(pageNumber);
              }
            });
          }
        }

        @Override
        public void failure(RetrofitError error) {
          handleError(error, ()-> fetchPage(pageNumber));
        }
      });
    }
  }

  @UiThread
  void handleError(RetrofitError error, SimpleSuccessCallback retryCallback) {
    if (!isAdded()) {
      return;
    }
    // A null error falls back to the string overload with a generic message and the same retry
    // callback.
    if (error != null) {
    if (getActivity() == null) {
    return;
    }
    if (!isXActivityInstance()) {
    return;
  }
    // The dialog text is the cause's toString, or empty when the error has no cause.
    String errorString = "";
    if(error.getCause() != null){
      errorString = error.getCause().toString();
    }
    DialogErrorMessageAdapter dialogErrorMessageAdapter = new DialogErrorMessageAdapter() {
      @Override
      public void onRetry() {
        // The retry is ignored if the fragment was detached while the dialog was open.
        if (!isAdded()) {
          return;
        }
      retryCallback.success();
    }
    };
      getXActivity().handleError(new DialogMessage(errorString, DialogMessage.DialogType.ERROR, dialogErrorMessageAdapter));
    } else {
      handleError(getResources().getString(R.string.unkonown_error_in_expression_list_fragment), retryCallback);
    }
  }


  @AfterViews
  protected void init() {
    // On an item tap while the activity is started, the adapter's current list is stored for the
    // pager activity, which opens at the tapped expression, and the parent details fragment is
    // told to skip a temporary tab refresh.
    expressionsAdapter = new ExpressionRecyclerAdapter(getContext(), (expressionDTO) -> {
      if (getXActivity().isStarted()) {
        ExpressionDataHolder.setExpressions(expressionsAdapter.provideItems());
        WordCardPagerActivity_.intent(getContext()).expressionDTO(expressionDTO).start();
        if (getParentFragment() instanceof ExpressionLearnerDetailsFragment) {
          ((ExpressionLearnerDetailsFragment) getParentFragment()).setBlockTemporaryTabRefresh();
        }
      }
    }) {
      @Override
      public void addNewItems(int pageNumber) {
        fetchPage(pageNumber);
      }
    };

    LinearLayoutManager dataLayoutManger = new LinearLayoutManager(getActivity());
    dataLayoutManger.setOrientation(RecyclerView.VERTICAL);
    // Vertical list with nested scrolling off and no item animator, so inserts and changes appear
    // without the default animation.
    expressionsRecycleView.setLayoutManager(dataLayoutManger);
    expressionsRecycleView.setNestedScrollingEnabled(false);
    expressionsRecycleView.setItemAnimator(null);
    expressionsRecycleView.setAdapter(expressionsAdapter);

    startLoading();
  }

  public void refresh() {
    // Makes header info update again and refetches regardless of bindFinished.
    enableTabRefresh = true;
    fetchExpressions();
  }

  public void updateExpressionItem(ExpressionDTO expressionDTO) {
    // Redraws one row after its expression changed; a negative position means the id is not in the
    // list, and nothing happens.
    int position = expressionsAdapter.getPositionByExpressionId(expressionDTO.getId());
    if (position >= 0) {
      expressionsAdapter.notifyItemChanged(position);
    }
  }

  @UiThread
  protected void updateExpressionsAdapter(ExpressionCategoryDTO expressionCategoryDTO) {
    // Needs both the adapter and the hint view, so it does nothing before views are bound.
    if (expressionsAdapter != null && emptyScreenHint != null) {
      if (expressionCategoryDTO != null && expressionCategoryDTO.getExpressions() != null && expressionCategoryDTO.getExpressions().size() != 0) {
        // Replaces all rows, skeletons included, with the first page; the spinner is turned on
        // only when a next link exists.
        expressionsAdapter.setFadeAnim(true);
        expressionsAdapter.clear();
        expressionsAdapter.addAll(expressionCategoryDTO.getExpressions());
        expressionsAdapter.notifyDataSetChanged();
        expressionsAdapter.setIsNewItems(true);
        if (expressionCategoryDTO.getNext() != null && !expressionCategoryDTO.getNext().equals("")) {
          expressionsAdapter.setShowSpinner(true);
        }
        // Hides whichever empty-state hint is showing once data arrives.
        if (emptyScreenHint.getVisibility() == View.VISIBLE || favouritesEmptyScreenHint.getVisibility() == View.VISIBLE) {
          setEmptyExpressionsPageVisibility(false);
        }
      } else {
        // A null body, null list or empty list all show the empty state.
        setEmptyExpressionsPageVisibility(true);
      }

    }
  }

  @UiThread
  protected void updateUI(ExpressionCategoryDTO expressionCategoryDTO) {
    if (expressionCategoryDTO.isValid()) {
      // Header info reaches the tab bar only when a controller was bound and tab refresh is
      // enabled.
      if (tabController != null && enableTabRefresh) {
        tabController.updateTabBar(expressionCategoryDTO.getExpressionHeaderInfo());
      }
      updateExpressionsAdapter(expressionCategoryDTO);
      // Paging is enabled only after the first page is shown, and bindFinished then makes later
      // bind calls skip the fetch.
      setBottomReachedListener();
      bindFinished = true;
    } else {
      handleError(expressionCategoryDTO.getErrorMessage(), ()-> {
        if (isAdded()) {
          fetchExpressions();
        }
      });
    }
  }

  @UiThread
  void handleError(String error, SimpleSuccessCallback retryCallback) {
    // No dialog is shown while detached or when the host is not an XActivity, because the dialog
    // goes through XActivity's handleError.
    if (!isAdded() || getActivity() == null) {
      return;
    }
    if (!isXActivityInstance()) {
      return;
    }
    DialogErrorMessageAdapter dialogErrorMessageAdapter = new DialogErrorMessageAdapter() {
      @Override
      public void onRetry() {
        // A null retry callback is skipped, and so is any retry after the fragment is detached.
        if (isAdded() && retryCallback != null) {
          retryCallback.success();
        }
      }
    };
    getXActivity().handleError(new DialogMessage(error, DialogMessage.DialogType.ERROR, dialogErrorMessageAdapter));
  }

  private boolean isXActivityInstance() {
    return getActivity() instanceof XActivity;
  }

  public void needToRefresh() {
    // Lets the next bind call fetch again; it loads nothing by itself.
    bindFinished = false;
  }
}
