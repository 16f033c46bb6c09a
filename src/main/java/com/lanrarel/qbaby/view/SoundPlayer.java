/*
 * Wraps one MediaPlayer, reused for every URL, and drives a button, a seek bar and a time label
 * from it. prepared and playWhenPrepared form a small state machine. playUrl clears both, play
 * before preparation only sets the flag, and onPrepared starts playback if it was asked for. A
 * Handler runs updater once a second while playing, and updater stops rescheduling itself once
 * playback is no longer running.
 */
package com.lanrarel.qbaby.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrarel.qbaby.util.DateUtil;

/**
 * 播放网络音频：playUrl 准备，play 开始（准备好后才真正开始）。按钮切换播放和暂停，进度条和时间随播放更新。
 */
public class SoundPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	/**
	 * Set true on completion, and cleared by playUrl or play.
	 */
	public MediaPlayer mediaPlayer;
	public boolean isFinished;
	private SeekBar skbProgress;
	private Button playBtn;
	private TextView playTime;
	private boolean prepared;
	private boolean playWhenPrepared;
	/**
	 * Bound to the looper of the thread that builds this object. Because updater changes views,
	 * that thread should be the UI thread.
	 */
	private Handler handler = new Handler();
	private Runnable updater = new Runnable() {
		public void run() {
			if (prepared && mediaPlayer.isPlaying()) {
				int duration = mediaPlayer.getDuration();
				int position = mediaPlayer.getCurrentPosition();
				if (duration > 0) {
					// Widened to long so that position times max cannot overflow an int. For
					// example, 90000 ms of 180000 with a max of 100 gives 50.
					skbProgress.setProgress((int) ((long) position * skbProgress.getMax() / duration));
				}
				playTime.setText(DateUtil.secFormat(position / 1000));
				handler.postDelayed(this, 1000);
			}
		}
	};

	public SoundPlayer(SeekBar skbProgress, Button playBtn, TextView playTime) {
		this.skbProgress = skbProgress;
		this.playBtn = playBtn;
		this.playTime = playTime;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		playBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A queued start counts as playing, so a tap before preparation cancels it.
				if (playWhenPrepared || (prepared && mediaPlayer.isPlaying())) {
					pause();
				} else {
					play();
				}
			}
		});
	}

	public void playUrl(String url) {
		// Stops progress updates for the previous track before the reset.
		handler.removeCallbacks(updater);
		prepared = false;
		playWhenPrepared = false;
		isFinished = false;
		try {
			// reset returns the player to idle, so setDataSource can be called again.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void play() {
		playBtn.setText("暂停");
		if (prepared) {
			isFinished = false;
			mediaPlayer.start();
			// Starts the once-a-second updater.
			handler.post(updater);
		} else {
			playWhenPrepared = true;
		}
	}

	public void pause() {
		// Clearing this flag cancels a queued start.
		playWhenPrepared = false;
		playBtn.setText("播放");
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		// prepared is now true, so play takes its direct-start branch instead of queuing again.
		if (playWhenPrepared) {
			playWhenPrepared = false;
			play();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(updater);
		isFinished = true;
		playBtn.setText("播放");
		// At the end, shows the total duration and a full progress bar.
		playTime.setText(DateUtil.secFormat(mediaPlayer.getDuration() / 1000));
		skbProgress.setProgress(skbProgress.getMax());
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		handler.removeCallbacks(updater);
		// Cleared so that later taps only queue a start until a new playUrl prepares the player.
		prepared = false;
		playWhenPrepared = false;
		playBtn.setText("播放");
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
}
