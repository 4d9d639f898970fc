package com.application.xeropan.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ContactsActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SingletonBeans;
import com.application.xeropan.invite.view.ContactItemView;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.profile.ProfileTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Before
    public void freshBeans() {
        SingletonBeans.forget();
    }

    private static ContactsActivity_ contacts() {
        return AppDriver.start(ContactsActivity_.class, ContactsActivity_.intent(AppDriver.app()).get(), 1500);
    }

    @Test
    public void aRecommendedLearnerIsFollowedFromTheInviteScreen() {
        UserDTO other = AppDriver.returningTrialUser();
        AppDriver.returningTrialUser();
        ContactsActivity_ contacts = contacts();
        ((ViewPager) contacts.findViewById(R.id.inviteViewPager)).setCurrentItem(3);
        AppDriver.idle(1500);

        ContactItemView row = rowOf(contacts.findViewById(R.id.inviteViewPager), other.getName());
        assertNotNull("no row for " + other.getName(), row);
        row.getContactButton().findViewById(R.id.buttonRoot).performClick();
        AppDriver.idle(1000);
        assertTrue(ProfileTest.friendProfile(other.getId()).isFollowed());
    }

    @Test
    public void theShareLinkCarriesTheInvitationCode() {
        UserDTO user = AppDriver.returningTrialUser();
        ContactsActivity_ contacts = contacts();
        contacts.findViewById(R.id.inviteMainButton).findViewById(R.id.uxButtonRoot).performClick();
        AppDriver.idle(300);

        Intent chooser = Shadows.shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(user.getInvitationCode()));
    }

    private static ContactItemView rowOf(View view, String name) {
        if (view instanceof ContactItemView && view.isShown() && texts(view).contains("\n" + name + "\n")) {
            return (ContactItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ContactItemView found = rowOf(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the view shows, each on its own line. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder("\n");
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)).substring(1));
            }
        }
        return all.toString();
    }
}
