// Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here): an empty view in
// place of the game. UnitySendMessage writes "object.method(text)" to the log under the tag
// UnitySendMessage, which is where a run or a test reads what the game was told.
package com.unity3d.player;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnitySendMessage", gameObject + "." + method + "(" + message + ")");
    }

    /**
     * What the game reads when it pastes: the clipboard's first text, or null.
     */
    protected String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null)
            return null;
        return clip.getItemAt(0).getText().toString();
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
