/*
 * Base for MediaCodec encoders that feed one shared AndroidMuxer; a subclass creates mEncoder and
 * supplies start, stop, drainEncoder, notifyEncode and isSurfaceInput. prepareTrack polls the
 * encoder once to register this encoder's muxer track, either on a format change or when a data
 * buffer turns up before any track exists, and it reports format changes through the callback.
 * mEncoder must be set before prepareTrack is called. release tears down the encoder first and the
 * muxer after it.
 */
package com.google.android.exoplayer3.composite.encoder;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class MediaEncoderCore {
    protected final String TAG = getClass().getSimpleName();
    protected final boolean VERBOSE = true;
    /**
     * Dequeue timeout in microseconds, so 10000 µs is at most 10 ms per poll.
     */
    protected final int  TIMEOUT_US = 10000;
    protected long mLastFrame = 0;
    /**
     * -1 means no muxer track yet; prepareTrack assigns it at most once, because both of its paths
     * first check that it is negative.
     */
    protected int mTrackIndex = -1;

    protected MediaCodec mEncoder;
    protected boolean mInterrupt = false;
    /**
     * One BufferInfo is reused for every dequeue, so its fields hold only the latest buffer's
     * metadata.
     */
    protected MediaCodec.BufferInfo mBufferInfo;
    /**
     * volatile so that a change made on one thread is seen by other threads reading it.
     */
    protected volatile boolean mRecording = false;

    protected AndroidMuxer mMuxer;

    private final MediaEncoderCoreCallback callback;



    public MediaEncoderCore(AndroidMuxer muxer, MediaEncoderCoreCallback callback){
        mMuxer = muxer;
        mBufferInfo = new MediaCodec.BufferInfo();
        this.callback = callback;
    }

    public void Interrupt(){mInterrupt =true;}
    public int getTrackIndex(){return mTrackIndex;}
    protected abstract void notifyEncode();

    @SuppressLint("NewApi")
    public void prepareTrack(){
        // Returns a buffer index when the value is 0 or more, or a negative INFO_ code otherwise;
        // the branches below split on that.
        int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
        if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat newFormat = mEncoder.getOutputFormat();
            Log.d(TAG, String.format("COMPOSE-DEBUG ==> mMuxer.addTrack, name:%s", mEncoder.getName()));
            // A second format change keeps the existing track index rather than adding another
            // track.
            if (mTrackIndex <0) {
                mTrackIndex = mMuxer.addTrack(newFormat);
            }
            Log.d(TAG, "COMPOSE-DEBUG ==> encoder output format changed: " + " TrackIndex=" + mTrackIndex+ "  config:"+newFormat);

            // The callback still fires on every format change, even when the track already exists.
            if(callback!=null) callback.onOutFormatChanged(newFormat, isSurfaceInput());
        }else if(encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
            Log.d(TAG, "COMPOSE-DEBUG ==> prepareTrack TRY_AGAIN_LATER. isVideo:"+isSurfaceInput());
        }
        else {
            Log.d(TAG, "COMPOSE-DEBUG ==> prepareTrack encoderStatus: "+encoderStatus+" isVideo:"+isSurfaceInput());
            // An output buffer arrived while no track is added yet: add it from the current output format.
            if(encoderStatus>=0) {
                if (mTrackIndex < 0) {
                    Log.d(TAG, "COMPOSE-DEBUG ==> add track for with encoderStatus.");
                    MediaFormat newFormat = mEncoder.getOutputFormat();
                    mTrackIndex = mMuxer.addTrack(newFormat);

                    if (mMuxer.isStarted()) {
                        ByteBuffer encodedData = mEncoder.getOutputBuffer(encoderStatus);
                        // A config buffer is zeroed here, whatever other flags it has.
                        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            mBufferInfo.size = 0;
                        }
                        // size is 0 here for config buffers, so only real encoded data goes on to
                        // the muxer.
                        if ((mBufferInfo.size > 0) ) {
                            byte[] data = new byte[mBufferInfo.size];
                            encodedData.get(data);
                            ((Buffer) encodedData).position(mBufferInfo.offset);
                            ((Buffer) encodedData).limit(mBufferInfo.offset + mBufferInfo.size);
                            // Before writing, position and limit are reset to offset..offset+size
                            // because the get above moved the position; only surface-input
                            // encoders write this first buffer, and others release it unwritten.
                            if(isSurfaceInput()) mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                        }
                    }
                }
                // Every dequeued buffer goes back to the codec, written or not.
                mEncoder.releaseOutputBuffer(encoderStatus, false);
            }
        }
    }

    protected abstract boolean isSurfaceInput();

    @SuppressLint("NewApi")
    public boolean isMuxerStarted(){
        return mMuxer.isStarted();
    }

    public void release() {
        Log.d(TAG,"COMPOSE-DEBUG media encoder release begin.");
        if (mEncoder != null) {
            Log.d(TAG,"COMPOSE-DEBUG media encoder release processing1.");
            // Flushes before stop to discard pending buffers, then stops and releases; mEncoder is
            // set to null so a later call skips this block.
            mEncoder.flush();
            mEncoder.stop();
            Log.d(TAG,"COMPOSE-DEBUG media encoder release processing2.");
            mEncoder.release();
            mEncoder = null;
        }
        Log.d(TAG,"COMPOSE-DEBUG media encoder release processing3.");
        // The muxer is released even when the encoder was already null.
        if(null != mMuxer) {
            mMuxer.release();
        }
        Log.d(TAG,"COMPOSE-DEBUG media encoder release end.");
    }

    protected long getLastFrame() {
        return mLastFrame;
    }

    public abstract void stop();
    public abstract void start();
    public abstract void drainEncoder(boolean endOfStream);

    public interface MediaEncoderCoreCallback {
        void onOutFormatChanged(MediaFormat format, boolean isSurfaceInput);
    }
}
