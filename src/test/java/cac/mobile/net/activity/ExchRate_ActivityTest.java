/*
 * Robolectric tests of the exchange-rate screen, run against the test bank server. On a first open
 * with nothing stored, the screen fetches the rates, stores them under SettingsHelper.exch_data
 * and lists them. When offline it lists the stored rates and shows the no-internet toast, or
 * closes if nothing is stored. A refresh while offline only repeats the toast, and a refresh back
 * online fetches again. network() switches the shadow ConnectivityManager between a connected and
 * a disconnected Wi-Fi network, and rate() reads one row as "name sell buy".
 */
package cac.mobile.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import cac.mobile.net.R;
import cac.mobile.net.TestBank;
import cac.mobile.net.designe.ExchangeListItem;
import cac.mobile.net.helper.SettingsHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExchRate_ActivityTest {

    @Rule
    public final TestBank.ServerRule bank = new TestBank.ServerRule("77010203", "1234", "5678");
    /**
     * Read in setUp, because the application context is created anew for each Robolectric test.
     */
    private String NO_INTERNET;

    @Before
    public void setUp() {
        NO_INTERNET = ApplicationProvider.getApplicationContext().getString(R.string.no_internet);
    }

    /**
     * Builds the row through the adapter with a null convertView, so rows that are not on screen
     * can be read as well.
     */
    private static String rate(ListView list, int row) {
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(R.id.curName)).getText() + " " + ((TextView) v.findViewById(R.id.curSell)).getText()
                + " " + ((TextView) v.findViewById(R.id.curBuy)).getText();
    }

    private static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network decides what the screen sees. The detailed state and the
        // state are switched together so that they agree.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void firstOpenWithNothingStoredFetchesStoresAndShowsTheBanksRates() {
        // "-1" is what getStrPreference returns when nothing is stored.
        assertEquals("-1", SettingsHelper.getStrPreference(SettingsHelper.exch_data));

        ExchRate_Activity activity = Robolectric.buildActivity(ExchRate_Activity.class).setup().get();
        // The list view appears only once the rates have been loaded, so the test waits for it.
        TestBank.waitFor(() -> activity.findViewById(android.R.id.list) != null);

        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("USD 178.50 176.90", rate(list, 0));
        assertEquals("GBP 229.80 224.60", rate(list, 2));
        // The row's item carries its flag drawable. Row 2 is GBP.
        assertEquals(R.drawable.ic_gbpuk, ((ExchangeListItem) list.getAdapter().getItem(2)).getIcon());
        assertEquals("SAR 47.70 46.90", rate(list, 4));
        // The stored value is read through the activity's context.
        SettingsHelper.context = activity;
        String stored = SettingsHelper.getStrPreference(SettingsHelper.exch_data);
        // The stored value begins with "1;", and its rates are ':'-separated entries whose fields
        // are joined by '_', as in "USD_US Dollar_1_178.50_176.90".
        assertTrue(stored, stored.startsWith("1;") && stored.contains(";USD_US Dollar_1_178.50_176.90:EUR_"));
    }

    @Test
    public void offlineTheStoredRatesShowWithNoInternetAndARefreshOnlineFetchesThemAgain() {
        network(false);
        // nothing stored: there is nothing to show, so the screen closes
        ExchRate_Activity empty = Robolectric.buildActivity(ExchRate_Activity.class).setup().get();
        assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        // Seeds a single USD entry, so the offline screen must show exactly one row.
        SettingsHelper.setStrPreference(SettingsHelper.exch_data, "1;20260101;USD_US Dollar_1_170.00_169.00");
        // The toast is reset so the next check sees only a toast from this screen.
        ShadowToast.reset();
        ExchRate_Activity activity = Robolectric.buildActivity(ExchRate_Activity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("USD 170.00 169.00", rate(list, 0));
        assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // While offline a refresh only shows the toast again.
        activity.onRefresh();
        assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());

        network(true);
        ShadowToast.reset();
        activity.onRefresh();
        // Once back online, the five server rates replace the single stored one.
        TestBank.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("USD 178.50 176.90", rate(list, 0));
        // A successful fetch shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
