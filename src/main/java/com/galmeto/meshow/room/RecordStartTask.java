/*
 * Sets up and starts a MediaRecorder for the voice recorder, holding recorder.lock for the whole
 * setup so other code synchronized on that lock cannot interleave with it. Microphone audio is
 * recorded as AMR-NB into a new file in the audio cache folder. The outcome is reported through
 * sendStateMessage.
 */
package com.galmeto.meshow.room;

import android.media.MediaRecorder;

import com.galmeto.meshow.AppPaths;

import java.io.File;

final class RecordStartTask implements Runnable {

	private VoiceRecorder recorder;

	RecordStartTask(VoiceRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void run() {
		long begin = System.currentTimeMillis();
		synchronized (this.recorder.lock) {

			this.recorder.recorder = new MediaRecorder();
			// MediaRecorder needs the source, then the output format, then the encoder, in this
			// order.
			this.recorder.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			this.recorder.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			this.recorder.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			try {
				File dir = new File(AppPaths.audioCacheDir);
				String dirTag = this.recorder.tag;

				String dirLog = new StringBuilder("recordeDir->").append(dir.getAbsolutePath()).toString();

				dir.mkdirs();
				// The file is named by the current time in milliseconds, and filePath keeps the
				// name so later code on the recorder can reach that file.
				this.recorder.filePath = new StringBuilder(String.valueOf(dir.getAbsolutePath())).append("/")
						.append(System.currentTimeMillis()).append(".amr").toString();
				this.recorder.recorder.setOutputFile(this.recorder.filePath);
				String log = this.recorder.tag;

				log = new StringBuilder("start to record:prepare id=")
						.append(Thread.currentThread().getName()).toString();
				// prepare must come after setOutputFile and before start, or MediaRecorder throws;
				// the catch turns any exception into code 2.
				this.recorder.recorder.prepare();
				log = this.recorder.tag;

				log = new StringBuilder("start to record:start id=")
						.append(Thread.currentThread().getName()).toString();
				this.recorder.recorder.start();
				log = this.recorder.tag;

				log = new StringBuilder("start to record:after start id=")
						.append(Thread.currentThread().getName()).toString();
				// startTime is stamped only after start succeeds, so it marks when capture
				// actually began.
				this.recorder.startTime = System.currentTimeMillis();
				String initTag = this.recorder.tag;

				new StringBuilder("init the recorder need->")
						.append(System.currentTimeMillis() - begin).toString();
				// Code 3 is sent on success. On an exception, code 2 closes the popup and
				// releases the recorder.
				this.recorder.sendStateMessage(3);
			} catch (Exception e) {
				String errorTag = this.recorder.tag;

				new StringBuilder("start to record:").append(e.toString())
						.toString();
				this.recorder.sendStateMessage(2);
			}

		}
	}
}
