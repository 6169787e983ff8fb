/*
 * Exports a millisecond range of the player's content to an encoded file. The constructor pauses
 * the player, and init mutes it, switches the video processor to compose mode and registers this
 * object to receive tapped audio. startCompose builds the encoder config from the player's current
 * formats, creates a TextureMovieEncoder, hands it to the processor and starts recording.
 * Composing begins when the encoder reports its surface: the processor starts, and the player
 * seeks to the range start and plays. Until a stop, PCM buffers are rebased and appended to the
 * shared rolling buffer. Draw finish, reaching the end, an encoder error or cancel stops the
 * compose, and onFinishEncoder then either deletes the file or reports completion.
 */
package com.google.android.exoplayer3.composite.render.executor;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.opengl.EGLContext;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer3.C;
import com.google.android.exoplayer3.Format;
import com.google.android.exoplayer3.Player;
import com.google.android.exoplayer3.audio.ComposeAudioTap;
import com.google.android.exoplayer3.SimpleExoPlayer;
import com.google.android.exoplayer3.composite.WorkMode;
import com.google.android.exoplayer3.composite.encoder.ComposeAudioProcessListerer;
import com.google.android.exoplayer3.composite.encoder.ComposeCallback;
import com.google.android.exoplayer3.composite.encoder.ComposeException;
import com.google.android.exoplayer3.composite.encoder.ComposeVideoProcessor;
import com.google.android.exoplayer3.composite.encoder.ComposeVideoProcessorListener;
import com.google.android.exoplayer3.composite.encoder.EncoderConfig;
import com.google.android.exoplayer3.composite.encoder.RollingBufferManage;
import com.google.android.exoplayer3.composite.encoder.TextureMovieEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class ComposeRenderer implements TextureMovieEncoder.EncoderCallback, ComposeVideoProcessorListener, ComposeAudioProcessListerer {
  protected final String TAG = this.getClass().getSimpleName();

  @Nullable
  private ComposeVideoProcessor mComposeVideoProcessor = null;
  @Nullable
  private ComposeCallback mCallback = null;
  @Nullable
  private TextureMovieEncoder textureMovieEncoder = null;
  private EncoderConfig mConfig;
  /**
   * Replaced by the path given to startCompose, which prepareData then copies into the config.
   */
  private String mOutputMediaFile = "/data/data/com.google.android.exoplayer2.gldemo/compose_test.mp4";
  /**
   * Set true only in onSurfaceCreated and cleared by notifyStopCompose and release; it gates audio
   * intake, end detection, doFinish and cancel.
   */
  private boolean mComposing = false;
  /**
   * Cleared at each start and set by cancel or by a non-zero encoder error; it decides whether
   * onFinishEncoder deletes the output and whether release reports onCancelCompleted.
   */
  private boolean mCancel = false;
  @Nullable
  private Player mPlayer = null;
  private final Handler mainHandler;
  /**
   * Range bounds are in milliseconds, because seekTo takes them directly and the audio check
   * compares them with usToMs output.
   */
  private final long mComposeStartTime;
  private final long mComposeEndTime;
  /**
   * Microsecond timestamp of the first frame or buffer seen while composing; -1 means none seen
   * yet since the last start.
   */
  private long mFirstVideoFrameTimestampUs = -1;
  private long mFirstAudioFrameTimestampUs = -1;
  private final Context context;
  private final boolean saveAudio = false;
  private File audioFile = null;
  private FileOutputStream fos = null;


  /**
   * The player is paused at once. When a player is given, init dereferences the processor, so a
   * processor must be given too.
   */
  public ComposeRenderer(ComposeVideoProcessor processor, Player player,
                         long composeStartTime, long composeEndTime, Handler mainHandler, Context context) {
    this.mComposeVideoProcessor = processor;
    this.mPlayer = player;
    if(this.mPlayer != null) {
      this.mPlayer.setPlayWhenReady(false);
    }
    this.mainHandler = mainHandler;
    this.context = context;
    this.mComposeStartTime = composeStartTime;
    this.mComposeEndTime = composeEndTime;
    this.init();
  }

  public void setCallback(ComposeCallback callback) {
    this.mCallback = callback;
  }

  public void startCompose(String path) {
    this.mOutputMediaFile = path;
    this.notifyStartCompose();
  }

  public void stopCompose() {
    this.notifyStopCompose();
  }

  public boolean isComposing() {
    return this.mComposing;
  }


  public void doFinish(long timestamp) {
    if (!mComposing) {
      return;
    }
    this.notifyStopCompose();
  }

  private void init() {
    mConfig = new EncoderConfig();
    // This is only a default, which prepareData replaces with what the player's formats actually
    // contain.
    mConfig.setHaveAV(true, true);
    if (mPlayer != null) {
      // Each step needs a player: compose mode, the static audio tap listener, and zero volume so
      // that playback during export is silent.
      mComposeVideoProcessor.setMode(WorkMode.COMPOSE);
      ComposeAudioTap.setComposeAudioProcessorListener(this);
      mPlayer.setVolume(0.f);
    }
  }

  /**
   * Casts mPlayer to SimpleExoPlayer and reads both formats. Dimensions come from the processor,
   * not the format, and any format field that is zero or negative falls back to a fixed default.
   */
  private void prepareData() {
    boolean haveVideo = false;
    boolean haveAudio = false;
    SimpleExoPlayer exoPlayer = (SimpleExoPlayer) mPlayer;
    Format videoFormat = exoPlayer.getVideoFormat();
    if (videoFormat != null) {
      int videoWidth = mComposeVideoProcessor.getVideoWidth();
      int videoHeight = mComposeVideoProcessor.getVideoHeight();
      if (videoHeight > 1080) {
        // scale down to 1080 lines, keeping the aspect ratio and an even width
        int scaledWidth = Math.round(1080 * (videoWidth * 1.0f / videoHeight));
        // Example: 1366x1200 gives round(1229.4)=1229, which drops its odd remainder to become
        // 1228x1080.
        videoWidth = (scaledWidth - scaledWidth % 2);
        videoHeight = 1080;
      }
      mConfig.setVideoWidth(videoWidth);
      mConfig.setVideoHeight(videoHeight);
      mConfig.setVideoFrameRate(videoFormat.frameRate > 0 ? (int) videoFormat.frameRate : 30);
      mConfig.setVideoBitrate(videoFormat.bitrate > 0 ? videoFormat.bitrate : 3000 * 1000);
      mConfig.setVideoIFrame(1);
      haveVideo = true;
    }
    Format audioFormat = exoPlayer.getAudioFormat();
    if (audioFormat != null) {
      mConfig.setAudioChannelsNum(audioFormat.channelCount > 0 ? audioFormat.channelCount : 2);
      mConfig.setAudioBitrate(audioFormat.bitrate > 0 ? audioFormat.bitrate : 500 * 1000);
      mConfig.setAudioSampleRate(audioFormat.sampleRate > 0 ? audioFormat.sampleRate :  44100);
      haveAudio = true;
    }
    mConfig.setOutputFile(mOutputMediaFile);
    // Audio comes first in this call, which is the flag onAudioOutputBuffer checks through
    // getHaveA.
    mConfig.setHaveAV(haveAudio, haveVideo);
    mConfig.setSupportCBR(false);

    // A profile and level are set only when an AVC encoder is found; otherwise the config keeps
    // its own values.
    MediaCodecInfo.CodecProfileLevel profileLevel = selectProfile();
    if (profileLevel != null) {
      mConfig.setProfile(profileLevel.profile);
      mConfig.setLevel(profileLevel.level);
    }
    // The encoder is built once and reused until release drops it. It holds the same mConfig
    // object that was just filled.
    if (textureMovieEncoder == null) {
      textureMovieEncoder = new TextureMovieEncoder(this.mConfig);
      textureMovieEncoder.setEncoderCallback(this);
    }
    if (mComposeVideoProcessor != null) {
      mComposeVideoProcessor.setVideoRenderExecutor(textureMovieEncoder);
    }
  }

  /**
   * Does nothing while already composing. mComposing stays false here and turns true only when the
   * encoder calls onSurfaceCreated. The duration is converted from ms to us: a range of 5000 to
   * 15000 passes 10,000,000.
   */
  private void notifyStartCompose() {
    if (!mComposing) {
      mFirstAudioFrameTimestampUs = -1;
      mFirstVideoFrameTimestampUs = -1;
      mCancel = false;
      prepareData();
      if (textureMovieEncoder != null) {
        textureMovieEncoder.startRecording(mFirstVideoFrameTimestampUs, (this.mComposeEndTime - this.mComposeStartTime) * 1000);
      }
    }
    SimpleExoPlayer exoPlayer = (SimpleExoPlayer) mPlayer;
    Log.d(TAG, String.format("COMPOSE-DEBUG notifyStartCompose begin:%d, end:%d, total:%d",
            mComposeStartTime, mComposeEndTime, exoPlayer.getDuration()));
  }

  /**
   * mComposing is cleared first, so the many callers (draw finish, end reached, doFinish, encoder
   * error) stop the processor, the encoder and the player only once.
   */
  private void notifyStopCompose() {
    if (this.mComposing && this.textureMovieEncoder != null) {
      this.mComposing = false;
      if (mComposeVideoProcessor != null) {
        mComposeVideoProcessor.stopCompose();
      }
      this.textureMovieEncoder.stopRecording();
      ctrlPlayer(false, false);
    }
  }

  /**
   * Player calls are posted to mainHandler's thread; nothing happens if no handler was given. A
   * seek goes to the range start.
   */
  private void ctrlPlayer(boolean play, boolean seek) {
    if (mainHandler != null) {
      mainHandler.post(()->{
        if (mPlayer != null) {
          if (seek) {
            mPlayer.seekTo(mComposeStartTime);
          }
          mPlayer.setPlayWhenReady(play);
        }
      });
    }
  }

  public void cancel() {
    // This flag stays set until the next start, so onFinishEncoder() will delete the output file.
    this.mCancel = true;
    // Before the surface exists there is nothing to stop, so only the flag is set.
    if (this.mComposing) {
      this.doFinish(-1);
    }
  }

  /**
   * Drops the encoder so that the next start builds a new one. Because onEncoderError sets mCancel
   * before calling here, an encoder error also reports onCancelCompleted before onComposeError.
   */
  public void release(){
    if(this.mComposing) {
      cancel();
    }
    if (mComposeVideoProcessor != null) {
      mComposeVideoProcessor.stopCompose();
    }
    if(this.textureMovieEncoder != null) {
      this.textureMovieEncoder = null;
    }
    if (mCallback != null && this.mCancel) {
      mCallback.onCancelCompleted();
    }
    mComposing = false;
  }

  /**
   * Composing starts here rather than in startCompose: the processor begins the range, then a seek
   * to the start and play are posted.
   */
  @Override
  public void onSurfaceCreated(Surface surface) {
    Log.d(TAG, "COMPOSE-DEBUG onSurfaceCreated.");
    this.mComposing = true;
    mComposeVideoProcessor.startCompose(mComposeStartTime, mComposeEndTime);
    ctrlPlayer(true, true);
  }

  @Override
  public void onPreparedRecord() {
    Log.d(TAG, "COMPOSE-DEBUG onSurfaceCreated.");
  }

  @Override
  public void onEncoderProcess(long time) {
    // time is in us. Example: with a 10000 ms range, 2,500,000 us gives 2500/10000*100 = 25;
    // results are capped at 100.
    int progress = Math.min(100, Math.round((time / 1000f)/(mComposeEndTime - mComposeStartTime)*100f));
    if (null != mCallback) {
      mCallback.onComposeProgress(progress);
    }
    Log.d(TAG, String.format("COMPOSE-DEBUG progress: %d", progress));
  }

  /**
   * finish
   */
  @Override
  public void onFinishEncoder(String filePath) {
    // Releasing first resets the state and reports a cancel before the file is deleted or
    // completion is reported.
    this.release();
    if (this.mCancel) {
      File f = new File(filePath);
      if(f.exists()) {
        f.delete();
      }
    } else {
      if (mCallback != null) {
        mCallback.onComposeCompleted(filePath);
      }
    }
  }

  @Override
  public void onEncoderError(int errorCode, String errorMsg) {
    notifyStopCompose();
    // An error code of 0 only stops the compose: there is no cancel, release or error callback.
    if (errorCode == 0) {
      Log.i(TAG,"errorMsg is null");
      return;
    }
    mCancel = true;
    this.release();
    Log.e(TAG, "errorMsg=" + errorMsg);
    if (mCallback != null) {
      errorMsg = "at onEncoderError:  " + errorMsg;
      mCallback.onComposeError(new ComposeException(errorCode, errorMsg));
    }
  }

  @Override
  public void onEncoderWaitReady() {
    Log.d(TAG, "COMPOSE-DEBUG TEST onEncoderWaitReady,");
  }

  @Override
  public void onEncoderReady() {
    Log.d(TAG, "COMPOSE-DEBUG TEST onEncoderReady.");
  }

  @Override
  public void onDrawFinish() {
    /// draw finish, stop compose
    notifyStopCompose();
  }

  @Override
  public void onProcessRenderFrame(long timestampUs) {
    // The first frame while composing only records its timestamp. Later frames ask the encoder
    // whether the end is reached and stop if so.
    if (mComposeStartTime >= 0 && mComposing && mFirstVideoFrameTimestampUs < 0) {
      Log.d(TAG, String.format("COMPOSE-DEBUG onProcessRenderFrame t", timestampUs));
      mFirstVideoFrameTimestampUs = timestampUs;
    } else if (mComposing && textureMovieEncoder.isReachEnd()) {
      Log.d(TAG, "COMPOSE-DEBUG onProcessRenderFrame call stop.");
      this.notifyStopCompose();
    }
  }

  @Override
  public void onContextChanged(EGLContext context) {
    // Stored in the config too, so an encoder created later starts with the current EGL context.
    this.mConfig.setSharedContext(context);
    if (this.textureMovieEncoder != null) {
      textureMovieEncoder.updateSharedContext(context);
    }
  }

  /**
   * Returns true only when the buffer was taken. ts is in us and is rebased so the first accepted
   * buffer is 0, and buffers past the range are refused. Example: first ts 1,000,000, range 10000
   * ms, ts 11,500,000 gives 10500 ms, so that buffer is dropped.
   */
  @Override
  public boolean onAudioOutputBuffer(byte[] buffer, int offset, int size, long ts, int channel,
                                     @C.PcmEncoding int encoding, int sampeRate) {
    long processTime = ts / 1000;
    if (!this.mConfig.getHaveA() || buffer == null) {
      return false;
    }
    if (mComposing) {
        // Before a first buffer is recorded, the offset is the buffer's own ts, so the first
        // buffer always passes the range check.
        long offsetUs = mFirstAudioFrameTimestampUs < 0 ? ts : mFirstAudioFrameTimestampUs;
        if (C.usToMs(ts - offsetUs) > (mComposeEndTime - mComposeStartTime)) {
            return false;
        }
        if (mFirstAudioFrameTimestampUs < 0) {
            mFirstAudioFrameTimestampUs = ts;
        }
        ts = ts - mFirstAudioFrameTimestampUs;
        Log.d(TAG, String.format("onAudioOutputBuffer t:%d  begin:%d, end:%d", ts, mComposeStartTime, mComposeEndTime));
        if (saveAudio) {
          saveAudioToFile(buffer, offset, size, ts);
        }
        // Only the byte range goes to the shared rolling buffer; the rebased ts is used just for
        // logging and the debug save.
        RollingBufferManage.getInstance().appendData2(buffer, offset, size);
        return true;
    }
    return false;
  }

  /**
   * Appends raw PCM to one stream kept in fos; any failure is logged and swallowed.
   */
  private void saveAudioToFile(byte[] buffer, int offset, int size, long ts) {
    try {
      long processTime = ts / 1000;
      if (audioFile == null) {
        audioFile = new File(context.getExternalFilesDir("video") + "/audio.pcm");
        if (!audioFile.exists()) {
          audioFile.createNewFile();
          fos = new FileOutputStream(audioFile);
        }
      }
      if (fos != null) {
        fos.write(buffer, offset, size);
      }
    } catch (Exception e) {
      Log.w(TAG, "save audio file Failed," + e.getMessage());
    }
  }

  /**
   * select encoder profile: the highest AVC profile of the first AVC encoder
   */
  private MediaCodecInfo.CodecProfileLevel selectProfile() {
    // Get a list of all regular codecs
    MediaCodecList mCodecList = new MediaCodecList(0);
    // Takes the first encoder in list order that supports video/avc. The inner break ends the type
    // scan and the outer check ends the codec scan.
    MediaCodecInfo[] codecInfos = mCodecList.getCodecInfos();
    MediaCodecInfo codecInfo = null;
    for (int i = 0; i < codecInfos.length; i +=1) {
      MediaCodecInfo info = codecInfos[i];
      if (info.isEncoder()) {
        String[] types = info.getSupportedTypes();
        for (int k = 0; k < types.length; ++k) {
          if (types[k].equals("video/avc")) {
            codecInfo = info;
            break;
          }
        }
      }
      if (codecInfo != null) {
        break;
      }
    }
    if (codecInfo == null) {
      return null;
    }
    MediaCodecInfo.CodecCapabilities capabilities =
            codecInfo.getCapabilitiesForType("video/avc");
    if (capabilities != null) {
      // The clone lets sorting leave the capabilities' own array untouched. The sort puts the
      // highest profile constant first, and ties keep array order.
      MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels .clone();
      Arrays.sort(profileLevels, (left, right) ->
              right.profile - left.profile);
      if (profileLevels.length > 0) {
        return profileLevels[0];
      }
    }
    return null;
  }
}
