/*
 * Supplies ViewPager2 with the two quick transfer pages and builds a fresh fragment each time a
 * position is requested; FragmentStateAdapter keeps and restores their state.
 */
package cac.mobile.net.quicktransfer;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The quick transfer pages in the tab order: Receive Fund, then Transfer Fund.
 */
public class FragmentAdapter extends FragmentStateAdapter {

    public FragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 1 is the transfer page; 0 and any other value fall back to the receive page.
        if (position == 1) {
            return new SecondFragmentquick();
        }
        return new FirstFragmentquick();
    }

    @Override
    public int getItemCount() {
        // Must equal the number of pages createFragment can build.
        return 2;
    }
}
