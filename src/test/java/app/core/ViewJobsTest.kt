/*
 * Tests DispatchHolder's view jobs: card padding, visibility, and choosing a target child with two
 * BoundFlags-style masks. Layout gives a parent from 0 to 100 and children at fixed bounds, looked
 * up by view identity.
 */
package app.core

import android.graphics.Rect
import android.view.View
import androidx.cardview.widget.CardView
import layout.LayoutHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewJobsTest {
    /** A parent spanning 0 to 100, with children at the given (start, end) bounds. */
    private class Layout(vararg val bounds: Pair<Int, Int>) : LayoutHelper {
        val views = bounds.map { View(RuntimeEnvironment.getApplication()) }
        override fun getParentStart() = 0
        override fun getParentEnd() = 100
        override fun getChildAt(index: Int): View? = views[index]
        override fun getChildStart(view: View?) = bounds[views.indexOf(view)].first
        override fun getChildEnd(view: View?) = bounds[views.indexOf(view)].second
    }

    /**
     * Read as BoundFlags groups, 24579 is 0x6003. That is mask 3 at shift 0 (childStart at or
     * after parentStart) and mask 6 at shift 12 (childEnd at or before parentEnd), so the child is
     * wholly inside.
     */
    private val inside = 24579

    // childStart < parentEnd and childEnd > parentStart: at least partly inside.
    private val overlapping = (4 shl 4) or (1 shl 8)

    @Test
    fun cardPaddingAddsContentPadding() {
        val card = CardView(RuntimeEnvironment.getApplication())
        card.mContentPadding.set(4, 1, 2, 3)
        DispatchHolder(card).setCardPadding(8, 5, 6, 7)
        assertEquals(Rect(8, 5, 6, 7), card.mShadowBounds)
        // Each padding side is the content padding plus the shadow bound, e.g. left 4 + 8 = 12 and
        // top 1 + 5 = 6.
        assertEquals(listOf(12, 6, 8, 10), listOf(card.paddingLeft, card.paddingTop, card.paddingRight, card.paddingBottom))
    }

    @Test
    fun viewIsVisibleOnlyWhollyInside() {
        val layout = Layout(0 to 100, -5 to 50, 50 to 110, 120 to 150)
        val holder = DispatchHolder(layout)
        // Only 0 to 100 fits; -5 to 50 and 50 to 110 cross an edge, and 120 to 150 lies outside.
        assertEquals(listOf(true, false, false, false), layout.views.map { holder.isViewVisible(it) })
    }

    @Test
    fun findTargetViewPrefersFirstPreferredElseLastAcceptable() {
        val preferred = Layout(-5 to 50, 10 to 90, 20 to 80)
        // 10 to 90 is the first child wholly inside. With none inside, 50 to 110 is the last child
        // that overlaps, and an empty range gives null.
        assertSame(preferred.views[1], DispatchHolder(preferred).findTargetView(0, 3, inside, overlapping))
        val acceptable = Layout(-5 to 50, 50 to 110, 120 to 150)
        assertSame(acceptable.views[1], DispatchHolder(acceptable).findTargetView(0, 3, inside, overlapping))
        assertNull(DispatchHolder(acceptable).findTargetView(1, 1, inside, overlapping))
    }

    @Test
    fun findTargetViewScansBackwardsWhenEndIsBeforeStart() {
        val layout = Layout(10 to 90, 20 to 80, -5 to 50)
        // Scanning from 2 down, 20 to 80 is the first child inside; scanning forward, 10 to 90 is.
        assertSame(layout.views[1], DispatchHolder(layout).findTargetView(2, -1, inside, 0))
        assertSame(layout.views[0], DispatchHolder(layout).findTargetView(0, 3, inside, 0))
    }
}
