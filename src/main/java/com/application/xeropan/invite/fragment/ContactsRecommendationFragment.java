/*
 * Loads the "maybe know" friend list into the contacts screen inherited from BaseContactsFragment.
 * bind sends the request at most once until initialized is cleared, and shows the loading state
 * first when a refresh is pending. fetchData asks contactController for the list, then either
 * shows the empty state or fills the list. On a Retrofit failure, handleError gets a retry that
 * refetches only while the fragment is still attached.
 */
package com.application.xeropan.invite.fragment;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.FriendListDTO;
import com.application.xeropan.presentation.SimpleSuccessCallback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

import retrofit.RetrofitError;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import org.jdeferred.impl.DefaultDeferredManager;

@EFragment(R.layout.fragment_base_contacts)
public class ContactsRecommendationFragment extends BaseContactsFragment
{
    @Override
    public void bind()
    {
        // Repeated bind calls do nothing while initialized is set, so the request goes out only
        // once per cycle.
        if (initialized)
        {
            return;
        }

        // needToRefresh is used up here, so a later bind does not show the loading state again.
        if (needToRefresh)
        {
            startLoading();
            needToRefresh = false;
        }

        fetchData();
        // The flag is set once the request starts, not when it ends, so a bind during the request
        // does not send a second one.
        initialized = true;
    }

    @Override
    protected void fetchData()
    {
        if (contactController == null)
        {
            return;
        }

        new DefaultDeferredManager()
                .when(contactController.getFriendList(FriendListDTO.ListType.MAYBE_KNOW))
                .done(new DoneCallback<FriendListDTO>() {
                    @Override
                    public void onDone(FriendListDTO dto)
                    {
                        // A null result and an empty list both lead to the empty state.
                        if (dto == null || dto.getList().size() == 0)
                        {
                            bindEmptyList(null);
                        }
                        else
                        {
                            initializeContactList(dto.getList());
                        }
                    }
                })
                .fail(new FailCallback<RetrofitError>() {
                    @Override
                    public void onFail(RetrofitError result)
                    {
                        handleError(result, new SimpleSuccessCallback()
                        {
                            @Override
                            public void success()
                            {
                                // The retry can fire after the fragment is detached; the isAdded
                                // check keeps a detached fragment from requesting data.
                                if (isAdded())
                                {
                                    fetchData();
                                }
                            }
                        });
                    }
                });
    }

    @AfterViews
    protected void init()
    {
        startLoading();
    }
}
