/*
 * Adapts the shared charging interface to the Egame pay SDK and CheckTool. Analysis_ChargrInfo,
 * called with null data, reads the offline config for the current price and stores the prop alias
 * and charge unit id in fields. Pay then builds an order id, passes the alias and prop name to
 * EgamePay.pay, and reports the outcome through Brasaria_Statics, syncing the purchase on a new
 * thread on success. Resume and pause go to EgameAgent, and the more-games page and exit dialog go
 * through CheckTool.
 */
package brasaria.android.channels.Egame.console;

import android.content.res.Configuration;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_OfflineManager;
import brasaria.android.pay.Brasaria_SSID_Info;
import brasaria.android.pay.Brasaria_SendOrderLog;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Egame_Charging extends Brasaria_Base_Charging 
{
	
	/**
	 * Set only by Analysis_ChargrInfo and sent with the success sync; it stays null if that method
	 * never found a charge unit.
	 */
	private String chargeunitId;
	/**
	 * chargeTime and sdkOrderId are written by each Pay call and read by the background sync
	 * thread when a payment succeeds.
	 */
	private String chargeTime;
	private String sdkOrderId;
	/**
	 * Starts empty, and Pay sends it as toolsAlias, so calling Pay before a successful
	 * Analysis_ChargrInfo sends an empty alias.
	 */
	private String mEgame_Prop_Alias = "";
	@Override
	public void Init()
	{        
		EgamePay.init(Brasaria_Entry_Model.mActivity);
		Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();//目前直接返回初始化成功
	}

	@Override
	public boolean Login()
	{
		return false;
	}

	@Override
	public void Destroyed() 
	{
		
	}

	@Override
	public void SwitchAccount() 
	{
		
	}

	@Override
	public void Goto_UserCenter() 
	{
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CheckTool.more(Brasaria_Entry_Model.mActivity);
			}
		});
	}

	@Override
	public void logout()
	{
		
	}
	
	// 天宇支付
	@Override
	public boolean Pay() 
	{
		try 
		{
			// The order id is the timestamp with dashes, spaces and colons removed, with
			// CreateRandomString(2) appended; a timestamp shaped yyyy-MM-dd HH:mm:ss becomes
			// yyyyMMddHHmmss followed by that suffix.
			sdkOrderId = new StringBuilder(Brasaria_Statics.getTimeDate().replaceAll("-","").replaceAll(" ","").
					replaceAll(":","")).append(Brasaria_Statics.CreateRandomString(2)). toString();
			Logs.i("info", "sdkOrderId == "+sdkOrderId);
			// Read again rather than taken from the order id, so it keeps its separators.
			chargeTime = Brasaria_Statics.getTimeDate();
			Logs.i("info", "chargeTime == "+chargeTime);
			HashMap<String, String> payParams = new HashMap<String, String>();
			payParams.put("toolsAlias", mEgame_Prop_Alias); 			 //物品别名
			payParams.put("toolsDesc", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName()); 	//物品描述
			EgamePay.pay(Brasaria_Entry_Model.mActivity, payParams, new EgamePayListener() 
			{
				@Override
				public void paySuccess(Map<String, String> params) 
				{
					Brasaria_Statics.PaymentSuccess();
					// The purchase sync runs on a new thread after success has been reported, and
					// it reads the model and fields when that thread runs.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							new Brasaria_SSID_Info().SynSSID(
									Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice(),
									Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyType(),
									Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId(),
									Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName(),
									Brasaria_Entry_Model.getInstance().userInfo.getUserID(),
									Brasaria_Entry_Model.getInstance().mChargeInfo.getVirtualCoinUnit(),
									Brasaria_Entry_Model.getInstance().mChargeInfo.getVirtualCoin(),
									Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
									sdkOrderId,
									chargeTime,
									chargeunitId,
									true);
						}
					}).start();
				}
				@Override
				public void payFailed(Map<String, String> params, int errorInt) 
				{
					Logs.i("info", "Pay egame result, errorInt == "+errorInt);
					// Failure reports 102 and cancel reports 103; the catch block also uses 102,
					// so only the log tells an SDK failure from an exception.
					Brasaria_Statics.PaymentFail(102);
				}
				@Override
				public void payCancel(Map<String, String> params) 
				{
					Brasaria_Statics.PaymentFail(103);
				}
			});
			//存储orderlog
			// Runs right after EgamePay.pay returns, before any result callback, so the order log
			// is written whatever the outcome.
			new Brasaria_SendOrderLog().SendOrderLog();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			Logs.e("info", "Egame Pay is error, e == "+e);
			Brasaria_Statics.PaymentFail(102);
		}
		// Returns true even after a caught exception; callers learn the real outcome only through
		// PaymentSuccess or PaymentFail.
		return true;
	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject data) 
	{
		boolean isok = false;
		// Only the offline case with null data is handled; any non-null JSON returns false without
		// being read.
		if(data == null)
		{
			Logs.i("info", "offline analysis");
			if(Brasaria_OfflineManager.getInstance().mMap.size()<=0)
				return isok;
			// Offline config is keyed by currency price, then by the DIANXINAIYOUXIDANJISDK
			// channel key. A price with no entry has no charge point.
			HashMap<String, Object> map_operators 
			= (HashMap<String, Object>) Brasaria_OfflineManager.getInstance().mMap.get(Brasaria_Entry_Model.
					getInstance().mChargeInfo.getCurrencyPrice());
			if(map_operators == null)
				return isok;
			HashMap<String, Object> map_chargeUnits = (HashMap<String, Object>) map_operators.get("DIANXINAIYOUXIDANJISDK");
			if(map_chargeUnits == null)
				return isok;
			if(map_chargeUnits.size()<=0)
				return isok;
			// A single entry is looked up under the fixed key gamepropId. With two or more entries
			// the current prop id picks one, so a missing match leaves mchargeUnit null and
			// returns false.
			Brasaria_OfflineManager.chargeUnit mchargeUnit = null;
			// 用来区分：非代金券模式 与 代金券的模式之间判断逻辑
			if (map_chargeUnits.size() == 1)
			{
				mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get("gamepropId");	// 当size == 1时，判断 所要使用的下发字段
			} else 
			{
				mchargeUnit = (Brasaria_OfflineManager.chargeUnit) map_chargeUnits.get(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId()); // 代金券模式逻辑，要判断的是GameId
			}
			
			if(mchargeUnit == null)
				return isok;
			// A missing prop_alias makes trim throw; the catch then leaves isok false and both
			// fields unchanged, because the throw comes before either assignment.
			try 
			{
				//EG_PY 的 key 叫prop_alias，去除前后空格
				mEgame_Prop_Alias=mchargeUnit.mMap_params.get("prop_alias").trim();
				chargeunitId = mchargeUnit.chargeunitId;
				isok = true;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return isok;
	}

	@Override
	public String GetEnableInterface() 
	{
		// Sets the login flag to 1 before building the interface string from the three flags.
		Brasaria_Entry.LoginFlag = 1;
		return Brasaria_Statics.GetEnableInterface(true, false, false);
	}

	@Override
	public void ShowFloatFrame() 
	{
		
	}

	@Override
	public void CloseFloatFrame() 
	{
		
	}

	@Override
	public void onStart() 
	{
		
	}

	@Override
	public void onResume()
	{
		EgameAgent.onResume(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void onPause() 
	{
		EgameAgent.onPause(Brasaria_Entry_Model.mActivity);
	}

	@Override
	public void onStop() 
	{
		
	}

	@Override
	public void onRestart() 
	{
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		
	}

	@Override
	public String Channel_Spreads(String... data) 
	{
		try 
		{
			// An empty data array throws and is caught, and a null or any other first value falls
			// through, so both return fail.
			if("moregame".equals(data[0]))
			{
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						CheckTool.more(Brasaria_Entry_Model.mActivity);
					}
				});
				return "ok";
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return "fail";
	}
	
	@Override
	public boolean Exit()
	{
		// Returns true at once; the game exits only if the user confirms in the CheckTool dialog,
		// and cancel does nothing.
		CheckTool.exit(Brasaria_Entry_Model.mActivity, new ExitCallBack() 
		{
			@Override
			public void exit() 
			{
				Brasaria_Statics.exitGame();
			}
			@Override
			public void cancel() 
			{
				
			}
		});
		return true;
	}
}
