package com.galmeto.meshow.net.protocol;

/** Reads one server answer; parse returns the server's result code. */
public abstract class BaseProtocol {
	public abstract int parse(String json);
}
