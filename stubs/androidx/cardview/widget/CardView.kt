// Small replacement for androidx.cardview's CardView: the served one keeps its padding rects
// package-private and sets its frame's padding only from inside the class.
package androidx.cardview.widget

import android.content.Context
import android.graphics.Rect
import android.widget.FrameLayout

class CardView(context: Context) : FrameLayout(context) {
    @JvmField val mContentPadding = Rect()

    @JvmField val mShadowBounds = Rect()

    companion object {
        /** Sets the frame's own padding. */
        @JvmStatic
        fun setSuperPadding(card: CardView, left: Int, top: Int, right: Int, bottom: Int) {
            // androidx CardView's setPadding does nothing; here FrameLayout's setPadding applies.
            card.setPadding(left, top, right, bottom)
        }
    }
}
