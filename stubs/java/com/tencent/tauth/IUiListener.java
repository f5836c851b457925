// Stand-in for the Tencent Open SDK's com.tencent.tauth.IUiListener (no registry serves the SDK).
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
