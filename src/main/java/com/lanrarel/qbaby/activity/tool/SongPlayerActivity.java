/*
 * Plays one song from a list passed in the launching intent's extras. It shows the cover, title
 * and duration, and drives a MusicPlayer bound to the seek bar, play button and time label.
 * onCreate reads the song, album, start index and list, and wires listeners and builds the player
 * only when both song and album are present. setPlayer then refreshes the screen for the current
 * songPosition and starts streaming. The previous, next and end-of-track handlers each move
 * songPosition, reassign song from songList and call setPlayer again, so song and songPosition
 * must stay in step.
 */
package com.lanrarel.qbaby.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrarel.qbaby.QBabyApplication;
import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.base.NoMenuActivity;
import com.lanrarel.qbaby.entity.BabySong;
import com.lanrarel.qbaby.entity.SongAlbum;
import com.lanrarel.qbaby.url.UrlWriter;
import com.lanrarel.qbaby.util.DateUtil;
import com.lanrarel.qbaby.view.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

public class SongPlayerActivity extends NoMenuActivity{
	
	/**
	 * Currently shown song; after every move it is reassigned to songList.get(songPosition).
	 */
	private BabySong song;
	private SongAlbum album;
	/**
	 * Playlist for previous/next navigation; falls back to a one-item list holding only song when
	 * the extras carry no list.
	 */
	private List<BabySong> songList;
	private MusicPlayer player;
	
	//控件
	private ImageView coverIV;
	private TextView titleTV;
	private Button playerBtn;
	private ImageView playLast,playNext;
	private TextView playtime;
	/**
	 * Index of song in songList; it picks the dimmed or normal arrow icons and bounds the
	 * previous/next moves.
	 */
	private int songPosition = 0;
	
	private SeekBar skbProgress;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_song_player);
        
        findView();
        
        Bundle bundle  = getIntent().getExtras();
        if(bundle!=null){
        	song = (BabySong)bundle.getSerializable("song");
        	album = (SongAlbum)bundle.getSerializable("album");
        	songPosition = bundle.getInt("songPosition");
        	
        	// The playlist arrives wrapped: element 0 of the parcelable array list is itself the
        	// List of songs, so that element is unpacked rather than the outer list used.
        	ArrayList list = bundle.getParcelableArrayList("songlist");
        	if(list!=null&&list.size()>0){
        		songList = (List<BabySong>)list.get(0);
        	}else{
        		songList = new ArrayList<BabySong>();
        		songList.add(song);
        	}
        }
        
        // Without both song and album nothing is wired and player stays null, which is why both
        // back handlers check player before stopping it.
        if(album!=null&&song!=null){
        	skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        	
        	playLast.setOnClickListener(new PlayLastOnClickListener());
        	playNext.setOnClickListener(new PlayNextOnClickListener());
        	
        	// The player must exist before setPlayer, because setPlayer ends by calling
        	// player.playUrl.
        	player = new MusicPlayer(skbProgress,playerBtn,playtime);
        	setPlayer();
        	
        }
        
        
        
    }
    
    private void findView(){
    	coverIV = (ImageView)this.findViewById(R.id.song_cover);
    	titleTV = (TextView)this.findViewById(R.id.song_title);
    	playerBtn = (Button)this.findViewById(R.id.play_music);
    	playLast = (ImageView)this.findViewById(R.id.play_last);
    	playNext = (ImageView)this.findViewById(R.id.play_next);
    	playtime = (TextView)this.findViewById(R.id.play_time);
    	skbProgress = (SeekBar)findViewById(R.id.skbProgress);

    }
    
    private void setPlayer(){
    	
    	// Prefers the song's own cover and falls back to the album cover when the song's URL is
    	// null or empty.
    	if(song.getCoverUrl()!=null&&!song.getCoverUrl().equals("")){
    		setSysImage(song.getCoverUrl(),coverIV);
    	}else{
    		setSysImage(album.getCoverUrl(),coverIV);
    	}
    	
    	titleTV.setText(song.getTitle());
    	
    	playtime.setText(DateUtil.secFormat(song.getDuration()));
    	
    	// At index 0 the dimmed arrow is shown; the click handler's own bound check is what
    	// actually blocks the move.
    	if(songPosition==0){
    		playLast.setImageResource(R.drawable.btn_play_last_no);
    	}else{
    		playLast.setImageResource(R.drawable.btn_play_last);
    	}
    	
    	// For a one-song list, index 0 is both first and last, so both arrows are dimmed.
    	if(songPosition==songList.size()-1){
    		playNext.setImageResource(R.drawable.btn_play_next_no);
    	}else{
    		playNext.setImageResource(R.drawable.btn_play_next);
    	}
    	
    	// The song path is encoded by UrlWriter and appended to the fixed server prefix before
    	// streaming starts.
    	player.playUrl("http://www.babyapp.example:81/sys/"+UrlWriter.encodePath(song.getSongUrl()));
    	
    }
    
    @Override
	protected void initTopMenu() {
		super.initTopMenu();
		leftTitle.removeAllViews();
		rightTitle.removeAllViews();
		TextView tv = (TextView)findViewById(R.title_main.title);
		tv.setText(R.string.play_new);
		
		Button lBtn = addLeftButtonArrow("返回");
		lBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stops playback before finishing so audio does not continue after the screen
				// closes.
				if(player!=null)
					player.mediaPlayer.stop();
				SongPlayerActivity.this.finish();
			}
		});
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(player!=null)
				player.mediaPlayer.stop();
			// Back is consumed here by returning true, and the activity is closed through the
			// application's finishOneActivity instead of the default back handling.
			QBabyApplication.getInstance().finishOneActivity(this);
			flag=true;
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
    
    private class PlayLastOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Lower bound: at index 0 a tap does nothing.
			if(songPosition>0){
				songPosition--;
				song = songList.get(songPosition);
				
				// The current track is paused only if it has not finished; setPlayer then loads
				// and starts the new one.
				if(!player.isFinished){
					player.pause();
				}
				
				setPlayer();
			}
		}
		
	}
	
	private class PlayNextOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Upper bound: at the last index a tap does nothing.
			if(songPosition<songList.size()-1){
				songPosition++;
				song = songList.get(songPosition);
				
				if(!player.isFinished){
					player.pause();
				}
				
				setPlayer();
			}
			
		}
		
	}
	
	/**
	 * Turns seek-bar progress into a playback position and moves to the next song when progress
	 * reaches the maximum.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener{

		int seekPosition;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Scales progress to the track length, with the multiplication done first in int
			// arithmetic. For example, a duration of 200000 with progress 50 of max 100 gives
			// 100000.
			this.seekPosition=player.mediaPlayer.getDuration()*progress/seekBar.getMax();
			
			// 播放到末尾时自动切换到下一首
			if(seekBar.getProgress()==seekBar.getMax()){
				// Reaching max counts as the end of the track and advances to the next song; on
				// the last song nothing happens.
				if(songPosition<songList.size()-1){
					songPosition++;
					song = songList.get(songPosition);
					
					setPlayer();
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek is applied only when the user lets go, using the position computed from the
			// last progress change.
			player.mediaPlayer.seekTo(seekPosition);
		}
	}
	
	
}
