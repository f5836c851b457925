package com.galmeto.meshow.fillmoney.payeco;

/**
 * A packet exchanged with the Payeco plugin: ApiUrls.toXml writes the declared fields of the
 * subclass as children of a "pomp" element, PayecoSaxHandler reads them back.
 */
public abstract class PayecoPacket {
}
