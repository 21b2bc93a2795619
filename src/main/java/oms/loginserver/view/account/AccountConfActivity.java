/*
 * Lists account actions whose rows and descriptions depend on stored account configuration.
 * onResume rebuilds the whole list from the "is_temp" flag, the account state and the stored
 * "logonname", wraps each row with buildEntry, and installs a new SimpleAdapter. onListItemClick
 * starts the Intent stored in the tapped row, so rows built with a null Intent do nothing.
 */
package oms.loginserver.view.account;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.weather.AccountConfIntent;
import app.weather.AccountConfLinkIntent;
import app.weather.ConfigProvider;
import app.weather.JsDataParam;
import app.weather.R;

/**
 * 菜单：帐号信息，修改密码，登录帐号，注册帐号，激活帐号，登出帐号
 */
public class AccountConfActivity extends ListActivity {

	private String[] _from = { "_name", "_desc" };
	private int[] _to = { android.R.id.text1, android.R.id.text2 };

	private SimpleAdapter _adapter = null;
	private ArrayList _entries = new ArrayList();

	/**
	 * Puts the name under "_name", and the description under "_desc" only when it is non-empty, so
	 * rows without one have no "_desc" value to bind.
	 */
	private Map buildEntry(String name, String desc, Intent intent) {
		Map map = new HashMap();
		map.put("_name", new AccountConfIntent(this, name));
		if (desc != null && desc.length() > 0)
			map.put("_desc", new AccountConfLinkIntent(this, desc));
		map.put("_intent", intent);
		return map;
	}

	/**
	 * The list is filled in onResume rather than here, so it is rebuilt whenever this screen comes
	 * back from the screens it launches.
	 */
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.st_list_base);
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		Object obj = _adapter.getItem(position);
		if (obj != null && obj instanceof Map) {
			Map map = (Map) obj;
			Intent i = (Intent) map.get("_intent");
			if (i != null)
				startActivity(i);
		}
	}

	protected void onResume() {
		super.onResume();

		// Clearing first keeps repeated resumes from appending duplicate rows.
		_entries.clear();
		String is_tmp = ConfigProvider.getConfValue(getContentResolver(),
				"account", "is_temp");
		boolean isTemp = false;
		if (is_tmp != null && "1".equals(is_tmp)) {
			isTemp = true;
		}
		int status = JsDataParam.getAccountState(getContentResolver());
		String info = "";
		// Status 3, 1 and 2 select the dsc_ac_activated, dsc_ac_inactivated and dsc_ac_init
		// strings; any other value leaves info empty, so no parentheses are appended.
		if (3 == status) {
			info = getResources().getString(R.string.dsc_ac_activated);
		} else if (1 == status) {
			info = getResources().getString(R.string.dsc_ac_inactivated);
		} else if (2 == status) {
			info = getResources().getString(R.string.dsc_ac_init);
		}
		if (status != 0) {
			// 已登录帐号
			String username = ConfigProvider.getConfValue(getContentResolver(),
					"account", "logonname");
			// A temporary account shows the ac_ad_login string instead of its stored name. For
			// example, a stored "bob" with status 3 and is_temp "0" becomes "bob(" plus the
			// activated text plus ")".
			if (isTemp) {
				username = getResources().getString(R.string.ac_ad_login);
			}
			StringBuilder sb = new StringBuilder();
			if (username != null)
				sb.append(username);
			if (info != null && info.length() > 0) {
				sb.append("(" + info + ")");
			}
			_entries.add(buildEntry(getResources()
					.getString(R.string.ac_account), sb.toString(), null));
		} else {
			// 其他状态
			_entries
					.add(buildEntry(getResources().getString(R.string.ac_account),
							getResources().getString(R.string.dsc_ac_noaccount), null));
		}

		// Password change is offered only for a non-temporary account in status 3.
		if (!isTemp && 3 == status) {
			// 修改密码
			_entries.add(buildEntry(getResources()
					.getString(R.string.ac_changepw), null, new Intent(
					getApplicationContext(), SetPasswordActivity.class)));
		}
		// 现有帐号登录
		_entries
				.add(buildEntry(
						getResources().getString(R.string.ac_signin),
						null,
						new Intent(getApplicationContext(),
								LoginActivity.class)));
		// 无帐号注册
		_entries.add(buildEntry(
				getResources().getString(R.string.ac_register), null,
				new Intent(getApplicationContext(), RegisterActivity.class)));
		// 注册邮箱激活
		_entries.add(buildEntry(
				getResources().getString(R.string.ac_activate), null,
				new Intent(getApplicationContext(), RegActivateActivity.class)));
		// 帐号登出
		if (isTemp || status == 0) {
			// 访客或无帐号时不显示
		} else {
			_entries
					.add(buildEntry(
							getResources().getString(R.string.ac_signoff),
							null,
							new Intent(getApplicationContext(),
									LogoutActivity.class)));
		}

		// A new adapter is built on each resume for the rebuilt _entries. _adapter must be the
		// installed one, because onListItemClick reads rows from it.
		_adapter = new SimpleAdapter(this, _entries, R.layout.st_list_2labels,
				_from, _to);
		setListAdapter(_adapter);
	}
}
