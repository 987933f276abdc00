/*
 * A delayed runnable that fires the platform speech recognition intent in free-form mode from the
 * app's current activity.
 */
package com.seldelix.weathernow.screens.items;

import android.content.Intent;
import android.speech.RecognizerIntent;

import com.seldelix.weathernow.WeatherApp;

/**
 * Posted 300 ms after a tap on the mic: starts speech recognition. The recogniser's answer comes
 * back through RootActivity.onActivityResult to BarSearch.onSpeechResult as request code 100.
 */
class SpeechRecognitionTask implements Runnable {
    final MicClickListener listener;

    SpeechRecognitionTask(MicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The free-form model asks for general dictation rather than short web-search phrases.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // If 100 changes here, the request-code check on the result side must change with it.
        WeatherApp.getActivity().startActivityForResult(intent, 100);
    }
}
