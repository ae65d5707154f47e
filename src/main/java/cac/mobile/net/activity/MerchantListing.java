/*
 * Builds a NavigationTabBar with five tabs and styles it. Each tab pairs a drawable icon with a
 * color and carries a title and a badge text. The models are handed to the bar first, and then its
 * title, badge, font and size options are set.
 */
package cac.mobile.net.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cac.mobile.net.R;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;

public class MerchantListing extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_listing);

        final NavigationTabBar navigationTabBar = (NavigationTabBar) findViewById(R.id.ntb);
        // Each Model.Builder takes an icon drawable and a color, then adds the title and badge
        // text. The order in this list is the order of the tabs.
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_checkbook),
                        getResources().getColor(R.color.red)
                )
                        .title("Heart")
                        .badgeTitle("NTB")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_action_dialer),
                        getResources().getColor(R.color.blue)
                )
                        .title("Cup")
                        .badgeTitle("with")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_action_mail),
                        getResources().getColor(R.color.orange)
                )
                        .title("Diploma")
                        .badgeTitle("state")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_account_balance_white_24dp),
                        getResources().getColor(R.color.yellow)
                )
                        .title("Flag")
                        .badgeTitle("icon")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_evatis_new),
                        getResources().getColor(R.color.white)
                )
                        .title("Medal")
                        .badgeTitle("777")
                        .build()
        );
        // The models are set before the display options below.
        navigationTabBar.setModels(models);
        // ACTIVE title mode shows a title only on the selected tab.
        navigationTabBar.setTitleMode(NavigationTabBar.TitleMode.ACTIVE);
        navigationTabBar.setBadgeGravity(NavigationTabBar.BadgeGravity.BOTTOM);
        navigationTabBar.setBadgePosition(NavigationTabBar.BadgePosition.CENTER);

        // The font is loaded from this path under the app's assets.
        navigationTabBar.setTypeface("fonts/custom_font.ttf");
        // These flags turn on badges, titles and icon tinting, and make badge text use the font
        // set above.
        navigationTabBar.setIsBadged(true);
        navigationTabBar.setIsTitled(true);
        navigationTabBar.setIsTinted(true);
        navigationTabBar.setIsBadgeUseTypeface(true);
        // Badges are drawn as white text on red, and the bar background is black.
        navigationTabBar.setBadgeBgColor(Color.RED);
        navigationTabBar.setBadgeTitleColor(Color.WHITE);
        // Lets the user swipe across the tabs.
        navigationTabBar.setIsSwiped(true);
        navigationTabBar.setBgColor(Color.BLACK);
        navigationTabBar.setBadgeSize(10);
        navigationTabBar.setTitleSize(10);
        // Icons take half of each tab's model size.
        navigationTabBar.setIconSizeFraction(0.5f);


    }
}
