/*
 * Builds a four-line text entry dialog in code, laid out like the single-line prompt. A
 * top-aligned edit field sits above two buttons, all sized through px from the screen density. The
 * button with id 1 sends the text to native code through App.OnInput, and both buttons dismiss the
 * dialog.
 */
package com.obrovel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextDlg extends Dialog implements View.OnClickListener {
	Context m_context;

	String m_title;
	String m_text;
	EditText m_edit;
	float m_scale;

	public TextDlg(Context context, String title, String text, int type) {
		super(context, android.R.style.Theme_Dialog);
		m_context = context;
		m_title = title;
		m_text = text;

		m_scale = m_context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(m_title);
		
		LinearLayout layout = new LinearLayout(m_context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		m_edit = new EditText(m_context);
		// Top gravity starts the text on the first of the four lines instead of centring it
		// vertically.
		m_edit.setGravity(Gravity.TOP);
		m_edit.setLines(4);
		m_edit.setText(m_text);
		layout.addView(m_edit);
		
		// The params are attached by addView into the LinearLayout, so they must be read after
		// that call.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)m_edit.getLayoutParams();
		param.setMargins(px(10), 0, px(10), 0);
		param.width = px(260);
		
		LinearLayout btnLayout = new LinearLayout(m_context);
		{
			Button btn = new Button(m_context);
			btn.setText("确定");
			btn.setId(1);
			btn.setOnClickListener(this);
			btnLayout.addView(btn);
			
			param = (LinearLayout.LayoutParams)btn.getLayoutParams();
			param.setMargins(px(16), px(10), 0, px(10));
			param.width = px(116);
		}
		{
			Button btn = new Button(m_context);
			btn.setText("取消");
			btn.setId(2);
			btn.setOnClickListener(this);
			btnLayout.addView(btn);
			
			param = (LinearLayout.LayoutParams)btn.getLayoutParams();
			param.setMargins(px(16), px(10), 0, px(10));
			param.width = px(116);
		}
		layout.addView(btnLayout);
		
		setContentView(layout);
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel; with density 1.5, px(116) is 174 +
	 * 0.5, which truncates to 174.
	 */
	protected int px(int dimens) {
		return (int)(dimens * m_scale + 0.5f);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// There is no break here, so id 1 sends the text and then falls through to the dismiss
		// shared with id 2.
		case 1:
			App.OnInput(m_edit.getText().toString());
		case 2:
			dismiss();
			break;
		}
	}

}
