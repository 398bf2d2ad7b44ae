/*
 * Listens for Bluetooth adapter and device link broadcasts on a singleton and, on each connect or
 * disconnect, sends Unity an OnBluetoothState message about once a second for a short window.
 * reqisterBoradcastReceiver must be called with an activity before events arrive, and
 * unReqisterBoradcastReceiver with that same activity removes the receiver and stops any timer.
 * The receiver, filters, timer and countdown are shared state of the single instance.
 */
package com.CALRIDOR.bluetoothState;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class BluetoothStateUtil {

    /**
     * Created eagerly with the class, so getInstance never returns null and all callers share the
     * same timer and countdown.
     */
    private static BluetoothStateUtil bluetoothStateUtil = new BluetoothStateUtil();
    private String LOG_TAG="BluetoothStateUtil";
    public static BluetoothStateUtil getInstance(){
        return bluetoothStateUtil;
    }
    //状态改变广播
    IntentFilter stateChangeFilter;
    //连接广播
    IntentFilter connectedFilter;
    //断开连接广播
    IntentFilter disConnectedFilter;
    //AudioManager
    AudioManager mAudioManager;
    //间隔
    private int m_pollingTime=10;
    //注册广播
    public void reqisterBoradcastReceiver(Activity activity){
        try {
            Log.i(LOG_TAG,"reqisterBoradcastReceiver");
            //获取AudioManager
            mAudioManager= (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            //广播接收意图
            stateChangeFilter=new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            connectedFilter=new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            disConnectedFilter=new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            //注册广播
            activity.registerReceiver(stateChangeReceiver,stateChangeFilter);
            activity.registerReceiver(stateChangeReceiver,connectedFilter);
            activity.registerReceiver(stateChangeReceiver,disConnectedFilter);

        }catch (Exception e){
            Log.e(LOG_TAG,"reqisterBoradcastReceiver error : "+e);
        }
    }

    private BroadcastReceiver stateChangeReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                //获取类型
                String action = intent.getAction();
                //蓝牙接入
                if(action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)){
                    Log.i(LOG_TAG,"已连接");
                    //重置播放状态
                    resetPlaybackState();
                }
                //蓝牙断开
                else if(action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)){
                    Log.i(LOG_TAG,"已断开 : ");
                    //重置播放状态
                    resetPlaybackState();
                }

            }catch (Exception e){
                Log.e(LOG_TAG,"BroadcastReceiver error : "+e);
            }
        }
    };

    /**
     * Non-null only while a countdown runs; set in resetPlaybackState and cleared in
     * cancelPlayBackHandle.
     */
    Timer timer;
    //处理播放状态
    private void resetPlaybackState(){
        // m_pollingTime is 10 when idle, and an event then starts a one-second timer. An event
        // while that timer runs only restarts the count instead of adding a second timer.
        if(timer==null){
            timer=new Timer();
            // With delay 0 and period 1000 ms the first tick runs at once: ticks take the count to
            // 9, 8, down to 1 and send nine messages over about eight seconds, and the tenth tick
            // reaches 0 and cancels.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    m_pollingTime--;
                    if(m_pollingTime<=0){
                        // Runs on the Timer's own thread, so the timer is cancelled from inside
                        // its task; the count goes back to 10 for the next event.
                        cancelPlayBackHandle();
                    }else {
                        UnityPlayer.UnitySendMessage("AndroidSDKAdapter", "OnBluetoothState", "");
                    }
                }
            }, 0, 1000);
        }else {
            // Restoring 10 extends the window, giving nine more sends from the next tick before
            // the countdown ends.
            m_pollingTime=10;
        }
    }
    private void cancelPlayBackHandle(){
        if(timer!=null){
            timer.cancel();
            timer=null;
            m_pollingTime=10;
        }
    }
    //解除BoradcastReceiver注册
    public void unReqisterBoradcastReceiver(Activity activity){
        // unregisterReceiver throws IllegalArgumentException if the receiver isn't registered on
        // this activity, and then the fields are not cleared and the timer is not stopped.
        activity.unregisterReceiver(stateChangeReceiver);
        mAudioManager=null;
        stateChangeFilter=null;
        connectedFilter=null;
        disConnectedFilter=null;
        cancelPlayBackHandle();
    }
}
