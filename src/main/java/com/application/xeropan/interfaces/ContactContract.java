/*
 * Declares the contracts for a contact screen: a controller whose network calls return jdeferred
 * promises that resolve with a DTO or fail with a RetrofitError, a delegate for clicks on single
 * contacts, and a listener registered on the controller through addContactListListener that
 * handles search, refresh and disposal.
 */
package com.application.xeropan.interfaces;

import com.application.xeropan.invite.view.ContactItemView;
import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.models.dto.ContactsDTO;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.FriendListDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;

import retrofit.RetrofitError;

import org.jdeferred.Promise;

public interface ContactContract {
	interface ContactController {
		/**
		 * Progress is typed as Object, so callers should not expect a typed progress payload from
		 * these promises.
		 */
		Promise<FriendListDTO, RetrofitError, Object> getFriendList(FriendListDTO.ListType type);

		void addContactListListener(ContactListListener listListener);

		void onRequestPermissionAsked();

		Promise<UploadedContactsDTO, RetrofitError, Object> sendContactsToServer(ContactsDTO contactsDTO, boolean force, boolean onStart);

		void setSearchEnabled(boolean isSearchEnabled);

		Promise<ProfileDTO, RetrofitError, Object> fetchFriendProfile(int userId);

		Promise<FollowDTO, RetrofitError, Object> onFollow(int userId, boolean follow);

		boolean friendProfileIsOpened();

		void shareWithFriend();

		boolean needToRestorePage(int lastShownPage);
	}

	interface ContactClickDelegate {
		/**
		 * The clicked row's ContactItemView is passed with the contact so the handler can reach
		 * that row directly.
		 */
		void inviteClicked(ContactDTO contactDTO, ContactItemView view);

		void followClick(ContactDTO contactDTO, ContactItemView view);

		void allInviteClicked();

		void openFriendProfile(ContactDTO contactDTO);
	}

	interface ContactListListener {
		boolean isSearchEnabled();

		void onSearch(String text);

		void resetSearch(boolean clearListener);

		void initSearch();

		void onPrepareRefresh();

		void onDispose();

		void onProfileFriendChangeEvent(int size, boolean following);
	}
}
