package com.galmeto.meshow.fillmoney.payeco;

/**
 * Options of the Payeco XML exchange (ApiUrls.parseXml creates one before parsing).
 */
public class PayecoOptions {
}
