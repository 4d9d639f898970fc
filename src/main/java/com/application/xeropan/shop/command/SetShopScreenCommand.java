/*
 * Base for commands that switch the shop screen between states. It holds view references and flags
 * copied from a Builder, and helpers that skip null views. clear() drops the view references.
 * Subclasses supply execute and decide which views are shown.
 */
package com.application.xeropan.shop.command;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.shop.view.AlreadyProUserView;
import com.application.xeropan.shop.view.ShopProductionsView;
import com.application.xeropan.shop.view.ShopSectionTitleView;
import com.application.xeropan.utils.Command;
import com.application.xeropan.views.CompareTableView;
import com.application.xeropan.views.ProFunctionsViewPager;

public abstract class SetShopScreenCommand implements Command {

    protected ShopSectionTitleView mainTitle;
    protected ProFunctionsViewPager proViewPager;
    protected ShopProductionsView productsView;
    protected TextView alreadyPROUserHint;
    protected ShopSectionTitleView buttonsTitle;
    protected LinearLayout buttonsContainer;
    protected View bottomView;
    protected FrameLayout closeButton;
    protected CompareTableView compareTableView;
    protected AlreadyProUserView alreadyProUserView;
    /**
     * Subclasses hide the close button when this is true.
     */
    protected boolean onIsland;
    protected SalesFlowManager salesFlowManager;
    /**
     * When true, ShopToBaseCommand hides the compare table completely instead of only showing its
     * title.
     */
    protected boolean hasTimeInLessonsLimit;

    /**
     * Private, so subclasses must go through the Builder constructor.
     */
    private SetShopScreenCommand() {
    }

    /**
     * A null view is skipped silently; hidden views use GONE, so they take no layout space.
     */
    protected void setViewVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only the bottom padding changes; left, top and right paddings are kept.
     */
    protected void setViewBottomPadding(View view, int bottomPadding) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomPadding);
        }
    }


    @Override
    public void undo() {
        // Do nothing
    }

    /**
     * Only view references are nulled; the flags and salesFlowManager stay. Subclass execute
     * methods dereference some views directly, such as mainTitle and alreadyProUserView, so
     * running execute after clear throws.
     */
    public void clear() {

        this.mainTitle = null;
        this.proViewPager = null;
        this.productsView = null;
        this.alreadyPROUserHint = null;
        this.buttonsTitle = null;
        this.buttonsContainer = null;
        this.bottomView = null;
        this.closeButton = null;
        this.compareTableView = null;
        this.alreadyProUserView = null;
    }

    /**
     * Every field comes from the builder; anything not set stays null or false.
     */
    public SetShopScreenCommand(Builder builder){
        this.mainTitle = builder.mainTitle;
        this.proViewPager = builder.proViewPager;
        this.productsView = builder.productsView;
        this.alreadyPROUserHint = builder.alreadyPROUserHint;
        this.buttonsTitle = builder.buttonsTitle;
        this.buttonsContainer = builder.buttonsContainer;
        this.bottomView = builder.bottomView;
        this.closeButton = builder.closeButton;
        this.compareTableView = builder.compareTableView;
        this.alreadyProUserView = builder.alreadyProUserView;
        this.onIsland = builder.onIsland;
        this.salesFlowManager = builder.salesFlowManager;
        this.hasTimeInLessonsLimit = builder.hasTimeInLessonsLimit;
    }

    /**
     * The constructor only reads from the builder, so one configured builder can create several
     * commands that share the same view references.
     */
    public static class Builder{

        private ShopSectionTitleView mainTitle;
        private ProFunctionsViewPager proViewPager;
        private ShopProductionsView productsView;
        private TextView alreadyPROUserHint;
        private ShopSectionTitleView buttonsTitle;
        private LinearLayout buttonsContainer;
        private View bottomView;
        private FrameLayout closeButton;
        private CompareTableView compareTableView;
        private AlreadyProUserView alreadyProUserView;
        private boolean onIsland;
        private SalesFlowManager salesFlowManager;
        private boolean hasTimeInLessonsLimit;

        public Builder setMainTitle(ShopSectionTitleView mainTitle) {
            this.mainTitle = mainTitle;
            return this;
        }

        public Builder setProViewPager(ProFunctionsViewPager proViewPager) {
            this.proViewPager = proViewPager;
            return this;
        }

        public Builder setProductsView(ShopProductionsView productsView) {
            this.productsView = productsView;
            return this;
        }

        public Builder setAlreadyPROUserHint(TextView alreadyPROUserHint) {
            this.alreadyPROUserHint = alreadyPROUserHint;
            return this;
        }

        public Builder setButtonsTitle(ShopSectionTitleView buttonsTitle) {
            this.buttonsTitle = buttonsTitle;
            return this;
        }

        public Builder setButtonsContainer(LinearLayout buttonsContainer) {
            this.buttonsContainer = buttonsContainer;
            return this;
        }

        public Builder setBottomView(View bottomView) {
            this.bottomView = bottomView;
            return this;
        }

        public Builder setCloseButton(FrameLayout closeButton) {
            this.closeButton = closeButton;
            return this;
        }

        public Builder setCompareTableView(CompareTableView compareTableView) {
            this.compareTableView = compareTableView;
            return this;
        }

        public Builder setAlreadyProUserView(AlreadyProUserView alreadyProUserView) {
            this.alreadyProUserView = alreadyProUserView;
            return this;
        }

        public Builder setOnIsland(boolean onIsland) {
            this.onIsland = onIsland;
            return this;
        }

        public Builder setSalesFlowManager(SalesFlowManager salesFlowManager) {
            this.salesFlowManager = salesFlowManager;
            return this;
        }

        public Builder setHasTimeInLessonsLimit(boolean hasTimeInLessonsLimit) {
            this.hasTimeInLessonsLimit = hasTimeInLessonsLimit;
            return this;
        }
    }
}
