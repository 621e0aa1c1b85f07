/*
 * Connects a host Android app to a remote account service: it logs the user in, hands off to join
 * or consent screens, unbinds, and fetches coupon points, rankings, profiles and payment records.
 * Each server call builds an OhHttpRequest, attaches a DorratixResponseHandler bound to the main
 * looper that reshapes the reply, and posts one form field named "request" holding a JSON body.
 * Login state (_accessToken, _userIdx, _isJoin) is shared by all calls and is refreshed or cleared
 * by the handlers, with DorratixInfoListener told of each change. The join and consent flows
 * return through onActivityResult, which the host must forward; a successful join then reruns
 * login.
 */
package com.dorratix.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one app's credentials and the current user's login state; most calls read _appId,
 * _appApiKey, _accessToken and _userIdx when they build their request body.
 */
@SuppressLint("SetJavaScriptEnabled")
public class Dorratix  {
	
	final String TAG = "Dorratix";
	final String Version = "1.1.17";
	
	/**
	 * Request codes that tag the consent and join activities so onActivityResult can route their
	 * results; they must not clash with request codes the host activity uses for its own screens.
	 */
	final int Request_Agreement = 348201;
	final int Request_Join = 348202;
	
	/**
	 * App id and API key are fixed at construction; login parses _appId with Integer.parseInt when
	 * it opens the consent screen, so that path needs a numeric id.
	 */
	private String _appId = null;
	private String _appApiKey = null;
	/**
	 * Whatever OhUtils.getLocalIPAddress returned at construction; it is sent as "app_unique_id"
	 * both to the registration check and to the join activity.
	 */
	private String _deviceId = null;


	/**
	 * Login state: null until restored through setDorratixInfo or set by a join, consent or
	 * tryLogIn result; login takes the server path only when both this and _userIdx are non-null.
	 */
	private String _accessToken = null;
	private String _userIdx = null;
	
	/**
	 * Join marker: 2 by default, overwritten from the join activity's "isJoin" extra; only the
	 * value 1 is tested, and login resets it to 2 after each successful tryLogIn.
	 */
	private int _isJoin = 2;
	
	DorratixInfoListener _infoListener = null;
	/**
	 * Handler from the most recent login call, kept so a finished join in onActivityResult can
	 * rerun login with the same callback.
	 */
	DorratixResponseHandler _loginResponse;
	private Context _context = null;
	
	/**
	 * Chooses which thumbnail extension is appended to profile image URLs; Normal unless
	 * setPictureType is called.
	 */
	private PictureType _pictureType;
	
	/**
	 * Store platform for sendPaymentInfo; getValue is the number sent as "platform".
	 */
	public enum Platform {
		Google(1), Apple(2), TStore(4);
		
		public int getValue() {
			return _value;
		}
		
		int _value; 
		Platform(int value) {
			this._value = value; 
		}
	};
	
	/**
	 * Ranking kind for getPointRank; getValue is sent as "type", and getCouponInfo looks for the
	 * same value 1 as Coupon.
	 */
	public enum PointRankType {
		Coupon(1), Gold(2);
		
		public int getValue() {
			return _value;
		}
		
		int _value; 
		PointRankType(int value) {
			this._value = value; 
		}
	};
	
	/**
	 * Declared order matches the index read from a four-item thumbnail list: Small 0, Normal 1,
	 * Large 2, XLarge 3.
	 */
	public enum PictureType {
		Small, Normal, Large, XLarge
	};
	
	/**
	 * Context is kept for package checks and for rerunning login after a join, so it should be the
	 * Activity whose onActivityResult forwards here.
	 */
	public Dorratix(Context context, String appId, String appApiKey) {
		_context = context;
		_appId = appId;
		_appApiKey = appApiKey;
	    _deviceId = OhUtils.getLocalIPAddress(context);

	    OhLog.e(TAG, "SDK Version : " + getSDKVersion());
		// OhLog._isDebug is static, so every new instance switches debug logging off for all
		// callers; call setLogDebug after constructing.
		OhLog._isDebug = false;
		_pictureType = PictureType.Normal;
	}
	
	public String getSDKVersion() {
		return Version;
	}
	
	public void setLogDebug(boolean isLogDebug) 
	{
		OhLog._isDebug = isLogDebug;
	}
	
	public void setPictureType(PictureType pictureType) 
	{
		_pictureType = pictureType;
	}
	
	/**
	 * Restores a saved token and user index, for example ones the host stored from
	 * DorratixInfoListener, so the next login goes straight to the server check.
	 */
	public void setDorratixInfo(String accessToken, String userIdx) {
		_accessToken = accessToken;
		_userIdx = userIdx;
	}
	
	public void setDorratixInfoListener(DorratixInfoListener infoListener) {
		_infoListener = infoListener;
	}
	
	/**
	 * Requests with other codes fall through and response is never called; a result with any code
	 * other than RESULT_CANCELED counts as success and its extras are read.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, DorratixResponseHandler response) {
		switch (requestCode) {
		case Request_Agreement: {
			if (resultCode == Activity.RESULT_CANCELED) {
				OhLog.e(TAG, "App agreement fail");
				JSONObject ret = OhUtils.getErrorObject(DorratixStatus.Agreement_fail, "App agreement fail");
				response.onFail(DorratixStatus.Agreement_fail, ret);
				
			}
			else {
				OhLog.e(TAG, "App agreement success");
				// Consent succeeded: the token and user index come from the returned extras and
				// are reported to the listener before the reply is built.
				_accessToken = data.getExtras().getString("accessToken");
				_userIdx = data.getExtras().getString("userIdx");
				if (_infoListener != null) {
					_infoListener.onSetDorratixInfo(_accessToken, _userIdx);
				}
				
				// The object carries the Login_Complete code, but onComplete receives
				// DorratixStatus.Success as its status argument.
				JSONObject retObj = OhUtils.getErrorObject(DorratixStatus.Login_Complete, "Login Success");
				
				String userNickName = data.getExtras().getString("userNickName");
				String userProfile = data.getExtras().getString("userProfile");
				JSONObject userInfo = new JSONObject();
				try {
					userInfo.put("nickname", userNickName);
					userInfo.put("profileimg", userProfile);		
					retObj.put("user_info", userInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}						
				response.onComplete(DorratixStatus.Success, retObj);
			}
			break;
		}
		case Request_Join: {
			if (resultCode == Activity.RESULT_CANCELED) {
				JSONObject retObj = OhUtils.getErrorObject(DorratixStatus.Join_fail, "회원가입 실패");
				response.onFail(DorratixStatus.Join_fail, retObj);
			} else {
				_accessToken = data.getExtras().getString("accessToken");
				_userIdx = data.getExtras().getString("userIdx");
				// Bundle.getInt yields 0 if "isJoin" is absent, which login then treats like any
				// non-1 value.
				_isJoin = data.getExtras().getInt("isJoin");
				OhLog.e(TAG, "userIdx : " + _userIdx + " isJoin : " + _isJoin);
				if (_infoListener != null) {
					_infoListener.onSetDorratixInfo(_accessToken, _userIdx);
				}				
				// The token was just set, so this rerun takes the tryLogIn branch and reports
				// through the handler saved by the first login call.
				login(_context, _loginResponse);
			}
			break;
		}
		}
	}
	
	/**
	 * Takes one of three paths: with a stored app id, token and user index it posts /tryLogIn;
	 * without them and without the companion package it opens the in-app join activity; otherwise
	 * it asks the registration service whether this device is known and opens either the consent
	 * screen or the join activity.
	 */
	public void login(final Context context, final DorratixResponseHandler response) {
		_loginResponse = response;
		// Both _accessToken and _userIdx must be set, so a half-restored state goes through
		// registration again.
		if (_appId != null && _accessToken != null && _userIdx != null) {
			OhLog.e(TAG, "try LogIn");
			OhHttpRequest request = new OhHttpRequest(context);
			request.setTag("try logIn");
			request.setResponseHandler(new DorratixResponseHandler(context.getMainLooper()) {
				@Override
				protected void onFail(DorratixStatus status, JSONObject result) {
					OhLog.e(TAG, "logIn error : " + result.toString());
					if (_infoListener != null) {
						// Stored credentials are cleared here only when a listener is registered;
						// without one they stay as they were.
						_accessToken = null;
						_userIdx = null;
						_infoListener.onSetDorratixInfo(null, null);
					}					
					response.onFail(status, result);
				}
				@Override
				protected void onComplete(DorratixStatus status, JSONObject result) {
					OhLog.e(TAG, "logIn complete");
					JSONObject account = result.optJSONObject("account");
					
					// The server's account values replace the stored ones; optString gives an
					// empty string for a missing key, not null.
					_accessToken = account.optString("access_token");
					_userIdx = account.optString("app_user_idx");
					
					if (_infoListener != null) {
						_infoListener.onSetDorratixInfo(_accessToken, _userIdx);
					}					
					
					JSONObject retObj = null;
					DorratixStatus retStatus = status;
					try {
						JSONObject userInfoObj = new JSONObject();
						
						// A login that follows a join (_isJoin 1) reports Join_Complete; otherwise
						// an "is_join" value of "true" gives Login_Complete and anything else
						// Guest_Login_Complete.
						if (_isJoin == 1) {
							retObj = OhUtils.getErrorObject(DorratixStatus.Join_Complete, "Join Success");
							retStatus = DorratixStatus.Join_Complete;
						} else {
							if (account.optString("is_join").equals("true")) {
								retObj = OhUtils.getErrorObject(DorratixStatus.Login_Complete, "Login Success");
								retStatus = DorratixStatus.Login_Complete;
							} else {
								retObj = OhUtils.getErrorObject(DorratixStatus.Guest_Login_Complete, "Guest Login Success");
								retStatus = DorratixStatus.Guest_Login_Complete;
							}
						}
						// Reset so a later plain login is not reported as a join.
						_isJoin = 2;
						String userNickName = account.optString("nickname");
						String profileimg = null;
						// Builds the picture URL as "url" plus "." plus an extension taken from
						// the "ext" object; profileimg stays null when the key is missing or JSON
						// null.
						if (!account.isNull("profileimg")) {
							JSONObject defaultThumb = account.optJSONObject("profileimg").optJSONObject("ext");
							profileimg = account.optJSONObject("profileimg").optString("url");
							
							JSONArray arr = defaultThumb.optJSONArray("t");
							if (arr.length() > 0) {
								String ext = "";
								// With four extensions the picture type picks one: for "t" =
								// ["a","b","c","d"] and Normal, "u" becomes "u.b"; any other
								// non-empty length takes the last item, so ["a","b","c"] gives
								// "u.c".
								if (arr.length() == 4) {
									switch(_pictureType) {
									case Small:
										ext = arr.getString(0);
										break;
									case Normal:
										ext = arr.getString(1);
										break;
									case Large:
										ext = arr.getString(2);
										break;
									case XLarge:
										ext = arr.getString(3);
										break;
									}									
								} else {
									ext = arr.getString(arr.length()-1);
								}				
								profileimg += "." + ext; 
							} else {
								// An empty "t" list falls back to the "o" extension.
								profileimg += "." + defaultThumb.optString("o");
							}
						}
						
						userInfoObj.put("nickname", userNickName);
						userInfoObj.put("profileimg", profileimg);
						retObj.put("user_info", userInfoObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					response.onComplete(retStatus, retObj);
				}
			});
			
			// The body is {"account":{app_id, app_user_idx, apikey, access_token}}, serialized and
			// posted as the single form field "request"; logout and getCouponInfo send the same
			// shape.
			ArrayList<NameValuePair> dict = new ArrayList<NameValuePair>();
			JSONObject value = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				value.put("app_id", _appId);
				value.put("app_user_idx", _userIdx);
				value.put("apikey", _appApiKey);
				value.put("access_token", _accessToken);
				obj.put("account", value);
			} catch (JSONException e) {	e.printStackTrace(); }
			dict.add(new BasicNameValuePair("request", obj.toString()));
			
			request.send("/tryLogIn", null, dict);
		}
		else {
			// 회원가입 유도
			if (!installedPackage("com.dorratix.gamecenter"))
			{
				// No companion package, so the in-app join activity is started on the UI thread;
				// context must be an Activity for the cast to succeed.
				OhLog.e(TAG, "dorratix app not installed");
				
				((Activity) context).runOnUiThread(new Runnable() {  
		                
			        @Override  
			        public void run() {  

			    		// The action name ends with the app id and the intent is limited to the
			    		// host's own package, so the host manifest has to declare an activity with
			    		// this exact action.
			    		Intent it = new Intent("com.dorratix.api.DorratixActivity." + _appId);
			    		it.setPackage(context.getPackageName());
			    		it.putExtra("app_id", _appId);
			    		it.putExtra("app_unique_id", _deviceId);
			    		it.putExtra("app_apikey", _appApiKey);
			    		((Activity) context).startActivityForResult(it, Request_Join);
			        }
			     });					
				

			}
			else {
				// 오!마이겟에 있는지 체크한다.
				OhHttpRequest request = new OhHttpRequest(context);
				// Asks the registration service whether this device's id is known; the answer
				// decides between the consent screen and the join activity.
				request.setTag("isJoin");
				request.setResponseHandler(new DorratixResponseHandler(context.getMainLooper()) {
					@Override
					protected void onFail(DorratixStatus status, JSONObject result) {
						OhLog.e(TAG, "isJoin fail" + result.toString());
						if (_infoListener != null) {
							_accessToken = null;
							_userIdx = null;
							_infoListener.onSetDorratixInfo(null, null);
						}					
						response.onFail(status, result);
					}
					@Override
					protected void onComplete(DorratixStatus status, JSONObject result) {
						OhLog.e(TAG, "isJoin onComplete : " + result.toString());
						// optBoolean gives false when "isJoin" is missing, which leads to the join
						// activity.
						boolean isJoin = result.optBoolean("isJoin");

						OhLog.e(TAG, "isJoin : " + isJoin);
						
						if (isJoin) {
							OhLog.e(TAG, "on confirm");
							Intent intent = new Intent("com.dorratix.gamecenter.intentfilter.OhConfirm");
							intent.setPackage("com.dorratix.gamecenter");
							// The consent screen in the companion package receives the app id as
							// an int; a non-numeric _appId throws NumberFormatException here.
							int appId = Integer.parseInt(_appId);
							intent.putExtra("appId", appId);
							((Activity) context).startActivityForResult(intent, Request_Agreement);						
						}
						else {
							OhLog.e(TAG, "on join");
						    
							Intent it = new Intent("com.dorratix.api.DorratixActivity." + _appId);
						    it.setPackage(context.getPackageName());
						    it.putExtra("app_id", _appId);
						    it.putExtra("app_unique_id", _deviceId);
						    it.putExtra("app_apikey", _appApiKey);
						    ((Activity) context).startActivityForResult(it, Request_Join);													
						}
					}
				});
				
				ArrayList<NameValuePair> dict = new ArrayList<NameValuePair>();
				dict.add(new BasicNameValuePair("app_unique_id", _deviceId));
				
				// Unlike the other calls, this one passes a null first argument and a full URL,
				// which the "dorratix.auth" system property can override.
				request.send(null, System.getProperty("dorratix.auth", "http://auth.portal.example/calls/checkRegisterWithAppUniqueId.php"), dict);				
			}			
		}
	}
	
	/**
	 * Posts /appUnBind with the current credentials and clears the stored token and user index on
	 * success, again only when a listener is registered.
	 */
	public void logout(Context context, final DorratixResponseHandler response) {
		OhLog.e(TAG, "logOut");
		OhHttpRequest request = new OhHttpRequest(context);
		request.setTag("logOut");
		request.setResponseHandler(new DorratixResponseHandler(context.getMainLooper()) {
			@Override
			protected void onFail(DorratixStatus status, JSONObject result) {
				OhLog.e(TAG, "logOut error : " + result.toString());
				response.onFail(status, result);
			}
			@Override
			protected void onComplete(DorratixStatus status, JSONObject result) {
				OhLog.e(TAG, "logOut complete : " + result.toString());
				
				if (_infoListener != null) {
					_accessToken = null;
					_userIdx = null;
					_infoListener.onSetDorratixInfo(null, null);
				}					
				
				response.onComplete(status, result);
			}
		});
		
		ArrayList<NameValuePair> dict = new ArrayList<NameValuePair>();
		JSONObject value = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			value.put("app_id", _appId);
			value.put("app_user_idx", _userIdx);
			value.put("apikey", _appApiKey);
			value.put("access_token", _accessToken);
			obj.put("account", value);
		} catch (JSONException e) {	e.printStackTrace(); }
		dict.add(new BasicNameValuePair("request", obj.toString()));
		
		request.send("/appUnBind", null, dict);
	}
	
	/**
	 * Posts /getCouponInfo and reduces the reply to {"couponPoint": n} from the first "point"
	 * entry whose "type" is 1; if none matches, the handler gets an empty object.
	 */
	public void getCouponInfo(Context context,  final DorratixResponseHandler response) {
		OhLog.e(TAG, "getCouponInfo");
		OhHttpRequest request = new OhHttpRequest(context);
		request.setTag("getCouponInfo");
		request.setResponseHandler(new DorratixResponseHandler(context.getMainLooper()) {
			@Override
			protected void onFail(DorratixStatus status, JSONObject result) {
				OhLog.e(TAG, "getCouponInfo error : " + result.toString());
				response.onFail(status, result);
			}
			@Override
			protected void onComplete(DorratixStatus status, JSONObject result) {
				OhLog.e(TAG, "getCouponInfo complete : " + result.toString());
				
				JSONObject retVal = new JSONObject();				
				JSONArray arrCouponInfo = result.optJSONArray("point");
				try {
					for (int i = 0; i < arrCouponInfo.length(); i++) {					
						JSONObject couponInfo = (JSONObject)arrCouponInfo.get(i);
						// Type 1 matches PointRankType.Coupon; the loop stops at the first match,
						// so later duplicates are ignored.
						if (couponInfo.optInt("type") == 1) {
							// 쿠폰 포인트 정보 가져오기
							int point = couponInfo.optInt("point");
							retVal.put("couponPoint", point);
							break;
						}						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}			
				
				response.onComplete(status, retVal);
			}
		});
		
		ArrayList<NameValuePair> dict = new ArrayList<NameValuePair>();
		JSONObject value = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			value.put("app_id", _appId);
			value.put("app_user_idx", _userIdx);
			value.put("apikey", _appApiKey);
			value.put("access_token", _accessToken);
			obj.put("account", value);
		} catch (JSONException e) {	e.printStackTrace(); }
		dict.add(new BasicNameValuePair("request", obj.toString()));
		
		request.send("/getCouponInfo", null, dict);
	}

	
	/**
	 * Posts /pointRank with only the ranking type and no account data, then returns {"ranklist":
	 * [...]} with each entry's profileimg object turned into a URL string.
	 */
	public void getPointRank(Context context,  final DorratixResponseHandler response, PointRankType rankType) {
		OhLog.e(TAG, "getPointRank");
		OhHttpRequest request = new OhHttpRequest(context);
		request.setTag("getPointRank");
		request.setResponseHandler(new DorratixResponseHandler(context.getMainLooper()) {
			@Override
			protected void onFail(DorratixStatus status, JSONObject result) {
				OhLog.e(TAG, "getPointRank error : " + result.toString());
				response.onFail(status, result);
			}
			@Override
			protected void onComplete(DorratixStatus status, JSONObject result) {
				JSONObject retVal = new JSONObject();	
				JSONArray arrRetRank = new JSONArray();
				// The list sits at pointRank.list.ranklist in the reply.
				JSONArray arrRank = result.optJSONObject("pointRank").optJSONObject("list").optJSONArray("ranklist");
				try {
					for (int i = 0; i < arrRank.length(); i++) {					
						JSONObject people = (JSONObject)arrRank.get(i);						
						JSONObject profile = people.optJSONObject("profileimg");
						// Entries without a profileimg object get an empty string, so every entry
						// in the result carries a string there.
						if (profile != null) {
							JSONObject defaultThumb = profile.optJSONObject("ext");
							String imgUrl = profile.optString("url");
							JSONArray arr = defaultThumb.optJSONArray("t");
							if (arr.length() > 0) {
								String ext = "";
								if (arr.length() == 4) {
									switch(_pictureType) {
									case Small:
										ext = arr.getString(0);
										break;
									case Normal:
										ext = arr.getString(1);
										break;
									case Large:
										ext = arr.getString(2);
										break;
									case XLarge:
										ext = arr.getString(3);
										break;
									}									
								} else {
									ext = arr.getString(arr.length()-1);
								}				
								imgUrl += "." + ext; 
							} else {
								imgUrl += "." + defaultThumb.optString("o");
							}
							
							people.put("profileimg", imgUrl);
						} else {
							people.put("profileimg", "");
						}
												
						
						arrRetRank.put(people);
					}
					retVal.put("ranklist", arrRetRank);
				} catch (JSONException e) {
					e.printStackTrace();
				}			
				OhLog.e(TAG, "getPointRank complete : " + retVal.toString());
				
				response.onComplete(status, retVal);
			}
		});
		
		ArrayList<NameValuePair> dict = new ArrayList<NameValuePair>();
		JSONObject value = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			// rankType must be non-null; for Gold the body is {"pointRank":{"type":2}}.
			value.put("type", rankType.getValue());
			obj.put("pointRank", value);
		} catch (JSONException e) {	e.printStackTrace(); }
		dict.add(new BasicNameValuePair("request", obj.toString()));
		
		request.send("/pointRank", null, dict);
	}

	
	/**
	 * Posts /paymentTransaction with account and payment objects and passes the reply through as
	 * is; the account part omits the access token, and the amount is the float price as given.
	 */
	public void sendPaymentInfo(Context context,  final DorratixResponseHandler response, Platform platform, float price, String currency) {
		OhHttpRequest request = new OhHttpRequest(context);
		request.setTag("sendPaymentInfo");
		request.setResponseHandler(new DorratixResponseHandler(context.getMainLooper()) {
			@Override
			protected void onFail(DorratixStatus status, JSONObject result) {
				response.onFail(status, result);
			}
			@Override
			protected void onComplete(DorratixStatus status, JSONObject result) {
				response.onComplete(status, result);
			}
		});
		
		ArrayList<NameValuePair> dict = new ArrayList<NameValuePair>();
		JSONObject value1 = new JSONObject();
		JSONObject value2 = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			value1.put("app_id", _appId);
			value1.put("app_user_idx", _userIdx);
			value1.put("apikey", _appApiKey);
			obj.put("account", value1);
			value2.put("platform", platform.getValue());
			value2.put("amount", price);
			value2.put("currency", currency);

			obj.put("payment", value2);
		} catch (JSONException e) {	e.printStackTrace(); }
		dict.add(new BasicNameValuePair("request", obj.toString()));
		
		request.send("/paymentTransaction", null, dict);
	}
	
	/**
	 * Fetches profiles for a JSON array of user indexes and returns {"getProfiles": [...]} with
	 * each profileimg turned into a URL string, using the same extension rules as login.
	 */
	public void getProfiles(Context context,  final DorratixResponseHandler response, JSONArray userIdx) {
		
		// A null array fails at once, calling response.onFail on the caller's thread with no
		// request sent.
		if (userIdx == null) {
			JSONObject error = OhUtils.getErrorObject(DorratixStatus.Fail, "userIdx array null");
			response.onFail(DorratixStatus.Fail, error);
		}
		else {
			OhHttpRequest request = new OhHttpRequest(context);
			request.setTag("getProfiles");
			request.setResponseHandler(new DorratixResponseHandler(context.getMainLooper()) {
				@Override
				protected void onFail(DorratixStatus status, JSONObject result) {
					response.onFail(status, result);
				}
				@Override
				protected void onComplete(DorratixStatus status, JSONObject result) {			
					JSONObject retVal = new JSONObject();	
					JSONArray arrRetProfiles = new JSONArray();
					JSONArray arrProfiles = result.optJSONArray("getProfiles");
					try {
						for (int i = 0; i < arrProfiles.length(); i++) {					
							JSONObject people = (JSONObject)arrProfiles.get(i);						
							JSONObject profile = people.optJSONObject("profileimg");
							if (profile != null) {
								JSONObject defaultThumb = profile.optJSONObject("ext");
								String imgUrl = profile.optString("url");
								JSONArray arr = defaultThumb.optJSONArray("t");
								if (arr.length() > 0) {
									String ext = "";
									if (arr.length() == 4) {
										switch(_pictureType) {
										case Small:
											ext = arr.getString(0);
											break;
										case Normal:
											ext = arr.getString(1);
											break;
										case Large:
											ext = arr.getString(2);
											break;
										case XLarge:
											ext = arr.getString(3);
											break;
										}									
									} else {
										ext = arr.getString(arr.length()-1);
									}				
									imgUrl += "." + ext; 
								} else {
									imgUrl += "." + defaultThumb.optString("o");
								}
								
								people.put("profileimg", imgUrl);
							} else {
								people.put("profileimg", "");
							}
							arrRetProfiles.put(people);
						}
						retVal.put("getProfiles", arrRetProfiles);
					} catch (JSONException e) {
						e.printStackTrace();
					}							
					
					response.onComplete(status, retVal);
				}			
			});
			
			ArrayList<NameValuePair> dict = new ArrayList<NameValuePair>();
			JSONObject value1 = new JSONObject();
			JSONObject value2 = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				value1.put("app_id", _appId);
				value1.put("app_user_idx", _userIdx);
				value1.put("apikey", _appApiKey);
				value1.put("access_token", _accessToken);
				// The array is sent as is under getProfiles.app_user, next to the caller's own
				// account object.
				value2.put("app_user", userIdx);
				obj.put("account", value1);
				obj.put("getProfiles", value2);
			} catch (JSONException e) {	e.printStackTrace(); }
			dict.add(new BasicNameValuePair("request", obj.toString()));
			
			request.send("/getProfiles", null, dict);			
		}
	}	
	
	/**
	 * Opens the companion app through its launcher intent if installed; otherwise it shows a
	 * dialog whose confirm button opens the app's Play Store page, and context must be an Activity
	 * for runOnUiThread.
	 */
	public void runDorratix(final Context context) {
		if (!installedPackage("com.dorratix.gamecenter")) {
			((Activity) context).runOnUiThread(new Runnable() {  
	                
	        @Override  
	        public void run() {  
				        new AlertDialog.Builder(context) 
				        .setTitle("오!마이겟") 
				        .setMessage( "쿠폰 사용을 위해 오!마이겟 앱을 설치합니다. 확인을 누르시면 마켓으로 이동합니다.\n\n - 게임도 하고 포인트도 받고, 오!마이겟 -") 
				        .setPositiveButton("확인", new DialogInterface.OnClickListener() { 
				                 
				                  @Override 
				                  public void onClick(DialogInterface dialog, int which) {
				                	  Uri uri = Uri.parse( "https://play.google.com/store/apps/details?id=com.dorratix.gamecenter" );
									  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									  context.startActivity(intent);
				                  } 
				          }).create().show();	        	
	        }
	     });			 
		}
		else {
    		// getLaunchIntentForPackage can return null, for example when the package has no
    		// launcher activity, and then nothing is started.
    		Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.dorratix.gamecenter");
    		if (intent != null) {
    			intent.addCategory(Intent.CATEGORY_LAUNCHER);
    			context.startActivity(intent);
    		}
		}
	}
	
	/*********	오!마이겟앱 설치여부 체크	************/ 
	private boolean installedPackage(String name)
	{
		// Uses the constructor's context rather than the one passed to the public method that
		// asked.
		PackageManager packageManager = _context.getPackageManager();
		boolean isInstallPackage = false;
		
		try {
			    // getApplicationInfo throws NameNotFoundException when the package is absent,
			    // which is the only case that yields false.
			    packageManager.getApplicationInfo(name, PackageManager.GET_META_DATA);
		        OhLog.e(TAG, "dorratix installed.");
			    isInstallPackage = true;
		        
		} catch (PackageManager.NameNotFoundException e) {
			OhLog.e(TAG, "dorratix not installed.");
			isInstallPackage =  false;
		}
		    
		return isInstallPackage;
		
	}
	
	/**
	 * Told each time the stored token and user index change, with both null when they are cleared,
	 * so the host can persist them and pass them back through setDorratixInfo.
	 */
	public interface DorratixInfoListener
	{
		void onSetDorratixInfo(String accessToken, String userIdx);
	}
	
}
