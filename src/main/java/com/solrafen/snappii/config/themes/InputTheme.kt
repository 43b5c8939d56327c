/*
 * Kotlin holder for an input field's look, built from the shared common types. Every property is
 * lateinit, so reading one before it is set throws UninitializedPropertyAccessException.
 */
package com.solrafen.snappii.config.themes

import com.solrafen.snappii.config.themes.common.Color
import com.solrafen.snappii.config.themes.common.CornerRadius
import com.solrafen.snappii.config.themes.common.Font
import com.solrafen.snappii.config.themes.common.Outline
import com.solrafen.snappii.config.themes.common.Padding

/**
 * How an input field looks.
 */
class InputTheme {
    lateinit var name: String
    lateinit var backgroundColor: Color
    lateinit var outline: Outline
    lateinit var cornerRadius: CornerRadius
    lateinit var padding: Padding
    lateinit var font: Font
}
