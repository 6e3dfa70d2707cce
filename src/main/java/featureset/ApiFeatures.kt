/*
 * Holds one shared Feature, named primary, at version 1.
 */
package featureset

import features.Feature

object ApiFeatures {
    @JvmField
    val PRIMARY = Feature("primary", 1)
}
