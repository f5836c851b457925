/*
 * Holds the fields of a Payeco upPay exchange. The request fields have setters only and the two
 * response fields getters only, so code fills a request before ApiUrls.toXml writes it, and reads
 * the response after PayecoSaxHandler sets the fields by reflection, past any setter.
 */
package com.galmeto.meshow.fillmoney.payeco;

/**
 * The UpPay request sent to the Payeco plugin ("upPay.Req") and its response ("upPay.Rsp").
 */
public class UpPay extends PayecoPacket {
	/**
	 * Each field name is also its XML element name in both directions, so renaming one changes
	 * what is written and read; all must stay String, since the SAX handler assigns plain string
	 * values.
	 */
	private String application;
	private String version;
	private String notifyAction;
	private String transTimeout;
	private String procCode;
	private String merchantOrderTime;
	private String merchantOrderAmt;
	private String merchantId;
	private String merchantOrderId;
	private String sign;
	private String backEndUrl;
	private String merchantOrderDesc;
	/**
	 * Response fields with no setters: they are set only when PayecoSaxHandler finds a matching
	 * element or root attribute, and stay null otherwise.
	 */
	private String respCode;
	private String respDesc;

	public void setApplication(String application) {
		this.application = application;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setNotifyAction(String notifyAction) {
		this.notifyAction = notifyAction;
	}

	public void setTransTimeout(String transTimeout) {
		this.transTimeout = transTimeout;
	}

	public void setProcCode(String procCode) {
		this.procCode = procCode;
	}

	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	public void setMerchantOrderAmt(String merchantOrderAmt) {
		this.merchantOrderAmt = merchantOrderAmt;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setBackEndUrl(String backEndUrl) {
		this.backEndUrl = backEndUrl;
	}

	public void setMerchantOrderDesc(String merchantOrderDesc) {
		this.merchantOrderDesc = merchantOrderDesc;
	}

	/**
	 * Null when the response carried no respCode element or attribute.
	 */
	public String getRespCode() {
		return respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}
}
