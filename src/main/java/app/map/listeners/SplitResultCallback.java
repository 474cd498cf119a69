/*
 * Delivers a loaded SplitResult to one of two static handlers, together with a value captured at
 * construction. Built with a MapOverview$9 and an activity ID, it uses kind 0 and calls
 * applySplitResult. Built with a TutorialPagerFragment and a TutorialScreen, it uses kind 1 and
 * calls showSplitResult. target and argument are stored as Object and cast back in the matching
 * branch, so each constructor's kind must stay in step with the switch.
 */
package app.map.listeners;

import de.cyverix.app.common.dom.SplitResult;
import de.cyverix.app.common.dom.TutorialScreen;
import de.cyverix.app.common.task.api.SplitsAsyncTask;
import de.cyverix.app.map.MapOverview$9;
import de.cyverix.app.tracking.tutorial.TutorialPagerFragment;

public final class SplitResultCallback implements SplitsAsyncTask.SingleSplitResultLoader {
    public final int kind;
    public final Object target;
    public final Object argument;

    public SplitResultCallback(TutorialPagerFragment tutorialPagerFragment, TutorialScreen tutorialScreen) {
        this.kind = 1;
        this.target = tutorialPagerFragment;
        this.argument = tutorialScreen;
    }

    public SplitResultCallback(MapOverview$9 mapOverviewCallback, String activityID) {
        this.kind = 0;
        this.target = mapOverviewCallback;
        this.argument = activityID;
    }

    @Override
    public final void onSplitResultLoaded(SplitResult splitResult) {
        switch (kind) {
            case 0:
                MapOverview$9.applySplitResult((MapOverview$9) target, (String) argument, splitResult);
                break;
            case 1:
                TutorialPagerFragment.showSplitResult((TutorialPagerFragment) target, (TutorialScreen) argument, splitResult);
                break;
        }
    }
}
