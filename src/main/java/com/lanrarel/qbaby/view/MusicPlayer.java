/*
 * A SoundPlayer that starts playback as soon as a URL is set.
 */
package com.lanrarel.qbaby.view;

import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 播放儿歌：playUrl 即开始播放
 */
public class MusicPlayer extends SoundPlayer {

	public MusicPlayer(SeekBar skbProgress, Button playBtn, TextView playTime) {
		super(skbProgress, playBtn, playTime);
	}

	@Override
	public void playUrl(String url) {
		// Calling play right after prepareAsync only queues playback, and SoundPlayer starts it in
		// onPrepared.
		super.playUrl(url);
		play();
	}
}
