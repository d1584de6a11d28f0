// Stand-in for com.google.android.material.navigation.NavigationView (the Material AAR's resources
// don't link with this aapt): a vertical list of the menu's items; tapping one tells the listener.
package com.google.android.material.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

/**
 * Unlike Material's NavigationView, where a listener returning true shows the item as selected,
 * this stub ignores the listener's return value and marks no item as checked.
 */
class NavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var listener: OnNavigationItemSelectedListener? = null

    init {
        orientation = VERTICAL
    }

    fun inflateMenu(resId: Int) {
        val menu = PopupMenu(context, this).menu
        MenuInflater(context).inflate(resId, menu)
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            addView(TextView(context).apply {
                id = item.itemId
                text = item.title
                textSize = 18f
                setPadding(48, 32, 48, 32)
                setOnClickListener { listener?.onNavigationItemSelected(item) }
            })
        }
    }

    fun setNavigationItemSelectedListener(listener: OnNavigationItemSelectedListener?) {
        this.listener = listener
    }

    fun interface OnNavigationItemSelectedListener {
        fun onNavigationItemSelected(item: MenuItem): Boolean
    }
}
