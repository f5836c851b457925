// Stand-in for the iflytek speech SDK's recognition result (com.iflytek.speech, no registry serves
// it): the recognised text.
package com.iflytek.speech;

public class RecognizerResult {
	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
