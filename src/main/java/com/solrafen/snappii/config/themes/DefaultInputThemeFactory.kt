/*
 * Builds the default InputTheme from colour resources: a background, text colour with size 13, an
 * outline that uses the normal border colour twice plus a separate required-field colour, and
 * fixed corner radius and padding values.
 */
package com.solrafen.snappii.config.themes

import android.content.res.Resources

import com.solrafen.snappii.R
import com.solrafen.snappii.config.themes.common.Color
import com.solrafen.snappii.config.themes.common.CornerRadius
import com.solrafen.snappii.config.themes.common.Font
import com.solrafen.snappii.config.themes.common.Outline
import com.solrafen.snappii.config.themes.common.Padding

fun create(resources: Resources): InputTheme = InputTheme().apply {
    name = "defaultInputTheme"
    // Colours are read through Resources.getColor each time create runs, so the theme follows the
    // current resource values.
    backgroundColor = Color(resources.getColor(R.color.normal_input_background_color))
    val normalOutline = Color(resources.getColor(R.color.normal_input_border_color))
    val requiredOutline = Color(resources.getColor(R.color.required_input_border_color))
    // TODO: check border size
    outline = Outline("border", normalOutline, normalOutline, requiredOutline, 1)
    // TODO: check corner radius
    cornerRadius = CornerRadius(3,3,3,3)
    // TODO: check padding central and side
    padding = Padding(3,5,3,5)
    font = Font(Color(resources.getColor(R.color.normal_input_text_color)),13)
}
