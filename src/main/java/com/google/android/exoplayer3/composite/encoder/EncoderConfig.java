/*
 * Holds the settings one encoding session reads: the output path, video size, frame rate, bitrate
 * and key-frame interval, CBR, profile and level, the audio settings, which of audio and video to
 * record, and an EGL context to share. Every field has a default and a plain setter, and no setter
 * checks its value.
 */
package com.google.android.exoplayer3.composite.encoder;

import android.opengl.EGL14;
import android.opengl.EGLContext;

import java.util.UUID;

public class EncoderConfig {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Random and final, so each config instance keeps its own id for its whole life.
     */
    private final UUID  mUUID = UUID.randomUUID();
    /**
     * Null until setOutputFile is called, since there is no default path.
     */
    private String mOutputFile;
    private int mFrameRate= 25;
    private int mVideoBitrate = 20000;
    private int mIFrameInterval = 1;
    private int mWidth = 1280;
    private int mHeight = 720;
    private boolean mSupportCBR = false;
    /**
     * Profile and level stay -1 unless they are set, and nothing here interprets them.
     */
    private int mProfile = -1;
    private int mLevel = -1;

    /**
     * Both flags start false, so neither audio nor video is recorded until setHaveAV is called.
     */
    private boolean mRecordVideo;
    private boolean mRecordAudio;

    public UUID getUUID() {
        return mUUID;
    }

    public String getOutputFile() {
        return mOutputFile;
    }

    private int mAudioSampleRate = 44100;
    private int mNumAudioChannels = 2;
    private int mAudioBitrate = 64000;

    /**
     * Starts as EGL_NO_CONTEXT, so getSharedContext returns null only if setSharedContext was
     * given null.
     */
    private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;

    /**
     * Sums the video and audio bitrates, which with the defaults is 20000 + 64000 = 84000.
     */
    public int getTotalBitrate() { return mVideoBitrate + mAudioBitrate;};
    //video parameters
    public int getVideoFrameRate(){return mFrameRate;}
    public int getVideoIFrame(){return mIFrameInterval;}
    public int getVideoWidth(){return mWidth;}
    public int getVideoHeight(){return mHeight;}
    public int getVideoBitrate(){return mVideoBitrate;}
    public Boolean getSupportCBR(){  return mSupportCBR;  }

    public int getProfile() {
        return mProfile;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getNumAudioChannels() {
        return mNumAudioChannels;
    }

    public int getAudioBitrate() {
        return mAudioBitrate;
    }

    public int getAudioSampleRate() {
        return mAudioSampleRate;
    }

    public Boolean getHaveA(){  return mRecordAudio;}
    public Boolean getHaveV(){  return mRecordVideo;}

    public EGLContext getSharedContext() {return mEglContext;}

    public void setOutputFile(String outFile){mOutputFile = outFile;}
    public void setHaveAV(boolean haveAudio,boolean haveVideo){
        mRecordAudio= haveAudio;
        mRecordVideo= haveVideo;
    }
    public void setVideoFrameRate(int f){mFrameRate = f;};
    public void setVideoIFrame(int i){mIFrameInterval = i;};
    public void setVideoWidth(int w){ mWidth =w;};
    public void setVideoHeight(int h){mHeight = h;};
    public void setVideoBitrate( int b ){mVideoBitrate = b; }
    /**
     * Unboxes the argument, so passing null throws NullPointerException.
     */
    public void setSupportCBR(Boolean isCBR){ mSupportCBR = isCBR; }
    public void setProfile(int profile) {
        this.mProfile = profile;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public void setSharedContext(EGLContext sharedContext) {mEglContext = sharedContext;}
    public void setAudioChannelsNum(int numAudioChannels) {
        mNumAudioChannels = numAudioChannels;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.mAudioBitrate = audioBitrate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.mAudioSampleRate = audioSampleRate;
    }
}
