/*
 * Turns the messages OhHttpRequest posts into onComplete or onFail calls for a subclass, run on
 * the looper given to the constructor. A what of 0 carries the response body under "result", -1
 * means the request failed before a body arrived, and any other what is ignored.
 */
package com.dorratix.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DorratixResponseHandler extends Handler {

	public DorratixResponseHandler(Looper looper) {
		super(looper);
	}
	
    public void handleMessage(Message msg)  {
    	super.handleMessage(msg);
    	
    	switch (msg.what) {
    	case 0:
    	{
			String result = msg.getData().getString("result");
			
			try {
				JSONObject ret = new JSONObject(result);
				// isNull is true when "error" is absent or JSON null, so a body without an error
				// object counts as success.
				if(ret.isNull("error")) {
					onComplete(DorratixStatus.Success, ret);
				} else {
					JSONObject errorObject = ret.optJSONObject("error");
					
					int status = errorObject.optInt("status");

					switch (status) {
					// Codes 0, 1, 2 and 200 match the values of the same-named DorratixStatus
					// constants; any other code, or a missing status read as 0, is handled here.
					case 0:
						onComplete(DorratixStatus.Success, ret);	
						break;
					case 1:
						onFail(DorratixStatus.Access_token_expire, ret);			
						break;
					case 2:
						onFail(DorratixStatus.Value_invalid, ret);			
						break;
					case 200:
						onFail(DorratixStatus.Unknown, ret);			
						break;

					default:
						onFail(DorratixStatus.Fail, ret);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that isn't valid JSON is reported as Fail with a generated error object
				// whose status is -1.
				onFail(DorratixStatus.Fail, OhUtils.getErrorObject(DorratixStatus.Fail, "invalid response"));
			}
			
    	}
    		break;
	    case -1:
    	{
    		// The error text posted in msg.obj is not read; callers get a fixed Network_error
    		// object with status 101.
    		JSONObject ret = OhUtils.getErrorObject(DorratixStatus.Network_error,"network error");
    		onFail(DorratixStatus.Network_error, ret);
    	}
    		break;
    	default:
    		break;
    	}
    }
    
    abstract protected void onComplete(DorratixStatus status, JSONObject ret);
    abstract protected void onFail(DorratixStatus status, JSONObject ret);
}
