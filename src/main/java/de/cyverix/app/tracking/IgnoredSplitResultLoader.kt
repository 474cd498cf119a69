/*
 * Gives SplitsAsyncTask a single-result loader that ignores every loaded split result, including
 * null.
 */
package de.cyverix.app.tracking

import de.cyverix.app.common.dom.SplitResult
import de.cyverix.app.common.task.api.SplitsAsyncTask

class IgnoredSplitResultLoader : SplitsAsyncTask.SingleSplitResultLoader {
    override fun onSplitResultLoaded(splitResult: SplitResult?) {
        // Do nothing
    }
}
