package com.galmeto.meshow.util;

/**
 * Outcome of compressing a picture for sending.
 */
public enum CompressStatus {
	SUCCESS, INVALID_FILE, OUT_OF_MEMORY, FAILED
}
