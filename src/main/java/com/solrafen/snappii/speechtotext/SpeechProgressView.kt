package com.solrafen.snappii.speechtotext

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Shows the recognizer's state: a bar whose width follows the sound level while listening, a full
 * bar in another colour while speech is heard, nothing when stopped.
 */
class SpeechProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    enum class State { STOPPED, LISTENING, SPEECH }

    var state = State.STOPPED
        private set
    var level = 0f
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun play() {
        state = State.LISTENING
        invalidate()
    }

    fun stop() {
        state = State.STOPPED
        level = 0f
        invalidate()
    }

    /** rmsdB runs from about -2 (silence) to 10 (loud). */
    fun onRmsChanged(rmsdB: Float) {
        level = ((rmsdB + 2f) / 12f).coerceIn(0f, 1f)
        invalidate()
    }

    fun onBeginningOfSpeech() {
        state = State.SPEECH
        invalidate()
    }

    fun onEndOfSpeech() {
        state = State.LISTENING
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (state == State.STOPPED) return
        paint.color = if (state == State.SPEECH) 0xFF2E7D32.toInt() else 0xFF1565C0.toInt()
        val fraction = if (state == State.SPEECH) 1f else 0.1f + 0.9f * level
        val half = width * fraction / 2
        canvas.drawRect(width / 2f - half, height / 3f, width / 2f + half, height * 2 / 3f, paint)
    }
}
