package net.ky.lovealarm.views.lovealarm

import android.media.MediaPlayer

object LoveAlarmFragmentApplyAlternativeThemeClosure : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer?) {
        player?.isLooping = true
    }

}
