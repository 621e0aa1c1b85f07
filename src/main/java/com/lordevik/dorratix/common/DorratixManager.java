package com.lordevik.dorratix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorratix.api.Dorratix;
import com.unity.ohmygotplugin.DorraTixAction;
import com.unity.ohmygotplugin.DorraTix_String;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

// Dorratix 접근을 위한 static class
public class DorratixManager {

	public static String APP_ID = "YOUR_APP_ID";
	public static String APP_API_KEY = "YOUR_APP_API_KEY";
	public static String PREF_KEY = "com.sbck.payo.dorratix";
	
	private static Dorratix _dorratix;	// Dorratix 객체
	
	static SharedPreferences _pref;	// token을 저장하는 pref
	
	// dorratix 객체에 접근하는 통로. 객체가 생성되지 않았으면 생성과 초기화를 동시에 해준다. 
	public static Dorratix getDorratix(Context context) {
		// Lazily created on first call and cached, later calls ignore the context passed in. There
		// is no locking, so two threads calling at once can each build an instance.
		if (_dorratix != null) {
			return _dorratix;
		}
		
		_dorratix = new Dorratix(context,APP_ID,APP_API_KEY); 
		_dorratix.setLogDebug(true); // for log
		_dorratix.setPictureType(Dorratix.PictureType.XLarge);
		// _pref is only assigned here, so the listener below and the restore step rely on
		// getDorratix having run first.
		_pref = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
		
		Dorratix.DorratixInfoListener infoListener = new Dorratix.DorratixInfoListener() {
			
			@Override
			public void onSetDorratixInfo(String accessToken, String userIdx) {
				
				Log.e("test","userKey : " + userIdx);
				// commit() writes synchronously, so the token and user index are on disk before
				// Unity is told of the change.
				_pref.edit().putString("access_token", accessToken).putString("user_idx", userIdx).commit();

				try {
	                JSONObject ob = new JSONObject();
	                ob.put(DorraTix_String.action, DorraTixAction.AccessTokenChange.toString());
					ob.put(DorraTix_String.accessToken, accessToken);
					ob.put(DorraTix_String.userIdx, userIdx);
					// The Unity side must have a GameObject named "DorraTix_ReceiveManager" with a
					// SetAccessToken method, or the message is dropped.
					UnityPlayer.UnitySendMessage("DorraTix_ReceiveManager", "SetAccessToken", ob.toString());
        		} catch (JSONException e) {
                    e.printStackTrace();
        		}
			}
		};
		// The listener is registered before the saved values are pushed back, so restoring them
		// can also trigger a notification to Unity.
		_dorratix.setDorratixInfoListener(infoListener);
		// On first run both values are null and are passed on unchanged.
		String accessToken = _pref.getString("access_token", null);
		String userIdx = _pref.getString("user_idx", null);
		_dorratix.setDorratixInfo(accessToken, userIdx);
		
		return _dorratix;
	}
}
