/*
 * Plays one daily tip video from the app's raw resources, chosen by the "tip" extra and by
 * language. When playback completes the activity finishes; back and skipVideo stop playback before
 * finishing. A MediaController supplies the on-screen playback controls.
 */
package com.custom.posa;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.Locale;

import unnamed.DatePickerButtonListener;

public class DailyTip extends CudroidActivity {

    public VideoView videoView;

    @Override
    public void onBackPressed() {
        videoView.stopPlayback();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_tip);
        int tip = 0;
        Bundle extras = null;
        // A missing extras bundle throws when read and lands in the catch, so the tip falls back
        // to 0. A bundle without the "tip" key also gives 0.
        try {
            extras = getIntent().getExtras();
            tip = extras.getInt("tip");
        } catch (Exception e) {
            tip = 0;
        }
        videoView = (VideoView) findViewById(R.id.videoViewDaily_Tip);

        // The "_ita" suffix is used only when the default locale names its own language
        // "italiano". Every other locale plays the "_eng" variant.
        String videoPath = DatePickerButtonListener.concatInt("android.resource://com.custom.posa/raw/tip", tip, Locale.getDefault().getDisplayLanguage().equals("italiano")? "_ita":"_eng");
        MediaController mediaController = new MediaController(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setVideoURI(Uri.parse(videoPath));
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.start();

    }

    public void skipVideo(View v) {
        videoView.stopPlayback();
        finish();
    }

    public void exitView(View v) {
        finish();
    }
}
