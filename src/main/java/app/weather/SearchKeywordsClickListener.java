/*
 * When an entry in the keyword suggestion list is tapped, copies that entry into the bound
 * EditText. It then removes the list's adapter and hides the list. With no EditText it only logs.
 */
package app.weather;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

final public class SearchKeywordsClickListener implements AdapterView.OnItemClickListener {
	private EditText editText;

	public SearchKeywordsClickListener(EditText text) {
		this.editText = text;
	}

	/**
	 * Each item must be a String, and the adapter is read before it is cleared.
	 */
	public void onItemClick(AdapterView l, View v, int position, long id) {
		if (editText == null) {
			Log.e("SearchKeywordsOperator", "edit text is null");
		} else {
			// 消除文本框编辑状态
			editText.clearFocus();

			// 点击的搜索关键字列表项
			String text = (String) l.getAdapter().getItem(position);

			// 替换搜索框中的文本
			editText.setText(text);
			// 消除文本框编辑状态
			editText.clearFocus();
			// 消除当前选中搜索关键字列表项
			l.setAdapter(null);

			// 隐藏
			l.setVisibility(View.INVISIBLE);

		}
	}
}
