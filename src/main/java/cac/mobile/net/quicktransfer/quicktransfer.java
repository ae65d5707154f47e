/*
 * Hosts two tabs over a ViewPager2 whose pages come from FragmentAdapter. Two listeners keep them
 * in step: choosing a tab moves the pager to that position, and a page change selects the tab at
 * the same position.
 */
package cac.mobile.net.quicktransfer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import cac.mobile.net.R;

import com.google.android.material.tabs.TabLayout;

public class quicktransfer extends AppCompatActivity  {
    ViewPager2 pager2;
    FragmentAdapter adapter;
    TabLayout tabLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quicktransfer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.home_bar);
        setSupportActionBar(toolbar);
        tabLayout = findViewById(R.id.tab_layout);
        pager2 = findViewById(R.id.view_pager2);

        FragmentManager fm = getSupportFragmentManager();
        adapter = new FragmentAdapter(fm, getLifecycle());
        pager2.setAdapter(adapter);

        // The tabs are added by hand rather than through a mediator. Tab positions are used
        // directly as page indexes, so their order must match the adapter's pages.
        tabLayout.addTab(tabLayout.newTab().setText("Receive Fund "));
        tabLayout.addTab(tabLayout.newTab().setText("Transfer Fund"));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager2.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        pager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // A swipe selects the matching tab, which fires onTabSelected and asks the pager
                // for the page it already shows.
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });
    }
}
