package com.solrafen.snappii.config.themes.common

/** An ARGB colour. */
data class Color(val argb: Int)

/** A border: its style, the colours when normal and focused, the colour of a required field, and its width. */
data class Outline(val style: String, val normalColor: Color, val focusedColor: Color, val requiredColor: Color, val width: Int)

data class CornerRadius(val topLeft: Int, val topRight: Int, val bottomRight: Int, val bottomLeft: Int)

data class Padding(val top: Int, val side: Int, val bottom: Int, val otherSide: Int)

data class Font(val color: Color, val size: Int)
