/*
 * Touch hit-testing helpers for Android views. They check whether a view's screen bounds contain a
 * point, find the deepest view under a point, and map MotionEvent actions to PointerEventType.
 */
package app.touch

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.pointer.PointerEventType

val clickableElementNames = setOf(
    "androidx.compose.foundation.ClickableElement",
    "androidx.compose.foundation.CombinedClickableElement"
)

fun View.containsPoint(x: Int, y: Int): Boolean {
    val location = IntArray(2)
    getLocationOnScreen(location)
    val left = location[0]
    val top = location[1]
    val right = left + width
    val bottom = top + height
    // Both ranges are inclusive, so left 100 and width 50 accept x 150.
    return x in left..right && y in top..bottom
}

// Returns the topmost, deepest view under the screen point, or this group when no child contains it.
fun ViewGroup.findViewAt(x: Int, y: Int): View? {
    // The result is never null; a point outside the group still yields the group.
    if (!this.containsPoint(x, y)) return this
    // Scans children last to first, so the sibling drawn on top wins.
    for (i in childCount - 1 downTo 0) {
        val child = getChildAt(i)
        if (child.containsPoint(x, y)) {
            return when (child) {
                is ViewGroup -> child.findViewAt(x, y)
                else -> child
            }
        }
    }
    return this
}

fun MotionEvent.toPointerEventType(): PointerEventType {
    // actionMasked drops the pointer index, so pointer down/up match for any pointer; other
    // actions become UNKNOWN.
    return when (actionMasked) {
        MotionEvent.ACTION_DOWN -> PointerEventType.DOWN
        MotionEvent.ACTION_UP -> PointerEventType.UP
        MotionEvent.ACTION_MOVE -> PointerEventType.MOVE
        MotionEvent.ACTION_POINTER_DOWN -> PointerEventType.POINTER_DOWN
        MotionEvent.ACTION_POINTER_UP -> PointerEventType.POINTER_UP
        else -> PointerEventType.UNKNOWN
    }
}
