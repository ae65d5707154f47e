package cac.mobile.net.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cac.mobile.net.R;
import devlight.io.library.ntb.NavigationTabBar;

@RunWith(RobolectricTestRunner.class)
public class MerchantListingTest {

    @Test
    public void tabBarHoldsFiveTabsWithTheirTitles() {
        MerchantListing screen = Robolectric.buildActivity(MerchantListing.class).setup().get();
        NavigationTabBar bar = screen.findViewById(R.id.ntb);
        List<String> titles = new ArrayList<>();
        for (NavigationTabBar.Model model : bar.getModels()) titles.add(model.getTitle());
        assertEquals(List.of("Heart", "Cup", "Diploma", "Flag", "Medal"), titles);
    }
}
