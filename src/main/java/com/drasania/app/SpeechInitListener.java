/*
 * Receives the TextToSpeech initialization status and forwards it to the component that created
 * the engine. The context is kept as a ContextWrapper so that both an activity and a service fit.
 * Mode 0 casts it to NavigationActivity and any other mode to NavigationService, and a mismatch
 * throws ClassCastException.
 */
package com.drasania.app;

import android.content.ContextWrapper;
import android.speech.tts.TextToSpeech;

// Explicit wiring facade for NavigationActivity and NavigationService.
public final class SpeechInitListener implements TextToSpeech.OnInitListener {
    public final ContextWrapper context;
    public final int mode;

    public SpeechInitListener(ContextWrapper context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void onInit(int status) {
        switch (mode) {
            case 0:
                NavigationActivity.onTtsInit((NavigationActivity) context, status);
                return;
            default:
                NavigationService.onTtsInit((NavigationService) context, status);
                return;
        }
    }
}
