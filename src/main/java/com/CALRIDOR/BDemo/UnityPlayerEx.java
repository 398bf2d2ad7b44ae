package com.CALRIDOR.BDemo;

import android.content.Context;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

// 覆写 UnityPlayer 剪切板方法，可在 1 秒内屏蔽 Unity 读取剪切板
public class UnityPlayerEx extends UnityPlayer {
   public UnityPlayerEx(Context context) {
       super(context);
   }
   public UnityPlayerEx(Context context, IUnityPlayerLifecycleEvents events) {
       super(context, events);
   }
   // 为 true 时剪切板内容返回空
   boolean m_IsFreezeClipboardFor1Sec = false;
   // Ends the freeze. Each freeze withdraws the pending one first, so the flag stays set for a
   // full second after the last call.
   private final Runnable m_Unfreeze = new Runnable() {
       @Override
       public void run() {
           m_IsFreezeClipboardFor1Sec = false;
       }
   };
   // 冻结剪切板读取 1 秒
   public void freezePlayerOnFetchingUserData() {
       m_IsFreezeClipboardFor1Sec = true;
       removeCallbacks(m_Unfreeze);
       postDelayed(m_Unfreeze, 1000);
   }

   @Override
   protected String getClipboardText() {
       // While frozen, an empty string is returned rather than null.
       if (m_IsFreezeClipboardFor1Sec)
           return "";
       return super.getClipboardText();
   }
}
