/*
 * Connects the game's charging layer to the GameInterface billing SDK. Analysis_ChargrInfo has to
 * run before Pay, because it finds the current price and prop in the offline fee map and stores
 * the consume code and charge unit id in fields that Pay then reads. Init loads a privilege code
 * string from manifest metadata, and Pay checks it to choose one of two doBilling overloads. Both
 * overloads report through one shared callback, which passes success, or failure code 102, to
 * Brasaria_Statics.
 */
package brasaria.android.channels.Jscmcc.console;

import android.content.pm.PackageManager;
import android.content.res.Configuration;

import cn.cmgame.billing.api.GameInterface;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_OfflineManager;
import brasaria.android.pay.Brasaria_SendOrderLog;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * @tag 江苏移动基地计费类
 */
public class Brasaria_Jscmcc_Charging extends Brasaria_Base_Charging {

	/**
	 * 计费单元编号
	 */
	private String chargeunitId;
	/**
	 * Static and shared by all instances; it holds the metadata value minus its first eight
	 * characters, and is empty when the key is missing or the value is too short.
	 */
	private static String mPrivilegeCode = "";

	/**
	 * Stays empty until Analysis_ChargrInfo succeeds, so a Pay before that fails the length check
	 * and reports 102.
	 */
	private String mBillingIndex = "";

	@Override
	public void Init() {
		
		try {
			mPrivilegeCode = Brasaria_Entry_Model.mActivity
					.getPackageManager()
					.getApplicationInfo(
							Brasaria_Entry_Model.mActivity.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("jscmcc_privilegecode");
			
			// A null value or one shorter than eight characters throws here, and the catch turns
			// that into an empty code.
			mPrivilegeCode = mPrivilegeCode.substring(8);
			
		} catch (Exception e) {
			mPrivilegeCode = "";
		}

		Logs.i("info", "jscmcc init mPrivilegeCode =" + mPrivilegeCode);

		// The SDK is initialized before the game is told that init succeeded.
		GameInterface.initializeApp(Brasaria_Entry_Model.mActivity);

		if (null != Brasaria_Statics.mCallBackListener) {
			Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
		} else
			Logs.e("info", "jscmcc mCallBackListener is null");

	}

	/**
	 * 计费回调
	 */
	private GameInterface.IPayCallback mPayCallback = new GameInterface.IPayCallback() {
		public void onResult(int resultCode, String billingIndex, Object obj) {
			// Only result code 1 counts as success; every other code is reported as failure 102.
			switch (resultCode) {
			case 1:// 成功
				Brasaria_Statics.PaymentSuccess();

				break;
			default:
				Brasaria_Statics.PaymentFail(102);
			}
		}
	};

	@Override
	public boolean Pay() {
		try {

			String billingIndex = mBillingIndex;// 获取paycode
			Logs.i("info", "jscmcc billingIndex= " + billingIndex);

			if (null != billingIndex && billingIndex.length() >= 3) {

				// The SDK gets only the last three characters, so a consume code ending in 012 is
				// billed as 012.
				String subCode = billingIndex.substring(
						billingIndex.length() - 3, billingIndex.length());
				
				Logs.i("info", "jscmcc doBilling subCode= " +subCode);

				String pid = Brasaria_Entry_Model.getInstance().userInfo
						.getUserToken();// 获取pid
				
				Logs.i("info", "jscmcc pay pid == " +pid);
				
				String ext = "";// 订单标识：pid（或opid）+ 补足8位的计费单元编号
				// The order tag is an eight-character pid, or the opid config value, followed by
				// the charge unit id padded to eight digits. A null chargeunitId throws inside
				// addLeadingZeros and ends in the catch that reports 102.
				if (!Brasaria_Statics.IsNull(pid) && pid.length() == 8) {

					ext = pid+addLeadingZeros(chargeunitId);
				} else {
					ext =Brasaria_Statics.get_cfg_value("opid")+addLeadingZeros(chargeunitId);
				}

				Logs.i("info", "jscmcc pay ext == " +ext);

				// This is a substring match of the whole consume code against the stored privilege
				// string, not an exact match against a list.
				if (!Brasaria_Statics.IsNull(mPrivilegeCode) && mPrivilegeCode.contains(billingIndex)) {// 如果为包月道具，走优惠版接口。
					Logs.i("info", "jscmcc privilege pay");

					GameInterface
							.doBilling(
									Brasaria_Entry_Model.mActivity,// 上下文对象
									2,
									4,
									subCode, 
									ext,			//传入
									mPayCallback);// 回调接口

				} else {
					GameInterface
							.doBilling(
									Brasaria_Entry_Model.mActivity,// 上下文对象
									true, // 是否要发送通道切换日志
									true, // 是否以短信回复为计费条件之一
									subCode,// 计费代码
									ext,			//传入
									mPayCallback
									);// 回调接口
				}

				// The order log is sent as soon as the request reaches the SDK, before the
				// callback has delivered a result.
				new Brasaria_SendOrderLog().SendOrderLog();// 发送订单日志

			} else {
				Logs.i("info", "jscmcc paycode= error");
				Brasaria_Statics.PaymentFail(102);
			}

		} catch (Exception e) {
			Brasaria_Statics.PaymentFail(102);
		}

		// Always returns true, because success or failure is reported through Brasaria_Statics
		// instead.
		return true;
	}

	@Override
	public boolean Login() {
		return false;
	}

	@Override
	public void Destroyed() {

	}

	@Override
	public boolean Exit() {

		// Only a confirmed exit tells the game to quit; a cancel does nothing.
		GameInterface.exit(Brasaria_Entry_Model.mActivity, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {

				if (null != Brasaria_Statics.mCallBackListener)// 有退出回调则通知游戏退出
					Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
			}

			@Override
			public void onCancelExit() {
			}

		});

		return true;
	}

	@Override
	public void SwitchAccount() {

	}

	@Override
	public void Goto_UserCenter() {
		
		GameInterface.viewMoreGames(Brasaria_Entry_Model.mActivity);

	}

	@Override
	public void logout() {
		

	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject data) {
		
		boolean isok = false;

		// A non-null JSON leaves the fields untouched and returns false.
		if (null == data) {// 仅在没有json时从离线文件解析
			Logs.i("info", "analysis offline");

			if (Brasaria_OfflineManager.getInstance().mMap.size() > 0) {

				// The offline map is keyed first by currency price, then by the operator key, then
				// by prop id.
				HashMap<String, Object> map_operators = (HashMap<String, Object>) Brasaria_OfflineManager
						.getInstance().mMap.get(Brasaria_Entry_Model
						.getInstance().mChargeInfo
						.getCurrencyPrice());// 获取相应计费点

				if (null == map_operators) {

					Logs.i("info", "price is not found in offline_fee.cfg");
					isok = false;

				} else {

					HashMap<String, Object> map_chargeUnits = (HashMap<String, Object>) map_operators
							.get("YOUXIJIDIDANJISDK");// 匹配哪个运营商

					if (null != map_chargeUnits && map_chargeUnits.size() > 0) {

						Brasaria_OfflineManager.chargeUnit mchargeUnit;

						// When there is a single entry, it is looked up under the literal key
						// "gamepropId" rather than under the prop id.
						if (map_chargeUnits.size() == 1) {// 当只有一个计费点，则直接获取出来

							mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits
									.get("gamepropId");

						} else {

							mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits
									.get(Brasaria_Entry_Model.getInstance().mChargeInfo
											.getPropId());// 获取相应道具

						}

						if (null != mchargeUnit) {
							
							
							try {
								
								
								// If consumecode is missing or chargeunitId is null, this throws,
								// the catch logs it, and isok stays false.
								mBillingIndex = mchargeUnit.mMap_params.get("consumecode").trim();
								chargeunitId  =	mchargeUnit.chargeunitId.trim();
								
								isok = true;
								
							} catch (Exception e) {
								
								e.printStackTrace();
								
							}
						}
					}
				}
			}

		}

		return isok;
	}

	
	
	

	@Override
	public String GetEnableInterface() {
		
		// Sets the global login flag as a side effect before returning the interface description.
		Brasaria_Entry.LoginFlag = 1;
		
		return Brasaria_Statics.GetEnableInterface(true, false, false);
	}

	@Override
	public boolean Action_Pause() {
		return false;
	}

	@Override
	public void ShowFloatFrame() {

	}

	@Override
	public void CloseFloatFrame() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}
	
	

    @Override
    public boolean Channel_EnableMusic() {
        return GameInterface.isMusicEnabled();
    }
    
    
    @Override
  	public String Channel_Spreads(String... data) {
  		String ret = "fail";
  		Logs.i("info", "Base_Charging Channel_Spreads data ="+data);
  		
  		
  		try {
  			
  			// An empty array throws here, and the method then returns "fail". For "moregame" the
  			// screen is posted to the UI thread and "ok" is returned at once.
  			if ("moregame".equals(data[0])) {//打开游戏信息界面
  				
  				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
  					
  					@Override
  					public void run() {
  						GameInterface.viewMoreGames(Brasaria_Entry_Model.mActivity);
  					}
  				});
  				
  				ret = "ok";

  			}else if("musicenabled".equals(data[0])){//判断是否启用音乐
				// Returns "ok" only when music is enabled. Any other command, or music switched
				// off, returns "fail".
				boolean musicFlag = GameInterface.isMusicEnabled();
				if(musicFlag)ret = "ok";
			}
  			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
  		
  		return ret;
  	}
    
  	//在前面补0至8位
  	private String  addLeadingZeros(String addstring){
  		String lastaddstring = "";
  		// Pads to eight characters by switching on how many are missing, so "123" gives 8-3=5 and
  		// becomes "00000123". An empty string, or one of eight or more characters, falls to the
  		// default and comes back unchanged.
  		int addstrleng = addstring.length();
  		switch (8-addstrleng) {
  		case 1:
  			lastaddstring = "0"+addstring;
  			break;
  		case 2:
  			lastaddstring = "00"+addstring;
  			break;
  		case 3:
  			lastaddstring = "000"+addstring;
  			break;
  		case 4:
  			lastaddstring = "0000"+addstring;
  			break;
  		case 5:
  			lastaddstring = "00000"+addstring;
  			break;
  		case 6:
  			lastaddstring = "000000"+addstring;
  			break;
  		case 7:
  			lastaddstring = "0000000"+addstring;
  			break;
  		default:
  			lastaddstring = addstring;
  			break;
  		}
  		return lastaddstring;
  	}
}
