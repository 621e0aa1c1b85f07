/*
 * onCreate builds a fullscreen window, creates and initialises the Unity player, and then starts
 * SDK initialisation. The player view only becomes the content view in initGame, which runs from
 * the SDK's init-success callback. Each lifecycle callback is forwarded to the player, the SDK, or
 * both. Local notifications are packed as intents and sent to DRAlaramCreator. Answers to Unity go
 * through UnitySendMessage with fixed object and method names. Shortcut and push flags are kept in
 * the private preferences file "pref".
 */
package com.brasaria.payopayo.egame;

import android.annotation.SuppressLint;
import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONException;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * Hosts the Unity player and bridges it to the Brasaria SDK. The public methods taking a String are
 * entry points for Unity, and replies go back through UnitySendMessage.
 */
public class UnityPlayerNativeActivity extends NativeActivity {

	/**
	 * Created in onCreate; the lifecycle and input forwarders below dereference it, so they assume
	 * onCreate has run.
	 */
	protected UnityPlayer mUnityPlayer;

	private static final String ServerId     = "001";//游戏服Id
	private static final String ServerName   = "游戏1服";//游戏服名称
	private static final String RoleName     = "测试角色";//角色名称
	private static final String RoleId       = "1000";//角色ID
	private static final String RoleLv       = "10";//角色等级
	private static final String RoleVipLv    = "3";//角色Vip等级
	private static final String gameResVer   = "0001";  //游戏资源版本号
	private static final String gameVer      = "1.0.0"; //游戏版本号
	/**
	 * GetVersion sends these to Unity as the text "true" or "false", not as booleans.
	 */
	private String Base  = "false";
	private String FlagPay = "false";
	private String TalkingData = "true";
	
	private String strRegistrationID = "";

	private String Brasaria_OrderId;
	
	private String Brasaria_UNAME; // 用户账号

	private String Brasaria_UID; // 用户id
	private String Brasaria_Token; // 用户Token

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		// Keeps NativeActivity from taking the window surface, so the Unity view can render into
		// the window.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);

		mUnityPlayer = new UnityPlayer(this);
		// The setting defaults to true, so fullscreen is applied again unless the player settings
		// turn it off.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// gles_mode defaults to 1; trueColor8888 is false, which matches the RGB_565 format set
		// above.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		boolean trueColor8888 = false;
		mUnityPlayer.init(glesMode, trueColor8888);

		Log.i("info", "initSDK====== ");
		// No content view is set here; the player view appears only once initialisation succeeds
		// and initGame runs.
		initSDK();
		
		// 是否开启输出日志
		Brasaria_Entry.getInstance(this).SetLogs(false);
		
		// 这块给予开关声音
		Logs.i("info", "声音设置 openmusic====== ");
		boolean openmusic = Brasaria_Entry.getInstance(this).Brasaria_EnableMusic();
		Logs.i("info", "声音设置 openmusic====== " + openmusic);
		// The music setting reaches Unity as the string "True" or "False" sent to
		// DRTtile.musicMessgae.
		if(openmusic) {
			// 打开声音
			UnityPlayer.UnitySendMessage("DRTtile", "musicMessgae", "True");
		} else {
			// 关闭声音
			UnityPlayer.UnitySendMessage("DRTtile", "musicMessgae", "False");
		}
	}

	// 获得手机运营商信息
	public void getProvidersName(String param) {
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM operator code string is compared with fixed codes; only two branches send
		// setProvidersName, so for any other code Unity gets no reply.
		String operator = telManager.getSimOperator();
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002")) {
				UnityPlayer.UnitySendMessage("DRNetworkMgr", "setProvidersName",
						"YD");
			} else if (operator.equals("46001")) {
			} else if (operator.equals("46003")) {
				UnityPlayer.UnitySendMessage("DRNetworkMgr", "setProvidersName",
						"DX");
			}
		}
	}

	/**
	 * The SDK confirms exit through Brasaria_ExitGame in the init listener, which is what finishes
	 * the activity.
	 */
	public void ExitGame(String s_ExitGame) {
		// Does not finish the activity itself; finish runs when the SDK calls back
		// Brasaria_ExitGame.
		Brasaria_Entry.getInstance(this).Brasaria_ExitGame(true);
	}
	
	// 打开用户中心
	public void Game(String s_GoCenter) {
		Brasaria_Entry.getInstance(this).Brasaria_GoCenter();
	}
	
	// 初始化
	public void initSDK() {
		
		// Only init success and exit confirmation do anything; login, account switch and logout
		// results are ignored.
		Brasaria_Entry.getInstance(this).Brasaria_Init("2", "", "",new Brasaria_CallBackListener() {

			@Override
			public void Brasaria_LoginSuccess(String tokenId, String data) {}

			@Override
			public void Brasaria_LoginFail(int statusCode) {}

			@Override
			public void Brasaria_InitSuccess() {
				initGame();
				
			}

			@Override
			public void Brasaria_InitFail(int statusCode) {}

			@Override
			public void Brasaria_ExitGame() {
				UnityPlayerNativeActivity.this.finish();
			}

			@Override
			public void Brasaria_SwitchingAccount(boolean bLoginSuccess,
					String strName, String strToken) {}

			@Override
			public void Brasaria_LogoutSuccess() {
			}

			@Override
			public void Brasaria_LogoutFail(int statusCode) {
			}
		});

	}
	
	// 初始化游戏
	public void initGame(){
		Brasaria_Entry.getInstance(this).Brasaria_GetEnableInterface();
		
		View playerView = mUnityPlayer.getView();
		// Shows the Unity view and gives it focus so key input reaches the player.
		setContentView(playerView);
		playerView.requestFocus();
        
        SharedPreferences pref = getSharedPreferences("pref",MODE_PRIVATE);
        // The flag defaults to false, so on the first run the shortcut is added and true is
        // stored; later runs skip it. commit writes synchronously before continuing.
        boolean bShortCutUse = pref.getBoolean("ShortCutUse", false);
        if(bShortCutUse ==false )
        {	
        	
		AddShortCut();
        	SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("ShortCutUse", true);
            edit.commit();
        }
        

        // When a launcher entry for this package is found, a badge broadcast with count 0 clears
        // the icon badge; on null the broadcast is skipped.
        String strLauncherName = getLauncherClassName(this);
        if (strLauncherName != null)
        {
        	Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        	intent.putExtra("badge_count", 0);
        	intent.putExtra("badge_count_package_name", getPackageName());
        	intent.putExtra("badge_count_class_name", strLauncherName);
        	sendBroadcast(intent);
        }
	}

	// 支付接口
	public void pay(String propId,String chargeCash, String currencyType, String propName,String propCount,String propDes,String ExtendParams){

		// The seventh argument is an empty string. Only payment success tells Unity ("Success" to
		// DRGameMgr.shopMessgae); failure and order events are only logged, so Unity receives no
		// failure message.
		Brasaria_Entry.getInstance(this).Brasaria_Pay(propId, chargeCash, currencyType, propName, propCount, propDes, "", ExtendParams, new Brasaria_PaymentCallBack() {
			
			@Override
			public void Brasaria_PaymentSuccess(int statusCode, String orderid,String extendParams) {
				Logs.i("info", "付费成功, code = " + statusCode + " ,ssid = " + orderid + " ,pbid = " + extendParams);
				UnityPlayer.UnitySendMessage("DRGameMgr", "shopMessgae","Success");
				
			}
			
			@Override
			public void Brasaria_PaymentFail(int statusCode, String orderid,String extendParams) {
				Logs.i("info", "付费失败, code = " + statusCode + " ,ssid = " + orderid + " ,pbid = " + extendParams);
				
			}
			
			@Override
			public void Brasaria_OrderSuccess(int statusCode, String orderid, String extendParams) {
				Logs.i("info", "下单成功, code = " + statusCode + " ,ssid = " + orderid + " ,pbid = " + extendParams);
				
			}
		});

	}
	
	public void updateScore(String s_updateScore, String ExtendParams, String type) {
	}
	
	public void ModifyName(String s_ModifyName) {
	}
	
	public void ALLRankList(String s_updateScore) {
	}
	
	// 获得palamID
	public void GetpalamID(String s_GetpalamID) {
		Logs.i("info", "获得当前用户id ====== ");
		// With no user JSON, Unity receives "Failure". If the JSON has no palmId, the
		// JSONException is printed and no message is sent at all.
		if(Brasaria_Entry_Model.getInstance().userInfo.getUserReturnJson() != null) {
			try {
				String palamID = Brasaria_Entry_Model.getInstance().userInfo.getUserReturnJson().getString("palmId");

				Logs.i("info", "当前用户id ====== " + palamID);
				UnityPlayer.UnitySendMessage("DRNetworkMgr", "GetpalamIDMessgae", palamID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			UnityPlayer.UnitySendMessage("DRNetworkMgr", "GetpalamIDMessgae", "Failure");
		}
	}

	// Quit Unity
	@Override
	protected void onDestroy() {
		System.out.println("onDestroy() ================================================");
		// The player quits before the framework teardown, and the SDK is told after it.
		mUnityPlayer.quit();
		super.onDestroy();
		Brasaria_Entry.getInstance(this).Brasaria_onDestroy();
	}

	protected void onStart() {
		super.onStart();
		System.out.println("onStart() ================================================");
		Brasaria_Entry.getInstance(this).Brasaria_onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("onStop() =================================================");
		Brasaria_Entry.getInstance(this).Brasaria_onStop();
	}

	protected void onRestart() {
		super.onRestart();
		Logs.i("info", "onRestart");
		Brasaria_Entry.getInstance(this).Brasaria_onRestart();
	}
	
	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("onPause() ================================================");
		// Pauses the player first, then notifies the SDK; onResume follows the same order.
		mUnityPlayer.pause();
		Brasaria_Entry.getInstance(this).Brasaria_onPause();
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume() ================================================");
		mUnityPlayer.resume();
		Brasaria_Entry.getInstance(this).Brasaria_onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logs.i("info", "onActivityResult");
		Brasaria_Entry.getInstance(this).Brasaria_onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
		Brasaria_Entry.getInstance(this).Brasaria_onConfigurationChanged(newConfig);
	}
	
	// Notify Unity of the focus change.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Forward multiple-key events to Unity.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE events go to the player; all other key events take the normal
		// dispatch path.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(),
					event.getRepeatCount(), event);
		return super.dispatchKeyEvent(event);
	}

	public String getRegistrationID()
	{
		return strRegistrationID;
	}

	// Find the launcher activity of this package
	public String getLauncherClassName(Context context)
	{
		PackageManager pm = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Lists every launcher activity on the device and returns the first one whose package
		// matches ours, ignoring case, or null if none matches.
		List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
		for (ResolveInfo info : list)
		{
			String activityPackageName = info.activityInfo.applicationInfo.packageName;
			if (activityPackageName.equalsIgnoreCase(context.getPackageName()))
			{
				return info.activityInfo.name;
			}
		}
		return null;
	}
	
	public void EnableGCM(boolean bEnable)
	{
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// Stores the push-enable flag in the same "pref" file as ShortCutUse, written
		// synchronously with commit.
		edit.putBoolean("GCMOn", bEnable);
		edit.commit();
	}
	
	/**
	 * 
	 * TalkingData
	 * 
	 */
	public void firstTimeExperience(String aID)
	{
		System.out.println("firstTimeExperience() param ==========" + aID);
	}
	
	public void retention(String aID)
	{
		System.out.println("retention() param ==========" + aID);
	}
	
	public void buy(String aID)
	{
		System.out.println("buy() param ==========" + aID);
	}
	
	/**
	 * 
	 * 클립보드 복사붙여넣기
	 * 
	 */
	@SuppressLint("NewApi")
	public void SetClipboardText(String aString)
	{
		// The clipboard is set on the UI thread, because Unity calls this method from its own
		// thread.
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				// From Honeycomb on, the text is set as ClipData labelled "label"; older releases
				// use the text-only clipboard service.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				{
					android.content.ClipboardManager clipboard =(android.content.ClipboardManager) getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
				    android.content.ClipData clip = android.content.ClipData.newPlainText("label",aString);
				    clipboard.setPrimaryClip(clip);
				 }
				 else
				 {
				    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
				    clipboard.setText(aString);
				 }
			}
		});
	}
	
	/**
	 * 
	 * 로컬 알람 
	 * 
	 */
	public void FireNotification(String title, String message, long time, int id)
	{
		 // The extra keys match those read by DRAlaramCreator.onHandleIntent; time is in seconds
		 // from now, and id later selects this alarm for CancelNotification.
		 Intent i=new Intent(getBaseContext(), DRAlaramCreator.class);
		 i.putExtra("isCancel",false);
		 i.putExtra("isRepeating",false);
		 i.putExtra("time",time);
		 i.putExtra("message",message);
		 i.putExtra("title",title);
		 i.putExtra("id", id);
		 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
		 getBaseContext().startService(i);
	}
	
	public void ScheduleRepeatingNotification(String title, String message, long time, long rep)
	{
		 // No id is sent because repeating alarms always use request code 0, so only one can exist
		 // at a time; rep is the interval in seconds.
		 Intent i=new Intent(getBaseContext(), DRAlaramCreator.class);
		 i.putExtra("isCancel",false);
		 i.putExtra("isRepeating",true);
		 i.putExtra("time",time);
		 i.putExtra("message",message);
		 i.putExtra("title",title);		
		 i.putExtra("repeat", rep);
		 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
		 getBaseContext().startService(i);
	}
	
	public void CancelRepeatingNotification()
	{
		 // Needs no id, since the service cancels by the fixed code 0.
		 Intent i=new Intent(getBaseContext(), DRAlaramCreator.class);
		 i.putExtra("isCancel",true);
		 i.putExtra("isRepeating",true);
		 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
		 getBaseContext().startService(i);
	}
	
	public void CancelNotification(int id)
	{
		 // id must equal the value given to FireNotification, or no alarm matches.
		 Intent i=new Intent(getBaseContext(), DRAlaramCreator.class);
		 i.putExtra("isCancel",true);
		 i.putExtra("isRepeating",false);
		 i.putExtra("id",id);
		 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
		 getBaseContext().startService(i);
	}	
	
	/**
	 * 
	 * Adbrix 
	 * 
	 */
	public void AdbrixEndSession()
	{
		System.out.println("AdbrixEndSession() ==========");
	}
	
	public void AdbrixStartSession()
	{
		System.out.println("AdbrixStartSession() ==========");
	}	
	
	public void AddShortCut() {
		
    	// The shortcut relaunches this activity as a launcher entry in a new task.
    	Intent shortcutIntent = new Intent(getApplicationContext(), UnityPlayerNativeActivity.class);
    	shortcutIntent.setAction(Intent.ACTION_MAIN);
    	shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);    	
    	shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  
    	Intent addIntent = new Intent();
    	addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
    	addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "");
    	// Asks the launcher not to add a second copy if the shortcut already exists.
    	addIntent.putExtra("duplicate", false);
    	addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.app_icon));
    	// Sent as the launcher's install-shortcut broadcast; initGame guards it through
    	// ShortCutUse so it runs once.
    	addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
    	getApplicationContext().sendBroadcast(addIntent);
	}
	
	public void GetVersion(String s_GetVersion)
	{    
		// Sends the three flags as three separate messages to DRNetworkMgr.
		UnityPlayer.UnitySendMessage("DRNetworkMgr", "SetBase", Base);
		UnityPlayer.UnitySendMessage("DRNetworkMgr", "SetFlagPay", FlagPay);
		UnityPlayer.UnitySendMessage("DRNetworkMgr", "SetTalkingData", TalkingData);
	}
}
