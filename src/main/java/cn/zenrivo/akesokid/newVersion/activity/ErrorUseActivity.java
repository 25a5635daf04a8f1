/*
 * Shows a help screen with a bundled video clip. The layout is chosen from a stored language
 * setting. The video view is set up to play, and to stop when the clip ends or fails. It is paused
 * and resumed with the activity lifecycle. Pressing back first hides a visible video and only
 * closes the screen on the next press.
 */
package cn.zenrivo.akesokid.newVersion.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;

public class ErrorUseActivity extends Activity implements View.OnClickListener {

    private VideoView vv_show;
    private MediaController mc;
    /**
     * Starts this screen from the given activity. No extras are passed, so everything it shows
     * comes from its layouts and raw resource.
     */
    public static void show(Activity context) {
        Intent intent = new Intent(context, ErrorUseActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored value of 0, which is also the default when the setting is unset, picks the
        // standard layout; any other value picks the alternative one. Both layouts must define
        // vv_show, iv_tvshow and iv_back, because initView looks them up.
        if (ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage",0) == 0){
            setContentView(R.layout.fragment_error);
        }else{
            setContentView(R.layout.fragment_error_hk);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is only requested when the view is not already playing, so a running video is
        // left alone.
        if (!vv_show.isPlaying()){
            vv_show.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (vv_show.canPause()){
            vv_show.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaybackVideo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back works in two steps: a visible video is stopped and hidden first, and only a
                // press made while the video is hidden closes the screen.
                if (vv_show.getVisibility() == View.VISIBLE){
                    stopPlaybackVideo();
                    vv_show.setVisibility(View.INVISIBLE);
                }else{
                    this.finish();
                }
                break;
            case R.id.iv_tvshow:

                vv_show.setVisibility(View.VISIBLE);
                vv_show.start();
                break;

            default:
                break;
        }
    }

    private void initView() {
        vv_show = (VideoView) findViewById(R.id.vv_show);
        vv_show.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback begins as soon as the media is prepared, without waiting for a tap on
                // iv_tvshow.
                vv_show.start();
            }
        });
        vv_show.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaybackVideo();
            }
        });
        vv_show.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog; playback is simply stopped.
                stopPlaybackVideo();
                return true;
            }
        });


        try {
            // Builds an android.resource URI from the package name and the raw resource id, so the
            // VideoView reads the clip packed inside the app.
            String path = "android.resource://" + getPackageName() + "/" + R.raw.error_use_text;
            vv_show.setVideoURI(Uri.parse(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //调用MeidaController类
        mc = new MediaController(this);
        vv_show.setMediaController(mc);
        //给MediaController设置一个传输带
        mc.setMediaPlayer(vv_show);
        //等待焦点
        vv_show.requestFocus();

        findViewById(R.id.iv_tvshow).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

    }

    /**
     * 停止播放
     */
    private void stopPlaybackVideo(){
        try {
            vv_show.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
