package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.net.protocol.BaseProtocol;

/**
 * The version check answer; only its result code is read.
 */
public final class VersionParser extends BaseProtocol {

	@Override
	public int parse(String json) {
		return new ResultParser().parse(json);
	}
}
