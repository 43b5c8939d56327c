/*
 * A ProgressBar that reads an indeterminate drawable, a progress drawable and a tint color from
 * its styled attributes when it is built. It tints each drawable it finds and installs it. Each
 * drawable is mutated before the color filter is set, so the tint changes only this view's copy
 * and not the drawable state shared with other users of the same resource. White is the default
 * tint and means no filter is applied, so an explicit white tint also leaves the drawables
 * untouched.
 */
package com.solrafen.snappii.presentation.util.extension

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ProgressBar

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.TintTypedArray

import com.snappii.R

class TintProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        loadFromAttributes(attrs, defStyleAttr)
    }

    internal fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintProgressBar, defStyleAttr, 0)

        // Styleable indices: 0 indeterminate drawable, 1 progress drawable, 2 tint
        val tint = a.getColor(2, Color.WHITE)

        // -1 marks an absent attribute. A missing attribute, or one whose drawable cannot be
        // loaded, leaves the ProgressBar's own drawable in place.
        var resId = a.getResourceId(0, -1)

        if (resId != -1) {
            val indeterminateDrawable = AppCompatResources.getDrawable(context, resId)?.mutate()
            indeterminateDrawable?.run {
                if (tint != Color.WHITE) {
                    setColorFilter(tint, PorterDuff.Mode.SRC_IN)
                }
                setIndeterminateDrawable(indeterminateDrawable)
            }
        }

        resId = a.getResourceId(1, -1)
        if (resId != -1) {
            val progressDrawable = AppCompatResources.getDrawable(context, resId)?.mutate()
            progressDrawable?.run {
                if (tint != Color.WHITE) {
                    setColorFilter(tint, PorterDuff.Mode.SRC_IN)
                }
                setProgressDrawable(progressDrawable)
            }
        }

        // Recycled only after both resource ids and the tint have been read; the array must not be
        // used past this point.
        a.recycle()
    }

    override fun setIndeterminateDrawable(d: Drawable) {
        super.setIndeterminateDrawable(d)
    }

    override fun setProgressDrawable(d: Drawable) {
        super.setProgressDrawable(d)
    }

    override fun setProgressDrawableTiled(d: Drawable) {
        super.setProgressDrawableTiled(d)
    }
}
