/*
 * Builds the title bar fragment on top of TitleBar by supplying its layout, binding its views by
 * id, wiring their clicks and keeping three state fields across recreation. During onCreate this
 * instance's notifier is made current and the fragment registers itself on it. onViewCreated then
 * fires that notifier, so onViewChanged looks up the views and attaches listeners that forward to
 * TitleBar's handlers. onDestroyView drops every view reference, and backButton and setup are
 * routed onto the main thread.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TitleBar_ extends TitleBar implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view returned from onCreateView; internalFindViewById returns null while this is null,
     * which is before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Owned by this instance and made the current notifier only for the span of onCreate, so the
     * registration in init_ lands here and nowhere else.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class: getBean returns null for a class never put, and a second putBean with the
     * same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current; this is correct only because onCreate
        // swapped in onViewChangedNotifier_ before calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate runs, so the superclass can already use app there.
        app = XeropanApplication_.getInstance();
        restoreSavedInstanceState_(savedInstanceState);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a first creation, and the three fields keep their initial values.
        if (savedInstanceState == null) {
            return;
        }
        // Keys must match those written in onSaveInstanceState; a missing key yields null from
        // getString and false from getBoolean.
        searchTerm = savedInstanceState.getString("searchTerm");
        coinHidden = savedInstanceState.getBoolean("coinHidden");
        searchViewIsActive = savedInstanceState.getBoolean("searchViewIsActive");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced, which is put back after
        // super.onCreate so later registrations elsewhere do not attach to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so the restored searchTerm, coinHidden and searchViewIsActive are
        // visible inside the superclass's onCreate.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; only when it returns null is layout_titlebar
        // inflated, with attachToRoot false because the fragment system attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.layout_titlebar, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, for example on the back stack, so every view field is
        // cleared and any code using them after this point sees null.
        contentView_ = null;
        versionNumber = null;
        title = null;
        rightIconLayout = null;
        more = null;
        back = null;
        closeIcon = null;
        searchIcon = null;
        shareIcon = null;
        searchText = null;
        root = null;
        backLayer = null;
        toShopButton = null;
        friendButton = null;
        shadow = null;
        shareButton = null;
        infoIconContainer = null;
        settings = null;
        audioToggle = null;
        background = null;
        remainingTimeUntilBlockInTest = null;
        remainingTimeUntilBlockContainer = null;
        remainingTimeUntilBlock = null;
        timerProgressBar = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only these three fields survive recreation; the view fields are rebound from the new
        // layout instead.
        super.onSaveInstanceState(outState);
        outState.putString("searchTerm", searchTerm);
        outState.putBoolean("coinHidden", coinHidden);
        outState.putBoolean("searchViewIsActive", searchViewIsActive);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout has no such id, which is why each listener below
        // is guarded; a view of a different type under the id would fail the cast.
        versionNumber = (TextView) hasViews.internalFindViewById(R.id.versionNumber);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        rightIconLayout = (LinearLayout) hasViews.internalFindViewById(R.id.rightIconLayout);
        more = (LinearLayout) hasViews.internalFindViewById(R.id.more);
        back = (ImageView) hasViews.internalFindViewById(R.id.back);
        closeIcon = (ImageView) hasViews.internalFindViewById(R.id.closeIcon);
        searchIcon = (ImageView) hasViews.internalFindViewById(R.id.searchIcon);
        shareIcon = (ImageView) hasViews.internalFindViewById(R.id.shareIcon);
        searchText = (EditText) hasViews.internalFindViewById(R.id.searchText);
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        backLayer = (LinearLayout) hasViews.internalFindViewById(R.id.backLayer);
        toShopButton = (LinearLayout) hasViews.internalFindViewById(R.id.toShopButton);
        friendButton = (Button) hasViews.internalFindViewById(R.id.friendButton);
        shadow = (FrameLayout) hasViews.internalFindViewById(R.id.shadow);
        shareButton = (TextView) hasViews.internalFindViewById(R.id.shareButton);
        infoIconContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.infoIconContainer);
        settings = (ImageView) hasViews.internalFindViewById(R.id.settings);
        audioToggle = (ImageView) hasViews.internalFindViewById(R.id.audioToggle);
        background = (RelativeLayout) hasViews.internalFindViewById(R.id.background);
        remainingTimeUntilBlockInTest = (TextView) hasViews.internalFindViewById(R.id.remainingTimeUntilBlockInTest);
        remainingTimeUntilBlockContainer = (CardView) hasViews.internalFindViewById(R.id.remainingTimeUntilBlockContainer);
        remainingTimeUntilBlock = (TextView) hasViews.internalFindViewById(R.id.remainingTimeUntilBlock);
        timerProgressBar = (CircularProgressView) hasViews.internalFindViewById(R.id.timerProgressBar);
        // These two are not kept as fields; they exist only to route taps to showShop, the same
        // handler as toShopButton.
        View diamond = hasViews.internalFindViewById(R.id.diamond);
        View coinTextView = hasViews.internalFindViewById(R.id.coinTextView);
        // back and backLayer both call back(), so a tap on either area has the same effect.
        if (back != null) back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TitleBar_.this.back();
            }
        });
        if (backLayer != null) backLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TitleBar_.this.back();
            }
        });
        if (toShopButton != null) toShopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TitleBar_.this.showShop();
            }
        });
        if (diamond != null) diamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TitleBar_.this.showShop();
            }
        });
        if (coinTextView != null) coinTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TitleBar_.this.showShop();
            }
        });
        if (settings != null) settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TitleBar_.this.handleSettingsClick();
            }
        });
        if (searchIcon != null) searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TitleBar_.this.searchClick();
            }
        });
        if (shareIcon != null) shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TitleBar_.this.shareClick();
            }
        });
        if (closeIcon != null) closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TitleBar_.this.closeClicked();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the view fields are still unset while the superclass
        // method executes; contentView_ is already set here, so the lookups in onViewChanged find
        // their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void backButton() {
        // Hands the superclass's backButton to UiThreadExecutor with zero delay so the body runs
        // on the main thread whatever thread calls this; the call may return before the body has
        // run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TitleBar_.super.backButton();
            }
        }, 0L);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // The cast holds because putBean ties each stored bean to the class it is keyed by.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Guards against lookups made before the view exists or after onDestroyView has cleared
        // it.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void setup() {
        // Same main-thread hand-off as backButton, applied to the superclass's setup.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TitleBar_.super.setup();
            }
        }, 0L);
    }

    /**
     * Gathers fragment arguments in the inherited args bundle; build creates a TitleBar_ but
     * returns it typed as TitleBar.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TitleBar> {

        @Override
        public TitleBar build() {
            TitleBar_ fragment_ = new TitleBar_();
            // The arguments are attached before the fragment is returned, which is when
            // setArguments must happen, ahead of adding the fragment to a manager.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
