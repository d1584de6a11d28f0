package share

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The view a result is shared from: what it shows is laid out in [contentView], which the share
 * (DispatchRunnable's last kind) draws into a JPEG at this view's size and empties afterwards.
 */
class ShareCapture @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val contentView: FrameLayout = FrameLayout(context).also {
        addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
