/*
 * Plays the video whose URI comes in the "video" extra, with standard media controls. The screen
 * closes when playback ends, on back, or on skip.
 */
package com.custom.posa;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

public class ShowVideo extends CudroidActivity {

	public VideoView videoView;
	
	public void skipVideo(View view) {
		// Playback is stopped before finishing so that the player does not keep running.
		videoView.stopPlayback();
		finish();
	}
	
	@Override
	public void onBackPressed() {
		videoView.stopPlayback();
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_tip);	
		
		String videoName="";
		// A missing extras bundle throws here; the exception is swallowed and videoName keeps its
		// initial value.
		try{
			videoName = getIntent().getExtras().getString("video");
		}catch(Exception ex){}
		
		videoView = (VideoView) findViewById(R.id.videoViewDaily_Tip);
		final MediaController controller = new MediaController(this);
		
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    @Override
		    public void onCompletion(MediaPlayer mp) {
		        finish();
		    }
		});

		videoView.setVideoURI(Uri.parse(videoName));
		controller.setMediaPlayer(videoView);
		videoView.setMediaController(controller);
		videoView.requestFocus();
		videoView.start();

	}

	public void exitView(View view) {
		finish();
	}

	
}
