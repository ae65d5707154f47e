/*
 * Opens the inquiry list from the home menu against TestBank's server and checks that it shows
 * four entries and that a tap only shows the Service_Not_Active toast.
 */
package cac.mobile.net.designe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cac.mobile.net.R;
import cac.mobile.net.TestBank;

@RunWith(RobolectricTestRunner.class)
public class AccountTabListTest {

    /**
     * The rule runs TestBank's server around each test; the same three strings appear as Number,
     * password and secCode in HomeMenusTest.
     */
    @Rule
    public final TestBank.ServerRule bank = new TestBank.ServerRule("77010203", "1234", "5678");

    /** The inquiry entries have no target screen: a tap answers Service_Not_Active and opens nothing. */
    @Test
    public void homeMenuOpensInquiryListWhoseTapAnswersServiceNotActive() {
        Intent intent = TestBank.fromHomeMenu(R.id.action_inquiry);
        // The home menu item must target AccountTab_List before the screen is built from that same
        // intent.
        assertEquals(AccountTab_List.class.getName(), intent.getComponent().getClassName());
        AccountTab_List screen = Robolectric.buildActivity(AccountTab_List.class, intent).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        assertEquals(4, list.getCount());
        shadowOf(list).performItemClick(1);
        assertEquals(screen.getString(R.string.Service_Not_Active), ShadowToast.getTextOfLatestToast());
        // A null next activity shows that the tap started no screen at all.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
