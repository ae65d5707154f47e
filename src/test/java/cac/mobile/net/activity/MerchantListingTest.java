/*
 * Checks that the home menu's merchants entry opens MerchantListing, and that its NavigationTabBar
 * shows five tabs with the expected titles in order.
 */
package cac.mobile.net.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cac.mobile.net.R;
import cac.mobile.net.TestBank;
import devlight.io.library.ntb.NavigationTabBar;

@RunWith(RobolectricTestRunner.class)
public class MerchantListingTest {

    @Rule
    public final TestBank.ServerRule bank = new TestBank.ServerRule("77010203", "1234", "5678");

    @Test
    public void homeMenuOpensTheTabBarWithFiveTabsAndTheirTitles() {
        Intent intent = TestBank.fromHomeMenu(R.id.action_merchants);
        // The menu must name the MerchantListing class itself.
        assertEquals(MerchantListing.class.getName(), intent.getComponent().getClassName());
        MerchantListing screen = Robolectric.buildActivity(MerchantListing.class, intent).setup().get();
        NavigationTabBar bar = screen.findViewById(R.id.ntb);
        List<String> titles = new ArrayList<>();
        // Titles are collected in model order, and List.equals compares order as well as content.
        for (NavigationTabBar.Model model : bar.getModels()) titles.add(model.getTitle());
        assertEquals(List.of("Heart", "Cup", "Diploma", "Flag", "Medal"), titles);
    }
}
