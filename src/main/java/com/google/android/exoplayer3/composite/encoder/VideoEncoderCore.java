package com.google.android.exoplayer3.composite.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer3.composite.StringUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * This class wraps up the core components used for surface-input video encoding.
 */
public class VideoEncoderCore extends MediaEncoderCore {

    private Surface mInputSurface;
    private final long mProcessedFrame;

    protected final String TAG = this.getClass().getSimpleName();
    private final boolean mSupportCBR;
    private final int mBitRate;
    private final int mIFrameInterval;
    private int mProfile = -1;
    private int mLevel = -1;


    private int mWidth;
    private int mHeight;

    private final double mFrameRate;

    /**
     * Configures the encoder and prepares the input Surface.
     */
    public VideoEncoderCore(AndroidMuxer muxer, EncoderConfig outputConfig, MediaEncoderCore.MediaEncoderCoreCallback callback) {
        super(muxer, callback);
        mProcessedFrame = 0;
        // video
        mFrameRate = outputConfig.getVideoFrameRate();
        mBitRate = outputConfig.getVideoBitrate();
        mIFrameInterval = outputConfig.getVideoIFrame();
        mWidth = outputConfig.getVideoWidth();
        mHeight = outputConfig.getVideoHeight();
        // hard encode. use the resolution which is alignment of 2.
        if ((mWidth & 1) == 1) {
            --mWidth;
        }
        if ((mHeight & 1) == 1) {
            --mHeight;
        }
        mSupportCBR = outputConfig.getSupportCBR();
        mProfile = outputConfig.getProfile();
        mLevel = outputConfig.getLevel();
        // Must run last: the format is built from the fields set above.
        prepareEncoder();
    }

    /**
     * Configures the encoder and prepares the input Surface.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void prepareEncoder() {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", mWidth, mHeight);
        // Set some properties.

        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
        // The frame rate is truncated to an int here, so 29.97 becomes 29.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) mFrameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mIFrameInterval);

        // Log text only. The bitrate is also shown in kb/s, so 2000000 shows as 2000.0.
        String strOutputFormat = " Width=" + mWidth + "  Height=" + mHeight + " BitRate=" + mBitRate + "=" + (mBitRate / 1000.d) + "(kb/s) ";
        if (mSupportCBR) {
            strOutputFormat += " CBR:Yes ";
            // this will influence the bps
            format.setInteger("bitrate-mode", 2);
            format.setInteger("complexity", 2);
        }

        // A profile or level of 0 or -1 is not written, which leaves the choice to the encoder.
        if (mProfile > 0) {
            strOutputFormat += String.format(" Profile:%d", mProfile);
            format.setInteger(MediaFormat.KEY_PROFILE, mProfile);
        }

        if (mLevel > 0) {
            strOutputFormat += String.format(" Level:%d", mLevel);
            format.setInteger(MediaFormat.KEY_LEVEL, mLevel);
        }

        Log.i(TAG, "DEV-DEBUG ==> video. configure format:" + strOutputFormat + "  . Encoder out format:" + format);
        try {
            mEncoder = MediaCodec.createEncoderByType("video/avc");
            // No surface is passed here because input comes from createInputSurface() below.
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // Must be called before start().
            mInputSurface = mEncoder.createInputSurface();
            mEncoder.start();
        } catch (IOException ioe) {
            // On failure mInputSurface stays null, so getInputSurface() returns null.
            Log.e(TAG, "createEncoderByType error: " + ioe);
        }
    }


    /**
     * Returns the encoder's input surface.
     */
    public Surface getInputSurface() {
        return mInputSurface;
    }

    @Override
    protected boolean isSurfaceInput() {
        return true;
    }

    @Override
    public void start() {
        // These only toggle mRecording. The codec itself is already started in prepareEncoder().
        this.mRecording = true;
    }

    @Override
    protected void notifyEncode() {
        if (!this.mRecording) {
            this.mRecording = true;
        }
    }

    @Override
    public void stop() {
        this.mRecording = false;
    }

    /**
     * Extracts all pending data from the encoder and forwards it to the muxer.
     * <p>
     * If endOfStream is not set, this returns when there is no more data to drain.  If it
     * is set, we send EOS to the encoder, and then iterate until we see EOS on the output.
     */
    @Override
    public void drainEncoder(final boolean endOfStream) {
        // isSurfaceInput() is always true in this class, so EOS is sent whenever endOfStream is
        // set.
        if (endOfStream && isSurfaceInput()) {
            Log.d(TAG, "DEV-DEBUG ==> sending EOS to encoder. all GotFrames=0");
            // signalEndOfInputStream is only available for video encoding with surface
            // and equivalent sending a empty buffer with BUFFER_FLAG_END_OF_STREAM flag.
            try {
                mEncoder.signalEndOfInputStream();
            } catch (IllegalStateException e) {
                Log.e(TAG, String.format("signalEndOfInputStream exception: %s", StringUtils.exception2String(e)));
            }
            // keep encode until got EOS
        }

        while (true) {
            // The timeout is in microseconds, so each poll waits at most 10 ms.
            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, 10000);
            // Without EOS the drain stops at the first empty poll. With EOS it keeps polling until
            // the EOS buffer arrives.
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    Log.d(TAG, "encode INFO_TRY_AGAIN_LATER");
                    return;
                } else {
                    Log.d(TAG, "no output available, spinning to await EOS");
                }
            }
            // Other negative codes, including output format changes, are skipped without action.
            if (encoderStatus < 0) {
                // ignore other status codes
                continue;
            } else {
                ByteBuffer encodedData = mEncoder.getOutputBuffer(encoderStatus);
                // ignore codec config data
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mBufferInfo.size = 0;
                }

                if (mBufferInfo.size > 0) {
                    encodedData.get(new byte[mBufferInfo.size]);
                    ((Buffer) encodedData).position(mBufferInfo.offset);
                    ((Buffer) encodedData).limit(mBufferInfo.offset + mBufferInfo.size);
                    if (isSurfaceInput()) {
                        Log.d(TAG, "video writeSampleData presentationTimeUs=" + mBufferInfo.presentationTimeUs);
                        mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                    }
                }

                // Every dequeued index must be released, written or not, or the codec runs out of
                // output buffers.
                mEncoder.releaseOutputBuffer(encoderStatus, false);

                // This is the only exit from the loop besides the early return, so it must be
                // reached when endOfStream is true.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;      // out of while
                }
            }
        }

        if (endOfStream) {
            Log.d(TAG, "end of stream reached");
        } else {
            Log.i(TAG, "reached end of stream unexpectedly");
        }
    }


}
