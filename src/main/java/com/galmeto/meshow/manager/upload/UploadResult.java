package com.galmeto.meshow.manager.upload;

import com.galmeto.meshow.net.protocol.BaseProtocol;

/**
 * The file host's answer to one upload; parse returns the host's result code.
 */
public abstract class UploadResult extends BaseProtocol {
}
