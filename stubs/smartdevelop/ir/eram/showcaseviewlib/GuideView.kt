/*
 * Stand-in for the showcase guide library (smartdevelop.ir.eram.showcaseviewlib), which no
 * registry here serves: the Builder calls this app makes. A guide dims the activity and shows its
 * title and text next to the target view; a touch that its DismissType accepts (anywhere, or
 * outside the message) removes it and tells the listener.
 */
package smartdevelop.ir.eram.showcaseviewlib

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType

class GuideView private constructor(
    private val activity: Activity,
    private val target: View,
    title: String,
    text: String,
    textSize: Int,
    private val dismissType: DismissType,
    private val listener: GuideListener?
) : FrameLayout(activity) {

    fun interface GuideListener {
        fun onDismiss(view: View?)
    }

    private val message = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        setPadding(32, 24, 32, 24)
        addView(TextView(activity).apply {
            this.text = title
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(Color.BLACK)
        })
        addView(TextView(activity).apply {
            this.text = text
            this.textSize = textSize.toFloat()
            setTextColor(Color.DKGRAY)
        })
    }

    init {
        setBackgroundColor(Color.argb(0xB0, 0, 0, 0))
        addView(message, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun show() {
        (activity.window.decorView as ViewGroup)
            .addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    // Placed once the target is laid out: below a target in the upper half, above one in the lower.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val location = IntArray(2)
        target.getLocationInWindow(location)
        val y = if (location[1] + target.height / 2 < height / 2) location[1] + target.height
        else location[1] - message.measuredHeight
        message.layout(0, y, width, y + message.measuredHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val onMessage = event.x >= message.left && event.x <= message.right &&
                event.y >= message.top && event.y <= message.bottom
        if (event.action == MotionEvent.ACTION_DOWN && (dismissType == DismissType.anywhere || !onMessage)) {
            (parent as? ViewGroup)?.removeView(this)
            listener?.onDismiss(target)
        }
        return true
    }

    class Builder(private val activity: Activity) {
        private var target: View? = null
        private var title = ""
        private var text = ""
        private var textSize = 14
        private var dismissType = DismissType.anywhere
        private var listener: GuideListener? = null

        fun setTargetView(view: View) = apply { target = view }
        fun setTitle(title: String) = apply { this.title = title }
        fun setContentText(text: String) = apply { this.text = text }
        fun setDismissType(type: DismissType) = apply { dismissType = type }
        fun setContentTextSize(size: Int) = apply { textSize = size }
        fun setGuideListener(listener: GuideListener) = apply { this.listener = listener }
        fun build() = GuideView(activity, checkNotNull(target), title, text, textSize, dismissType, listener)
    }
}
