/*
 * ViewPager2 adapter for tracking pages, where each page stands for one entry of the module's
 * myRaces list and that entry's type decides which fragment is built from the module and the
 * entry.
 */
package de.cyverix.app.tracking;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import de.cyverix.app.common.dom.MyRace;
import de.cyverix.app.common.dom.TrackingModule;
import de.cyverix.app.tracking.fragment.TrackingDiffFragment;
import de.cyverix.app.tracking.fragment.TrackingInfoFragment;
import de.cyverix.app.tracking.fragment.TrackingPredictedFragment;
import de.cyverix.app.tracking.fragment.TrackingSplitsFragment;

public class TrackingPagerAdapter extends FragmentStateAdapter {

    private final TrackingModule module;

    public TrackingPagerAdapter(FragmentActivity fa, TrackingModule module) {
        super(fa);
        this.module = module;
    }

    @Override
    public Fragment createFragment(int position) {
        final MyRace myRace = module.getContent().getMyRaces().get(position);

        switch (myRace.getType()) {
            case SPLITS: return TrackingSplitsFragment.newInstance(module, myRace);
            case DIFFS: return TrackingDiffFragment.newInstance(module, myRace);
            case PREDICTED: return TrackingPredictedFragment.newInstance(module, myRace);
            case INFO: return TrackingInfoFragment.newInstance(module, myRace);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return module.getContent().getMyRaces().size();
    }
}
