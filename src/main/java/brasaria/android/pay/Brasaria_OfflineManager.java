/*
 * LoadConfig reads the whole asset into memory, parses it as JSON and rebuilds mMap level by level
 * with the same nesting as the file. Brasaria_Init runs it before loading the channel. Inner
 * levels are stored as HashMap<String, Object>, so readers must cast at each step down to a
 * chargeUnit.
 */
package brasaria.android.pay;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * Offline charge points read from the asset offline_fee.cfg:
 * price -> channel key -> prop key -> chargeUnit.
 */
public class Brasaria_OfflineManager {

	private static final String CONFIG_FILE = "offline_fee.cfg";

	private static Brasaria_OfflineManager mInstance;

	/**
	 * Public and mutable, so a test can add prices directly; each value is a HashMap of channel
	 * key to a HashMap of prop key to chargeUnit.
	 */
	public HashMap<String, Object> mMap = new HashMap<String, Object>();

	public static Brasaria_OfflineManager getInstance() {
		if (mInstance == null)
			mInstance = new Brasaria_OfflineManager();
		return mInstance;
	}

	// 计费单元: chargeunitId 以外的字段都放在 mMap_params
	public static class chargeUnit {
		/**
		 * Null when the prop's entry has no chargeunitId key.
		 */
		public String chargeunitId;
		public HashMap<String, String> mMap_params = new HashMap<String, String>();
	}

	/**
	 * Clearing first means a reload never mixes two files, but a failed read leaves only the
	 * prices put before the error, e.g. "6" kept if the next price "12" is malformed.
	 */
	public void LoadConfig(Context context) {
		mMap.clear();
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The bytes are gathered in 1 KB reads and decoded as UTF-8 only once all are in, so a
			// multi-byte character split across two reads is not broken.
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			in.close();

			// Top-level keys are price strings such as "6", matched later against the order's
			// currencyPrice.
			JSONObject prices = new JSONObject(out.toString("UTF-8"));
			for (Iterator<String> p = prices.keys(); p.hasNext();) {
				String price = p.next();
				JSONObject channels = prices.getJSONObject(price);
				HashMap<String, Object> map_channels = new HashMap<String, Object>();
				for (Iterator<String> c = channels.keys(); c.hasNext();) {
					String channel = c.next();
					JSONObject units = channels.getJSONObject(channel);
					HashMap<String, Object> map_units = new HashMap<String, Object>();
					for (Iterator<String> u = units.keys(); u.hasNext();) {
						String prop = u.next();
						JSONObject params = units.getJSONObject(prop);
						chargeUnit unit = new chargeUnit();
						for (Iterator<String> k = params.keys(); k.hasNext();) {
							String key = k.next();
							// chargeunitId is kept apart; every other key goes to mMap_params as a
							// string, so a numeric value such as 1 is stored as "1".
							if (key.equals("chargeunitId"))
								unit.chargeunitId = params.getString(key);
							else
								unit.mMap_params.put(key, params.getString(key));
						}
						// A later duplicate prop key would replace the earlier unit, but org.json
						// keys within one object are unique, so each prop appears once.
						map_units.put(prop, unit);
					}
					map_channels.put(channel, map_units);
				}
				mMap.put(price, map_channels);
			}
		} catch (Exception e) {
			// A missing asset, bad JSON or a non-object value at any level ends the load here,
			// leaving what was built so far.
			Logs.e("info", CONFIG_FILE + " load error, e == " + e);
		}
	}
}
