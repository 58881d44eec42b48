/*
 * Builds a single-line text prompt dialog in code. The constructor stores the title, initial text
 * and input type and reads the screen density. onCreate lays out an edit field above two buttons,
 * sized in density-independent units through px. onClick sends the entered text to native code
 * through App.OnInput and then closes the dialog.
 */
package com.obrovel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class InputDlg extends Dialog implements View.OnClickListener {
	Context m_context;

	String m_title;
	String m_text;
	int m_type;
	EditText m_edit;
	float m_scale;

	public InputDlg(Context context, String title, String text, int type) {
		super(context, android.R.style.Theme_Dialog);
		m_context = context;
		m_title = title;
		m_text = text;
		m_type = type;

		m_scale = m_context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(m_title);
		
		LinearLayout layout = new LinearLayout(m_context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		m_edit = new EditText(m_context);
		// An input type of 0 leaves the EditText with its default input type.
		if (m_type != 0)
			m_edit.setInputType(m_type);
		m_edit.setSingleLine();
		m_edit.setText(m_text);
		layout.addView(m_edit);
		
		// These params exist only after addView into the LinearLayout, so this read must come
		// after that call.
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
	 * Converts dp to pixels, rounding to the nearest pixel; with density 0.75, px(10) is 7.5 + 0.5
	 * = 8.
	 */
	protected int px(int dimens) {
		return (int)(dimens * m_scale + 0.5f);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// There is no break here, so id 1 reports the text and then falls through to id 2's
		// dismiss, and both buttons close the dialog.
		case 1:
			App.OnInput(m_edit.getText().toString());
		case 2:
			dismiss();
			break;
		}
	}

}
