// Small replacement for androidx.cardview's CardView: the served one has none of the members that
// DispatchHolder calls (fields c and d, static a).
package androidx.cardview.widget

import android.content.Context
import android.graphics.Rect
import android.widget.FrameLayout

class CardView(context: Context) : FrameLayout(context) {
    /** Content padding. */
    @JvmField val c = Rect()

    /** Shadow bounds. */
    @JvmField val d = Rect()

    companion object {
        @JvmStatic
        fun a(card: CardView, left: Int, top: Int, right: Int, bottom: Int) {
            card.setPadding(left, top, right, bottom)
        }
    }
}
