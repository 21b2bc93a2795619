/*
 * Shows a one-row settings list whose row opens AccountConfActivity when tapped. onCreate builds a
 * map holding the display object under "_name" and the Intent under "_intent", then binds it
 * through a SimpleAdapter to text1; onListItemClick reads the Intent back out of the tapped row's
 * map.
 */
package oms.loginserver.view;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oms.loginserver.view.account.AccountConfActivity;
import app.weather.R;
import app.weather.SettingMainIntent;

/**
 * 入口的设置界面
 */
public class OMSSettingMainActivity extends ListActivity {
	private String[] _from = { "_name" };
	private int[] _to = { android.R.id.text1 };

	private BaseAdapter _adapter = null;
	private ArrayList _entries = new ArrayList();

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The result is set to RESULT_OK before anything else, so a caller that started this
		// screen for a result gets OK however it is left.
		setResult(RESULT_OK);
		ArrayList entries = _entries;

		{
			String name = getResources().getString(R.string.settings);
			Intent intent = new Intent(getApplicationContext(),
					AccountConfActivity.class);
			Map map = new HashMap();
			// Only "_name" is listed in _from, so "_intent" travels in the row map without being
			// shown.
			map.put("_name", new SettingMainIntent(this, name));
			map.put("_intent", intent);
			entries.add(map);
		}
		setContentView(R.layout.st_list_base);
		_adapter = new SimpleAdapter(this, _entries, R.layout.st_list_2labels,
				_from, _to);
		setListAdapter(_adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Object obj = _adapter.getItem(position);
		if (obj != null && obj instanceof Map) {
			Map map = (Map) obj;
			Intent i = (Intent) map.get("_intent");
			if (i != null) {
				startActivity(i);
			}
		}
	}
}
