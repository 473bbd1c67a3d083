// Stand-in for the Unity engine's player view (the engine is not rebuilt here): a plain view for
// the game's screen. UnitySendMessage prints each message to the game on a line of its own on
// standard output, with line breaks in the argument written as \n and tabs as \t.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        String text = String.valueOf(argument).replace("\n", "\\n").replace("\t", "\\t");
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + text);
        System.out.flush();
    }

    public void newIntent(Intent intent) {
    }

    public void start() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** The game's input; the stand-in takes every event. */
    public boolean injectEvent(InputEvent event) {
        return true;
    }
}
