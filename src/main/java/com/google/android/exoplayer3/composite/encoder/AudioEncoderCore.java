/*
 * Encodes raw audio read from the shared rolling buffer into AAC on its own thread and hands the
 * encoded samples to the muxer through a queue. The loop thread feeds input and collects output
 * while running, once the muxer has started, data is waiting and notifyEncode has set the
 * recording flag, copying each output sample into a queued bean. drainEncoder later writes queued
 * beans to the muxer track. The encoder is built and started in the constructor, so start only
 * launches the loop thread and stop only clears its flag.
 */
package com.google.android.exoplayer3.composite.encoder;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class AudioEncoderCore extends MediaEncoderCore implements Runnable {
    protected final String TAG = this.getClass().getSimpleName();
    private final int mAudioBitrate;
    private final int mAudioSampleRate;
    private final int TIMEOUT_S = 1000;
    private final int mNumAudioChannels;
    private Thread mThread = null;
    /**
     * Holds encoded samples between the loop thread and drainEncoder; capacity is 100000, and once
     * full, offer drops a bean without error.
     */
    private final Queue<MutexBean> mMutexBeanQueue;
    protected volatile boolean mRunning = false;
    /**
     * Presentation time for the next input buffer, advanced by the duration of each buffer queued.
     */
    private long audioTimeStampUs = 0;// 单位 us(微妙)

    public AudioEncoderCore(AndroidMuxer muxer, EncoderConfig encoderConfig, MediaEncoderCoreCallback callback) {
        super(muxer, callback);
        this.audioTimeStampUs = 0;
        this.mAudioSampleRate = encoderConfig.getAudioSampleRate();
        this.mNumAudioChannels = encoderConfig.getNumAudioChannels();
        this.mAudioBitrate = encoderConfig.getAudioBitrate();
        this.mMutexBeanQueue = new ArrayBlockingQueue<>(100000);
        prepareEncoder();
    }


    /**
     * Builds an AAC-LC format from the configured sample rate, channel count and bitrate, then
     * creates, configures and starts the encoder; an IOException is only logged, so the
     * constructor still returns.
     */
    private void prepareEncoder() {
        MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mAudioSampleRate, mNumAudioChannels);
        //配置编码器参数
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, mAudioBitrate);
        audioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, mAudioSampleRate);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, mNumAudioChannels);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO);//KEY_CHANNEL_MASK用来指定通道的位置
        String info = " AudioBitrate=" + mAudioBitrate + " AudioSamplerate=" + mAudioSampleRate + "  NumAudioChannels=" + mNumAudioChannels;
        Log.i(TAG, "DEV-DEBUG ==> audio. configure format:" + info + "  . Encoder out format:" + audioFormat);
        try {
            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "prepareEncoder Audio error:" + e.toString());
        }
    }

    public synchronized void addMutexData(MutexBean bean) {
        mMutexBeanQueue.offer(bean);
    }


    @Override
    public void start() {
        // Only a change from stopped to running starts work; if the earlier thread is still alive
        // no new one is made, and it keeps looping only if it reads the flag before leaving its
        // loop.
        if (!mRunning) {
            mRunning = true;
            if (mThread == null || !mThread.isAlive()) {
                mThread = new Thread(this);
                mThread.start();
            }
        }
    }
    @Override
    public void stop() {
        // The thread finishes its current pass, resets the rolling buffer and exits.
        mRunning = false;
    }

    @Override
    protected void notifyEncode() {
        // Sets the flag the run loop checks before encoding, so nothing is encoded until this is
        // called.
        mRecording = true;
    }


    @Override
    public void run() {
        //一直循环
        while (mRunning) {
            if (isMuxerStarted()) {
                try {
                    if(RollingBufferManage.getInstance().getRollingBuffSize()>0 && mRecording) {
                        drainAudio(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "run Audio error:" + e.toString());
                }
            }
        }
        RollingBufferManage.getInstance().resetRollingBuffer();
        Log.i(TAG, "COMPOSE-DEBUG audioEncode thread exit.");
    }


    @Override
    protected boolean isSurfaceInput(){
        return false;
    }
    /**
     * Writes queued encoded audio samples to the muxer.
     * <p>
     * If endOfStream is not set, only one queued sample is written; otherwise the whole queue is drained.
     */
    @Override
    public void drainEncoder(boolean endOfStream) {
        // Writes go to the muxer and track index held by the base class, using the copied bytes
        // and the info saved when the sample was queued.
        while (!mMutexBeanQueue.isEmpty()) {
            MutexBean mutexBean = mMutexBeanQueue.poll();
            Log.d(TAG, "audio writeSampleData presentationTimeUs=" + mutexBean.getBufferInfo().presentationTimeUs);
            mMuxer.writeSampleData(mTrackIndex, mutexBean.getByteBuffer(), mutexBean.getBufferInfo());
            if (!endOfStream) {
                break;
            }
        }
    }


    private void drainAudio(boolean endOfStream) {
        // Waits up to 1000 us for an input slot; if none is free, input is skipped and only output
        // is collected below.
        int inIndex = mEncoder.dequeueInputBuffer(1000);
        if (inIndex >= 0) {
            ByteBuffer buffer = mEncoder.getInputBuffer(inIndex);
            try {
                ((Buffer) buffer).clear();
            }catch (Exception e){
                e.printStackTrace();
                return;
            }
            long totalReadEncodeAudioBuffer = RollingBufferManage.getInstance().readBuffer(buffer, buffer.remaining());
            // A negative read queues an empty input at the current time and returns without
            // advancing the timestamp or collecting output.
            if(totalReadEncodeAudioBuffer <0){
                mEncoder.queueInputBuffer(inIndex, 0, 0, audioTimeStampUs, 0);
                return;
            }
            mEncoder.queueInputBuffer(inIndex, 0, buffer.limit(), audioTimeStampUs, endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            int frameLen = buffer.limit();
            // Duration comes from the byte count: 4096 bytes give 1024 samples, and at 44100 Hz
            // each lasts about 22.68 us, so the timestamp advances by about 23219 us.
            long numSamplesGiven = frameLen / 4;  // 4 bytes per sample
            float usPerSample = (1000000.0f / mAudioSampleRate);
            audioTimeStampUs += (long) (numSamplesGiven * usPerSample);
            Log.d(TAG, "audio audioTimeStampUs = " + audioTimeStampUs + "  frameLen=" + frameLen + " samples = " + numSamplesGiven);
        }
        while (true) {
            // A fresh BufferInfo each pass, since the same object is handed to the queued bean.
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outIndex = mEncoder.dequeueOutputBuffer(info, 1000);
            // Any negative index, including the try-later and format-change codes, ends this
            // drain.
            if (outIndex < 0) {
                break;
            }

            ByteBuffer outputBuffer = mEncoder.getOutputBuffer(outIndex);
            // Any buffer with the codec-config flag set holds config data. Its size is set to 0 so
            // it is never queued.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                info.size = 0;
            }

            if (info.size > 0) {
                ((Buffer) outputBuffer).position(info.offset);
                ((Buffer) outputBuffer).limit(info.offset + info.size);
                // The bytes are copied out because releaseOutputBuffer below hands the codec
                // buffer back for reuse.
                byte[] tempArray = new byte[info.size];
                outputBuffer.get(tempArray);
                Log.d(TAG, "add MutexBeanQueue audio presentationTimeUs="+info.presentationTimeUs+"  audioTimeStampUs = "+audioTimeStampUs);
                addMutexData(new MutexBean(tempArray,info,false));
            }

            mEncoder.releaseOutputBuffer(outIndex, false);
            // End of stream ends the loop whether expected or not; the endOfStream flag only
            // chooses the log message.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                // End of stream reached
                if (!endOfStream) {
                    Log.w(TAG, "reached end of stream unexpectedly");
                } else {
                    Log.d(TAG, "end of stream reached");
                }
                break;      // out of while
            }
        }
    }
}
