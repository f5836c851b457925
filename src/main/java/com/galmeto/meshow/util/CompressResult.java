package com.galmeto.meshow.util;

/**
 * A compressed picture: the status and, on success, the path of the compressed copy.
 */
public class CompressResult {
	public CompressStatus status;
	public String path;

	CompressResult(CompressStatus status, String path) {
		this.status = status;
		this.path = path;
	}
}
