/*
 * Lists the user's island certifications and opens the certificate of a completed island. init
 * sets up the title bar and list, then binds progressions passed in the intent extra or, when none
 * were given, shows a loading indicator and fetches them. Tapping an item fetches its progression
 * item in the background and hands it to LinkHelper on the UI thread. When due, a certification
 * tooltip is shown over the list, with the list shifted to make room and animated back once it is
 * dismissed. A failed request shows an error dialog whose retry repeats the same request while the
 * screen is started.
 */
package com.application.xeropan;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.adapters.CertificationAdapter;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.models.dto.IslandProgressionItemDTO;
import com.application.xeropan.modules.tooltip.TooltipListener;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.LinkHelper;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_certification)
public class CertificationActivity extends XActivity {

    @ViewById
    protected RecyclerView recyclerView;

    @FragmentById
    protected TitleBar titleBar;

    @ViewById
    protected FrameLayout certificationTooltipContainer;

    /**
     * Optional progression list from the launching intent; null starts a network load instead.
     */
    @Extra
    ArrayList<IslandProgressionDTO> islandProgressionDTOS;
    protected CertificationAdapter adapter;
    protected LinearLayoutManager layoutManager;
    protected RecyclerItemClickListener recyclerItemClickListener;
    protected LinkHelper linkHelper;

    @Bean
    protected WebServerService webServerService;
    @Bean
    protected TooltipManager tooltipManager;

    @AfterViews
    protected void init() {
        titleBar.init(this, getResources().getString(R.string.settings_certifications));
        titleBar.hideCoin();
        titleBar.setBackIcon(R.drawable.bezaras);
        if (islandProgressionDTOS == null) {
            showXLoading();
        }
        // Only completed islands react to a click, fetching their item by island level; taps and
        // releases do nothing.
        recyclerItemClickListener = new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                IslandProgressionDTO item = adapter.getItem(position);
                if (item.isIslandIsCompleted()) {
                    getIslandProgressionItem(item.getIslandLevel());
                }
            }

            @Override
            public void onItemTapped(View view, int position) {
            }

            @Override
            public void onItemReleased(View view, int position) {
            }
        });
        adapter = new CertificationAdapter();

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.hasFixedSize();
        recyclerView.addOnItemTouchListener(recyclerItemClickListener);
        recyclerView.setAdapter(adapter);

        linkHelper = new LinkHelper(this);

        if (islandProgressionDTOS != null) {
            bindCertifications(islandProgressionDTOS);
        } else {
            getIslandProgressionList();
        }

        // The list gets top padding and a margin taken from tooltip_container_negative_margin so
        // the tooltip container fits above it. Pressing OK removes the padding and animates the
        // margin back to zero.
        if (shouldTooltipShow()) {
            final int topMargin = Math.round(getResources().getDimension(R.dimen.tooltip_container_negative_margin));
            int padding = Math.round(getResources().getDimension(R.dimen.ux_default_side_margin));
            recyclerView.setPadding(0, padding, 0, 0);
            UiUtils.setMargin(recyclerView, null, topMargin, null, null);
            certificationTooltipContainer.setVisibility(View.VISIBLE);
            tooltipManager.createTooltip(this, TooltipType.CERTIFICATION, certificationTooltipContainer, new TooltipListener() {
                @Override
                public void okButtonClicked() {
                    recyclerView.setPadding(0, 0, 0, 0);
                    animateMarginChange(topMargin);
                }
            });
        }
    }

    /**
     * Animates the top margin from topMargin to 0 over 200 ms, applying it again on every frame.
     * Starting at 40 px, for instance, it passes values like 20 before ending at 0.
     */
    private void animateMarginChange(int topMargin) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(topMargin, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int margin = (int) valueAnimator.getAnimatedValue();
                UiUtils.setMargin(recyclerView, null, margin, null, null);
            }
        });
        valueAnimator.setDuration(200L);
        valueAnimator.start();
    }

    private boolean shouldTooltipShow() {
        return tooltipManager.shouldShow(TooltipType.CERTIFICATION);
    }

    /**
     * Runs on the UI thread because network callbacks call it. Items are appended to whatever the
     * adapter already holds, then the list is refreshed and the loading indicator hidden.
     */
    @UiThread
    protected void bindCertifications(List<IslandProgressionDTO> islandProgressionDTOS) {
        for (IslandProgressionDTO islandProgressionDTO : islandProgressionDTOS) {
            adapter.add(islandProgressionDTO);
        }
        adapter.notifyDataSetChanged();
        hideXLoading();
    }

    @Background
    protected void getIslandProgressionItem(int level) {
        webServerService.getIslandProgressionItem(level, new Callback<IslandProgressionItemDTO>() {
            @Override
            public void success(IslandProgressionItemDTO islandProgressionItemDTO, Response response) {
                openWebView(islandProgressionItemDTO);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The error is shown only while the screen is started. The dialog title is the
                // cause's text, or an empty string when there is no error or cause. The retry
                // checks the started state again before repeating the request.
                if (isStarted()) {
                    String errorTitle = "";
                    if (retrofitError != null) {
                        if (retrofitError.getCause() != null) {
                            errorTitle = retrofitError.getCause().toString();
                        }
                    }
                    handleError(new DialogMessage(errorTitle, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {

                        @Override
                        public void onRetry() {
                            if (isStarted()) {
                                getIslandProgressionItem(level);
                            }
                        }
                    }));
                }

            }
        });
    }

    @UiThread
    protected void openWebView(IslandProgressionItemDTO islandProgressionItemDTO) {
        linkHelper.openCertificate(islandProgressionItemDTO);
    }

    /**
     * Loads the full list when no extra was supplied; success or failure follows the same pattern
     * as getIslandProgressionItem.
     */
    @Background
    protected void getIslandProgressionList() {
        webServerService.getIslandProgressionList(new Callback<List<IslandProgressionDTO>>() {
            @Override
            public void success(List<IslandProgressionDTO> islandProgressionDTOS, Response response) {
                // A null list binds as an empty list.
                bindCertifications(islandProgressionDTOS != null ? islandProgressionDTOS : new ArrayList<IslandProgressionDTO>());
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (isStarted()) {
                    String errorTitle = "";
                    if (retrofitError != null) {
                        if (retrofitError.getCause() != null) {
                            errorTitle = retrofitError.getCause().toString();
                        }
                    }
                    handleError(new DialogMessage(errorTitle, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {

                        @Override
                        public void onRetry() {
                            if (isStarted()) {
                                getIslandProgressionList();
                            }
                        }
                    }));
                }
            }
        });
    }
}
