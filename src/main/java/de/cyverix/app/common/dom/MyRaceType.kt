/*
 * Maps the JSON names splitTimes, splitDiff, splitPredicted and info to constants carrying Int
 * values 0 to 3.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

enum class MyRaceType(val value: Int) {
	@Expose
	@SerializedName("splitTimes")
	SPLITS(0),

	@Expose
	@SerializedName("splitDiff")
	DIFFS(1),

	@Expose
	@SerializedName("splitPredicted")
	PREDICTED(2),

	@Expose
	@SerializedName("info")
	INFO(3)
}
