/*
 * Reads and sets the device's music-stream volume through the AudioManager service of the given
 * Context. One call mutes it, one reports whether it is above zero, and one raises it only when no
 * wired headset is plugged in.
 */
package com.ixsatro.mevoy.utils;

import android.content.Context;
import android.media.AudioManager;

public class CancelarAudio {

    private Context context;
    public CancelarAudio(Context context) {
        this.context =  context;
    }

    public void CancelAudio(){
        AudioManager mAudioManager  = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 changes the volume without showing the system volume UI.
        mAudioManager.setStreamVolume (AudioManager.STREAM_MUSIC, 0, 0);
    }

    public boolean IsActivate(){
        AudioManager mAudioManager  = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager.getStreamVolume (AudioManager.STREAM_MUSIC) > 0;
    }

    public void ActivarAudio(){
        AudioManager mAudioManager  = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean headsetOn = mAudioManager.isWiredHeadsetOn();
        if(!headsetOn) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 50, 0);
        }
    }


}
