/*
 * Plays a film in a VideoView built in code, with standard media controls, from a URI made of
 * Constants.URL_VIDEO, the urlVideo extra and Constants.URL_FINAL.
 */
package com.dalrirel.cinetotal.UI;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dalrirel.cinetotal.Core.Constants;

/**
 * Reproduce la película recibida en el extra "urlVideo" desde el servidor de vídeo.
 */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VideoView videoView = new VideoView(this);
        setContentView(videoView);

        String urlVideo = getIntent().getStringExtra("urlVideo");
        videoView.setMediaController(new MediaController(this));
        // The extra is concatenated as is, with no encoding; a missing extra becomes the text null
        // in the URI.
        videoView.setVideoURI(Uri.parse(Constants.URL_VIDEO + urlVideo + Constants.URL_FINAL));
        videoView.start();
    }
}
