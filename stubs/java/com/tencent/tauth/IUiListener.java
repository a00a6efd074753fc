// Stand-in for the Tencent Open SDK's IUiListener (com.tencent.tauth), in the old form onComplete(JSONObject).
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
