package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.net.protocol.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's lucky ids: level the lucky id, count the car id, status 1 in use, timestamp the time left.
 */
public final class LuckIdParser extends BaseProtocol {
	private ArrayList luckIds = new ArrayList();

	@Override
	public int parse(String json) {
		PropsParser props = new PropsParser();
		props.listKey = "luckyIdList";
		int rc = props.parse(json);
		luckIds = props.props;
		return rc;
	}

	public List getLuckIds() {
		return luckIds;
	}

	public void clear() {
		luckIds = new ArrayList();
	}
}
