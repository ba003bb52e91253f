/*
 * Gives each item half the spacing on both sides, so neighbours end up a full space apart; 8 dp at
 * density 2 gives 16 px, which is 8 per side.
 */
package net.ky.lovealarm.views.profile.badge

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class DividerHorizontal(context: Context, spaceDp: Float) : RecyclerView.ItemDecoration() {
    private val space = (spaceDp * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space / 2
        outRect.right = space / 2
    }
}
