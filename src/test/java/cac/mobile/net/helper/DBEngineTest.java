/*
 * Runs DBEngine under Robolectric with the application context and checks what it stores and gives
 * back. Inserting accounts turns the activation flag on. Each account row is split into number,
 * currency and balance, and its currency comes back upper-cased. Scratch-card denominations keep
 * their order and their repeats.
 */
package cac.mobile.net.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import cac.mobile.net.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBEngineTest {

    @Test
    public void storesAccountsWithBalancesAndListsThemWithTheirCurrencyIcons() {
        Context context = ApplicationProvider.getApplicationContext();
        DBEngine db = new DBEngine(context);
        assertFalse(db.hasAppActivated());

        // Each entry is "number currency balance" separated by single spaces. The second entry
        // uses a lower-case currency to show that it is listed upper-cased.
        assertTrue(db.InsertData(DBEngine.Account, new String[]{"0101000011 DJF 560000.00", "0101000029 usd 1500.00"}, context));

        assertTrue(db.hasAppActivated());
        // GetTableData gives only number and currency for each account row, without the balance.
        assertEquals(Arrays.asList("0101000011 DJF", "0101000029 USD"), db.GetTableData(DBEngine.Account));
        ArrayList<AccountHelper> accounts = db.GetListOFAccount();
        assertEquals(2, accounts.size());
        assertEquals("0101000011", accounts.get(0).getAccountNumber());
        assertEquals("560000.00", accounts.get(0).getBalance());
        // Only the USD account is expected to carry a currency icon here; the DJF one expects 0.
        assertEquals(0, accounts.get(0).getIcon());
        assertEquals("0101000029", accounts.get(1).getAccountNumber());
        assertEquals("1500.00", accounts.get(1).getBalance());
        // The inserted strings give no balance date, so "N/A" is expected.
        assertEquals("N/A", accounts.get(1).getBalanceDate());
        assertEquals(R.drawable.ic_usd, accounts.get(1).getIcon());
    }

    @Test
    public void storesEveryScratchCardDenominationRepeatedOnesToo() {
        Context context = ApplicationProvider.getApplicationContext();
        DBEngine db = new DBEngine(context);
        // The second 500 must stay as its own row, in insertion order.
        assertTrue(db.InsertData(DBEngine.ScratchCard, new String[]{"500", "1000", "500"}, context));
        assertEquals(Arrays.asList("500", "1000", "500"), db.GetTableData(DBEngine.ScratchCard));
    }
}
