package cac.mobile.net.designe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cac.mobile.net.R;

@RunWith(RobolectricTestRunner.class)
public class AccountTabListTest {

    /** The inquiry entries have no target screen: a tap answers Service_Not_Active and opens nothing. */
    @Test
    public void tapInInquiryListAnswersServiceNotActive() {
        AccountTab_List screen = Robolectric.buildActivity(AccountTab_List.class).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        assertEquals(4, list.getCount());
        shadowOf(list).performItemClick(1);
        assertEquals(screen.getString(R.string.Service_Not_Active), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
