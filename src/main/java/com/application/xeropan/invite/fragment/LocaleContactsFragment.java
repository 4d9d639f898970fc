/*
 * Reads the device's address book, uploads it through contactController and shows the server's
 * answer as an invite list, with an invite-all action. init checks READ_CONTACTS. Without it, a
 * header with a permission button is shown, and resetPermissionButton(true) later removes it and
 * starts loading. With it, initComponents runs: fetchContacts reads and filters contacts in the
 * background, fills contactsDTO and resolves a deferred, and the upload then starts. inviteAll
 * reuses contactsDTO for a second upload, and on success refreshes the profile so a pro
 * subscription event is posted. The initialized flag keeps bind from starting a second load.
 */
package com.application.xeropan.invite.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.invite.view.ContactHeaderView_;
import com.application.xeropan.models.BaseStudentPartnerVM;
import com.application.xeropan.models.ContactListItemVM;
import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.models.dto.ContactsDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.jdeferred.Deferred;
import org.jdeferred.DeferredManager;
import org.jdeferred.FailCallback;

import org.jdeferred.impl.DeferredObject;

@EFragment(R.layout.fragment_base_contacts)
public class LocaleContactsFragment extends BaseContactsFragment {

    /**
     * Prefix for this class's log messages.
     */
    private static final String TAG = LocaleContactsFragment.class.getSimpleName() + "-->";

    /**
     * Also marks whether contacts have been read: null means not yet, so fetchContacts only reads
     * the address book on its first successful call.
     */
    private List<ContactDTO> contactDTOList;
    /**
     * Sorted view models that fetchContacts resolves its deferred with, including on later calls
     * that reuse the cache.
     */
    private List<BaseStudentPartnerVM> contactListItemVM;

    private void initComponents() {
        // Settled by fetchContacts, which runs in the background, so the upload below starts only
        // after contactsDTO has been filled.
        final Deferred deferred = new DeferredObject<>();
        fetchContacts(false, false, deferred);
        // DefaultDeferredManager does not switch threads, so each done callback runs on the thread
        // that settles its promise.
        final DeferredManager deferredManager = new org.jdeferred.impl.DefaultDeferredManager();
        // once the local contacts are read, upload them and show the server's answer
        deferredManager.when(deferred.promise())
                .done(new org.jdeferred.DoneCallback() {
                    @Override
                    public void onDone(Object o) {
                        // Uploads the cached contactsDTO. The last flag is false here and true in
                        // inviteAll, which is the only difference between showing the list and
                        // inviting everyone.
                        deferredManager.when(contactController.sendContactsToServer(contactsDTO, false, false)).
                                done(new org.jdeferred.DoneCallback<UploadedContactsDTO>() {
                                    @Override
                                    public void onDone(UploadedContactsDTO contacts) {

                                        // A null answer or an empty contact list both lead to the
                                        // empty state instead of a list.
                                        if (contacts != null && contacts.getContacts().size() != 0) {
                                            initializeContactList(contacts);
                                        } else {
                                            bindEmptyList(null);
                                        }
                                        // Analytics errors are caught and dropped so they cannot
                                        // stop the list from being shown.
                                        try {
                                            AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.ADD_CONTACTS);
                                        } catch (Exception e) {
                                        }
                                    }
                                }).fail(new FailCallback<RetrofitError>() {
                            @Override
                            public void onFail(RetrofitError error) {
                                // The retry reruns initComponents. Because contactDTOList is
                                // already cached, fetchContacts resolves at once, and only the
                                // upload is repeated.
                                handleError(error, new SimpleSuccessCallback() {
                                    @Override
                                    public void success() {
                                        initComponents();
                                    }
                                });
                            }
                        });
                    }
                });
        // Set as soon as the chain is started, not when it finishes, so bind does not begin a
        // second load while this one is pending.
        initialized = true;
    }

    /**
     * Loads only once and only with permission. needToRefresh shows the loading state for that
     * load and is then cleared. fetchData runs initComponents, which sets initialized as well.
     */
    @Override
    public void bind() {
        if (!initialized && hasPermission()) {
            if (needToRefresh) {
                startLoading();
                needToRefresh = false;
            }
            fetchData();
            initialized = true;
        }
    }

    /**
     * Keeps a contact only if it has an e-mail and at least one name part. For example, a contact
     * with an e-mail and only a family name gets "" as its first name in the view model, while its
     * ContactDTO keeps null. contactsDTO gets the list in map-key order, and the view models are
     * sorted separately.
     */
    @Background
    public void fetchContacts(final boolean isSendToServerOver, final boolean updateModel, final Deferred deferred) {
        if (contactDTOList == null) {
            contactDTOList = new ArrayList<>();
            contactsDTO = new ContactsDTO();
            contactListItemVM = new ArrayList<>();
            // Read here only when nothing is cached yet; the returned map may be empty but is
            // non-null whenever a context exists.
            TreeMap<String, ContactListItemVM> mapContact = getNameEmailDetails();
            // A null map means there was no context. The cache is cleared so a later call reads
            // the contacts again, and deferred is rejected.
            if(mapContact == null){
                Log.d(TAG, "fetchContacts: failed");
                contactDTOList = null;
                if (deferred != null) {
                    deferred.reject(null);
                }
                return;
            }
            // The TreeMap is keyed by id strings, so iteration is lexicographic: id "10" comes
            // before "9". The DISPLAY_NAME order of the query does not carry over.
            Iterator iterator = mapContact.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ContactListItemVM> pair = (Map.Entry) iterator.next();
                ContactListItemVM mapEntry = pair.getValue();
                if(mapEntry.getEmail()!=null&&(mapEntry.getFirstName()!=null||mapEntry.getLastName()!=null)) {
                    contactListItemVM.add(new ContactListItemVM(mapEntry.getId(), mapEntry.getFirstName() == null ? "" : mapEntry.getFirstName(), mapEntry.getLastName() == null ? "" : mapEntry.getLastName(), mapEntry.getEmail(), mapEntry.getPhoneNumber(), mapEntry.getImageInputStream(), isSendToServerOver));
                    contactDTOList.add(new ContactDTO(mapEntry.getFirstName(), mapEntry.getLastName(), mapEntry.getEmail(), mapEntry.getPhoneNumber()));
                }
            }
            contactsDTO.setContacts(contactDTOList);
            Log.d("CONTACTS", contactDTOList.size() + "db");
            if (deferred != null) {
                // Sorting uses ContactListItemVM's natural order and happens only on the path that
                // resolves a deferred.
                Collections.sort(contactListItemVM);
                deferred.resolve(contactListItemVM);
            }
        } else {
            // Cache hit: the view models built on the first call are resolved again, with no new
            // query.
            deferred.resolve(contactListItemVM);
        }
    }

    // Reads all contacts keyed by contact id, then fills in their e-mail, phone number and name.
    public TreeMap<String, ContactListItemVM> getNameEmailDetails() {
        // Without a context there is no ContentResolver; returning null tells fetchContacts to
        // clear its cache and reject.
        Context context = getContext();
        if (context == null) {
            return null;
        }
        TreeMap<String, ContactListItemVM> nameEmailDetails = new TreeMap<>();
        ContentResolver contentResolver = context.getContentResolver();
        // Builds one entry per contact with only its id; the next three queries fill in fields for
        // ids already present.
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                nameEmailDetails.put(id, new ContactListItemVM(Integer.parseInt(id), null));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        // A contact with several e-mail rows keeps the last one returned, because each row
        // overwrites the previous value.
        cursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.DATA}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String contact_id = cursor.getString(0);
                String data = cursor.getString(1);
                // Rows whose contact id was not returned by the first query are ignored.
                if (nameEmailDetails.get(contact_id) != null) {
                    ContactListItemVM name = nameEmailDetails.get(contact_id);
                    name.setEmail(data);
                    nameEmailDetails.put(contact_id, name);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        // As with e-mail, the last phone row for a contact wins.
        cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String contact_id = cursor.getString(0);
                String number = cursor.getString(1);
                if (nameEmailDetails.get(contact_id) != null) {
                    ContactListItemVM name = nameEmailDetails.get(contact_id);
                    name.setPhoneNumber(number);
                    nameEmailDetails.put(contact_id, name);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        // Only structured-name rows of the Data table are selected, through the MIMETYPE filter. A
        // missing given or family name stays null and is handled by fetchContacts.
        cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID,
                        ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                        ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                }, ContactsContract.Data.MIMETYPE + "=?",
                new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE},
                null);
        // On a fresh cursor moveToNext moves to the first row, so this works like the moveToFirst
        // checks above.
        if (cursor != null && cursor.moveToNext()) {
            do {
                String id = cursor.getString(0);
                String firstName = cursor.getString(1);
                String lastName = cursor.getString(2);
                if (nameEmailDetails.get(id)!= null) {
                    ContactListItemVM name = nameEmailDetails.get(id);
                    name.setFirstName(firstName);
                    name.setLastName(lastName);
                    nameEmailDetails.put(id, name);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return nameEmailDetails;
    }

    /**
     * Runs once the views are bound. Without permission it shows the header, whose button asks the
     * controller for the permission, and sets initialized so bind does not load. Loading then
     * starts through resetPermissionButton.
     */
    @AfterViews
    protected void init() {
        if (!hasPermission()) {
            headerView = ContactHeaderView_.build(getContext());
            headerView.setSuccessCallback(new SimpleSuccessCallback() {
                @Override
                public void success() {
                    contactController.onRequestPermissionAsked();
                }
            });
            headerContainer.addView(headerView);
            initialized = true;
        } else {
            startLoading();
            initComponents();
        }
    }

    /**
     * Uploads the same contactsDTO that initComponents sent, with the invite flag set. A result
     * code of 0 counts as success: it refreshes the list, shows a notification and the pro event.
     * Any other code shows showInviteAllDialog(false). A network failure closes dialogs and offers
     * a retry of the whole call.
     */
    @Override
    protected void inviteAll() {
        try {
            AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.SEND_INVITE_TO_ALL);
        } catch (Exception e) {
        }
        final DeferredManager deferredManager = new org.jdeferred.impl.DefaultDeferredManager();
        deferredManager.when(contactController.sendContactsToServer(contactsDTO, false, true))
                .done(new org.jdeferred.DoneCallback<UploadedContactsDTO>() {
                    @Override
                    public void onDone(final UploadedContactsDTO contacts) {
                        simplePopupHelper.closeDialogs();
                        // getResult() is read without a null check, so a success answer here is
                        // expected to carry a result.
                        if (contacts.getResult().getResultCode() == 0) {
                            initializeContactList(contacts);
                            notificationHelper.showMessage(getXActivity(), new NotificationDTO(NotificationType.ALL_CONTACT_INVITED, "ic_pro_banner_circle_crown", contacts.getResult().getResultTitle(), contacts.getResult().getResultMessage()));
                            triggerProEvent();
                            try {
                                AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.SEND_INVITE_TO_ALL_SUCCESS);
                            } catch (Exception e) {
                            }
                        } else {
                            showInviteAllDialog(false);
                        }
                    }
                }).fail(new FailCallback<RetrofitError>() {
            @Override
            public void onFail(RetrofitError error) {
                simplePopupHelper.closeDialogs();
                handleError(error, new SimpleSuccessCallback() {
                    @Override
                    public void success() {
                        inviteAll();
                    }
                });
            }
        });
    }

    /**
     * Does nothing if the header was never shown or the views are gone. Without animation only the
     * header's button is reset. With animation the header fades out and is removed, then the list
     * fades in while contacts are loaded.
     */
    public void resetPermissionButton(boolean animated) {
        if (headerView == null || headerContainer == null) {
            return;
        }
        if (!animated) {
            headerView.resetButton();
        } else {
            // The list is hidden first so fadeInContent can bring it back once the header has
            // faded out.
            recyclerView.setVisibility(View.GONE);
            AnimationHelper.alphaFadeOutAnimation(headerContainer, new AnimationHelper.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    headerContainer.removeAllViews();
                    headerView = null;
                    startLoading();
                    fadeInContent(recyclerView);
                    initComponents();
                }
            });
        }
    }

    private boolean hasPermission() {
        // Below API 23 permissions are granted at install time, so only newer versions check
        // READ_CONTACTS at run time.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reloads the profile after a successful invite-all. A valid profile replaces the app's user
     * and posts ProSubscriptionEvent(true). A failure or an invalid profile shows an error dialog
     * whose retry runs this method again only while the fragment is still added.
     */
    private void triggerProEvent() {
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void failure(RetrofitError error) {
                // Uses the cause's text when there is one, otherwise an empty message.
                String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                getXActivity().handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (isAdded()) {
                            triggerProEvent();
                        }
                    }
                }));
            }

            @Override
            public void success(ProfileDTO dto, Response response) {
                if (dto != null && dto.isValid()) {
                    app.setUser(dto.getUser());
                    ServiceBus.triggerEvent(new ProSubscriptionEvent(true));
                } else {
                    String message = dto != null && dto.getErrorMessage() != null ? dto.getErrorMessage() : "";
                    getXActivity().handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (isAdded()) {
                                triggerProEvent();
                            }
                        }
                    }));
                }
            }
        });

    }

    @Override
    protected void fetchData() {
        initComponents();
    }
}
