// Stand-in for the iflytek speech SDK's error type (com.iflytek.speech): the error code.
package com.iflytek.speech;

public class SpeechError {
	public int errorCode;

	public SpeechError(int errorCode) {
		this.errorCode = errorCode;
	}
}
