/*
 * Switches audio routing when a headset changes state. Plugging in a wired headset turns the
 * speakerphone off, and unplugging turns it on. A Bluetooth headset connection change starts or
 * stops the SCO link and sets the speakerphone to match. AudioManager is fetched on every
 * broadcast, and the receiver keeps no state between calls.
 */
package buka.tv.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

/**
 * 1、判断耳机插入状态/拔出状态 2、蓝牙耳机状态变化
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        Log.e("HeadsetPlugReceiver",intent.toString());

        String action = intent.getAction();
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            Log.e("HeadsetPlugReceiver","BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)");
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            // getProfileConnectionState first appeared in API 14, so on older releases Bluetooth
            // events change nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The state is read from the adapter for the whole headset profile rather than
                // from the intent extras. States other than connected or disconnected, such as
                // connecting, leave routing as it is.
                int tj = ba.getProfileConnectionState(BluetoothProfile.HEADSET) ;
                if (tj == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.e("HeadsetPlugReceiver","BluetoothProfile.STATE_DISCONNECTED");
                    mAudioManager.setSpeakerphoneOn(true);
                    mAudioManager.stopBluetoothSco();
                }
                if (BluetoothProfile.STATE_CONNECTED == tj) {
                    Log.e("HeadsetPlugReceiver","BluetoothProfile.STATE_CONNECTED");
                    mAudioManager.setSpeakerphoneOn(false);
                    mAudioManager.startBluetoothSco();
                }
            }

        } else if (Intent.ACTION_HEADSET_PLUG.equals(action) && intent.hasExtra("state")) {
            // The hasExtra check above excludes a missing state, and values other than 0 or 1 are
            // ignored.
            if (intent.getIntExtra("state", 0) == 0) { // 拔出
                mAudioManager.setSpeakerphoneOn(true);
            } else if (intent.getIntExtra("state", 0) == 1) { // 拔入
                mAudioManager.setSpeakerphoneOn(false);
            }
        }
    }
}
