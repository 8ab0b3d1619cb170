/*
 * Records microphone audio into one output file with a single MediaRecorder and, while recording,
 * samples the peak amplitude every 300 ms on a background AsyncTask, delivering each sample to an
 * AmplitudeListener on the UI thread. startRecording configures, prepares and starts the recorder,
 * then launches the sampler; stopRecording cancels the sampler, stops and releases the recorder
 * and returns the length in whole seconds. The sampler reads the recorder and checks cancellation
 * under the SoundRecorder monitor, and stopRecording cancels under the same monitor. Once cancel
 * has run, the sampler's next locked check stops it before it calls getMaxAmplitude again. Each
 * instance records once, because stopping nulls the recorder.
 */
package com.velvalin.teacherplatform.voideMessageDemo;

import android.media.MediaRecorder;
import android.os.AsyncTask;

import com.velvalin.teacherplatform.util.LogUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * 录音类
 */
public class SoundRecorder {

	private final String TAG = SoundRecorder.class.getName();

	private String outputPath;
	private MediaRecorder recorder;
	/**
	 * Both times are wall-clock milliseconds; stopRecording derives the duration from their
	 * difference.
	 */
	public long startTime = 0;//录音开始的时间
	public long stopTime = 0;	//录音结束的时间
	AmplitudeSampler sampler;
	/**
	 * Every sample taken by the sampler is appended here and kept for the life of the instance;
	 * the background task returns this list.
	 */
	LinkedList<Integer> amplitudes = new LinkedList<Integer>();
	private AmplitudeListener amplitudeListener;

	public MediaRecorder getRecorder() {
		return recorder;
	}

	public SoundRecorder(String ouputPath) {
		this.outputPath = ouputPath;
		recorder = new MediaRecorder();
	}

	public void setAmplitudeListener(AmplitudeListener amplitudeListener) {
		this.amplitudeListener = amplitudeListener;
	}

	public interface AmplitudeListener {
		public void onAmplitude(double amplitude);
	}

	/**
	 * MediaRecorder needs the audio source, then the output format, then file and encoder settings
	 * before prepare. If prepare throws, the method returns without starting the recorder or the
	 * sampler and startTime stays 0.
	 */
	public void startRecording() {
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		
		recorder.setOutputFile(outputPath);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC_ELD);
		
		recorder.setAudioEncodingBitRate(16);
		recorder.setAudioSamplingRate(44100);
		recorder.setAudioChannels(1);
		try {
			recorder.prepare();
		} catch (IOException e) {
			LogUtils.error(TAG, "prepare() failed");
			return;
		}

		recorder.start();
		startTime = System.currentTimeMillis();
		sampler = new AmplitudeSampler();
		// The empty array is ignored by doInBackground.
		sampler.execute(new Void[0]);
	}

	/**
	 * Integer division truncates: a start of 10000 ms and a stop of 12700 ms give 2 seconds.
	 * Anything under a second becomes 1, so 0 comes back only from the failure branch, which
	 * callers treat as no clip.
	 */
	public int stopRecording() {
		if (recorder != null) {
			stopTime = System.currentTimeMillis();
			// Cancelling inside the monitor keeps it from interleaving with the sampler's locked
			// check-and-read.
			synchronized (this) {
				if (sampler != null) {
					sampler.cancel(true);// 取消音量采集任务
				}
			}
			try {
				recorder.stop();
				recorder.release();
				recorder = null;
				sampler.cancel(true);// 取消音量采集任务
			} catch (Exception e) {
				LogUtils.log("", "recordTime:startTime=======" +startTime);
				recorder.release();
				recorder = null;
				if (sampler != null) {
					sampler.cancel(true);// 取消音量采集任务
				}
				return 0;
			}
			LogUtils.log("", "tabRecord: record end" );
		}
		int recordTime=0;
		recordTime = (int) ((stopTime-startTime)/1000);
		LogUtils.log("", "recordTime:startTime=======" +startTime);
		LogUtils.log("", "recordTime:stopTime=======" +stopTime);
		LogUtils.log("", "recordTime:startTime-stopTime=======" +(startTime-stopTime));
		if (recordTime < 1) {
			recordTime=1;
		}
		return recordTime;
	}
	
	 /**
	  * Raw AsyncTask: doInBackground runs off the UI thread, and onProgressUpdate runs on the UI
	  * thread, so the listener may touch views.
	  */
	 protected class AmplitudeSampler extends AsyncTask {
		    @Override
	        protected Object doInBackground(Object[] objects) {
	            return sampleAmplitudes((Void[])objects);
	        }

            @Override
            protected void onProgressUpdate(Object[] values) {
                dispatchAmplitude((Integer[])values);
            }

            /**
             * Publishes 0 first so the volume icon resets as soon as recording starts.
             * cancel(true) may interrupt the sleep; the interruption is only printed, and the loop
             * then reaches the locked isCancelled check and exits.
             */
            protected List sampleAmplitudes(Void... notUsed){
			    publishProgress(new Integer[]{0});
				while (true) {
					try {
						Thread.sleep(300);// 300毫秒采集一次
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					int amplitude;
					synchronized (SoundRecorder.this) {
						if (isCancelled()) {
							break;
						}
						amplitude = recorder.getMaxAmplitude();// 采集音量
					}
					amplitudes.add(amplitude);// 将采集的音量放到链表中
					publishProgress(new Integer[]{amplitude});
					LogUtils.log("amplitude = "+amplitude);
				}
			
				return (amplitudes);
			}

	        protected void dispatchAmplitude(Integer... amplitude){
                if (amplitudeListener != null) {
                    amplitudeListener.onAmplitude(Integer.valueOf(amplitude[0]));
                }
            }

	        protected void onFinished(Integer result) {
                amplitudeListener.onAmplitude(-1);
            }
	    } 

}
