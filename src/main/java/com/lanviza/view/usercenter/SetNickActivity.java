/*
 * Lets the user edit a nickname, prefilled from the launching intent's "name" extra, and returns
 * it to the caller. A TextWatcher shows the clear icon only while the field holds text, and
 * tapping the icon empties the field. The save button runs saveNick, which trims and checks the
 * input and then finishes with RESULT_OK and a "nick" extra.
 */
package com.lanviza.view.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.lib.tools.AlertUtil;

public class SetNickActivity extends BaseActivity {

	private Context context;
	private EditText nickEdit;
	private ImageView clearButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageLayoutWithTitle(R.layout.activity_set_nick);
		setTitleButtonsVisible(true,false);
		setTitleText("昵称");	
		showContent();
		setupViews();
	}

	private void setupViews() {
		context = this;
		nickEdit = (EditText) findViewById(R.id.nick_name_edt);
		clearButton = (ImageView) findViewById(R.id.edit_clear_img);
		nickEdit.addTextChangedListener(nickWatcher);
		clearButton.setOnClickListener(this);
		findViewById(R.id.save_btn).setOnClickListener(this);
		String name = getIntent().getStringExtra("name");
		// Setting the text here fires nickWatcher, so the clear icon starts visible only when a
		// non-empty name was passed.
		nickEdit.setText(name);
	}

	TextWatcher nickWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (clearButton != null) {
				if (!TextUtils.isEmpty(s)) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// The base class handles its own views first, such as the title buttons, before the cases
		// below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.edit_clear_img:
			nickEdit.setText("");
			break;
		case R.id.save_btn:
			saveNick();
			
			break;
		default:
			break;
		}
		
	}

	public void saveNick() {
		// Input is trimmed before both checks, so " a " becomes "a" with length 1 and is rejected
		// by the two-character minimum.
		String nick = nickEdit.getText().toString().trim();
		if (TextUtils.isEmpty(nick)) {
			AlertUtil.getInstance().showWeekAlert(this, AlertUtil.ONLY_TEXT_ALERT, "请输入昵称");
			return;
		}
		if (nick.length() < 2) {
			AlertUtil.getInstance().showWeekAlert(this, AlertUtil.ONLY_TEXT_ALERT, "请输入2-16个");
			return;
		}
		// The caller reads the trimmed nickname from the "nick" extra of a RESULT_OK result.
		Intent intent = new Intent();
		intent.putExtra("nick", nick);
		setResult(RESULT_OK,intent );
		finish();
	}

}
