/*
 * Shows a dialog that listens through the platform SpeechRecognizer and joins recognized
 * utterances until the user presses stop or a non-transient error occurs, then hands the text or
 * an error message to a SpeechListener. onResume creates the recognizer and starts listening when
 * RECORD_AUDIO is granted, and onPause tears it down. The RecognitionListener callbacks in between
 * drive the SpeechProgressView animation and the restart loop. The isStopped flag, set by the stop
 * button and read by onResults and onError, decides whether to keep listening or to finish.
 * newInstance supplies the listener and the title and stop texts, since setListener is private.
 */
package com.solrafen.snappii.speechtotext

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.solrafen.snappii.R

import java.util.Locale

class SpeechToTextDialogFragment :
    DialogFragment(),
    View.OnClickListener,
    RecognitionListener {

    interface SpeechListener {
        fun onError(message: String)
        fun onSuccess(text: String)
    }

    /**
     * Holds every utterance of this session, separated by spaces; it is null until the first
     * non-empty result.
     */
    private var recognizedText: String? = null
    private var speechRecognizer: SpeechRecognizer? = null
    /**
     * Once true, it is never reset, so the next result or error ends the dialog.
     */
    private var isStopped: Boolean = false
    private var speechProgressView: SpeechProgressView? = null
    private var listener: SpeechListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Removes the window title bar; the layout's speech_title view shows the title instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.speech_to_text_picker, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both arguments are optional. Without a title, speech_title keeps its layout visibility;
        // without stop text, the button keeps its layout label.
        val title: String? = arguments?.getString("speech_title")
        val stopText: String? = arguments?.getString("text_stop")
        title?.let {
            view.findViewById<TextView>(R.id.speech_title).apply {
                text = it
                visibility = View.VISIBLE
            }
        }
        stopText?.let {
            view.findViewById<TextView>(R.id.speech_stop).text = it
        }
        // Must be set here because the recognizer callbacks and onPause dereference it with !!.
        speechProgressView = view.findViewById<SpeechProgressView>(R.id.recognition_view)
        view.findViewById<Button>(R.id.speech_stop).apply {
            setOnClickListener(this@SpeechToTextDialogFragment)
            stopText?.let {
                text = it
            }
        }
    }

    /**
     * The recognizer is created only with RECORD_AUDIO granted. Otherwise speechRecognizer stays
     * null and no listening starts.
     */
    override fun onResume() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            // A new recognizer is made on each resume because onPause destroys the previous one.
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity)
            speechRecognizer!!.setRecognitionListener(this)
            startRecognition()
        }
        super.onResume()
    }

    /**
     * Stop only sets the flag and ends listening. The resulting onResults or onError then delivers
     * the text and dismisses. Without a recognizer no result comes, so stop delivers and dismisses.
     */
    override fun onClick(v: View) {
        if (R.id.speech_stop == v.id) {
            isStopped = true
            speechRecognizer?.stopListening() ?: run {
                sendResult(null)
                dismiss()
            }
            // Ends the animation at once instead of waiting for the recognizer's own
            // onEndOfSpeech.
            speechProgressView!!.onEndOfSpeech()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        speechProgressView!!.stop()
        // Cancel and destroy end the session while paused. Clearing the field lets onResume create
        // a new recognizer and sends later stop clicks to the no-recognizer path.
        speechRecognizer?.apply {
            stopListening()
            cancel()
            destroy()
        }
        speechRecognizer = null
        super.onPause()
    }

    override fun onRmsChanged(v: Float) {
        speechProgressView!!.onRmsChanged(v)
    }

    override fun onResults(results: Bundle) {
        val hypotheses = results
            .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        // Only the first hypothesis is kept. A missing list or an empty string leaves the
        // collected text as it was.
        val recognizedSpeech = hypotheses?.get(0)
        if (!recognizedSpeech.isNullOrEmpty()) {
            // Example: utterances "hello" then "world" give "hello world".
            recognizedText = recognizedText?.run { plus(" ").plus(recognizedSpeech) } ?: recognizedSpeech
        }
        if (isStopped) {
            sendResult(null)
            dismiss()
        } else {
            // Without stop, listening restarts so dictation continues across pauses; the progress
            // animation is not replayed.
            startVoiceRecognition()
        }
    }

    /**
     * Collected text takes priority: after any recognized utterance, a later error is still
     * reported as success. With neither text nor message, or no listener after the fragment was
     * recreated, the listener is not called.
     */
    private fun sendResult(errorMessage: String?) {
        if (recognizedText != null) {
            listener?.onSuccess(recognizedText!!)
        } else if (errorMessage != null) {
            listener?.onError(errorMessage)
        }
    }

    override fun onReadyForSpeech(params: Bundle) {
    }

    override fun onBeginningOfSpeech() {
        speechProgressView!!.onBeginningOfSpeech()
    }

    override fun onBufferReceived(buffer: ByteArray) {
    }

    override fun onEndOfSpeech() {
        speechProgressView!!.onEndOfSpeech()
    }

    override fun onError(errorCode: Int) {
        // Set for transient errors, after which listening is restarted
        var isTransient = false
        // Audio, network, network timeout, no match, busy, server and unlisted codes count as
        // transient. Client, permission and speech-timeout errors always end the session.
        val errorMessage = when (errorCode) {
            SpeechRecognizer.ERROR_AUDIO -> {
                isTransient = true
                "Audio recording error"
            }
            SpeechRecognizer.ERROR_CLIENT -> "Client side error"
            SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "Insufficient permissions"
            SpeechRecognizer.ERROR_NETWORK -> {
                isTransient = true
                "Network error"
            }
            SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> {
                isTransient = true
                "Network timeout"
            }
            SpeechRecognizer.ERROR_NO_MATCH -> {
                isTransient = true
                "No match"
            }
            SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> {
                isTransient = true
                "RecognitionService busy"
            }
            SpeechRecognizer.ERROR_SERVER -> {
                isTransient = true
                "error from server"
            }
            SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "No speech input"
            else -> {
                isTransient = true
                "Not recognised"
            }
        }
        Log.d(TAG, "code = $errorCode, message = $errorMessage")
        if (isTransient && !isStopped) {
            // Cancel ends the failed attempt before a new listening session starts on the same
            // recognizer.
            speechRecognizer!!.cancel()
            startVoiceRecognition()
        } else {
            // Collected text still wins. For example, a speech timeout after one utterance
            // delivers that utterance as success.
            sendResult(errorMessage)
            dismiss()
        }
    }

    override fun onEvent(eventType: Int, params: Bundle) {}
    override fun onPartialResults(partialResults: Bundle) {}

    /**
     * Private, so newInstance is the only place a listener is attached.
     */
    private fun setListener(listener: SpeechListener) {
        this.listener = listener
    }

    private fun startRecognition() {
        startVoiceRecognition()
        // play runs only here, once per onResume. Restarts from onResults and onError call
        // startVoiceRecognition alone.
        speechProgressView!!.play()
    }

    private fun startVoiceRecognition() {
        // Uses the free-form model in the device's default locale. Silence of 5000 ms is marked as
        // possibly complete input, which lets the recognizer end an utterance after such a pause.
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity?.packageName)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 5000)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
        // Assumes the recognizer created in onResume still exists; after onPause has cleared it,
        // this !! would throw.
        speechRecognizer!!.startListening(intent)
    }

    companion object {
        private val TAG = SpeechToTextDialogFragment::class.java.simpleName

        fun newInstance(title: String, stop: String, listener: SpeechListener): SpeechToTextDialogFragment {
            val args = Bundle().apply {
                putString("speech_title", title)
                putString("text_stop", stop)
            }

            return SpeechToTextDialogFragment().apply {
                // Not cancelable, so back presses and outside taps do not close the dialog; it
                // closes through its own dismiss calls.
                isCancelable = false
                setListener(listener)
                arguments = args
            }
        }
    }
}
