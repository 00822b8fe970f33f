/*
 * Update prompt dialog that shows a version title and scrollable release notes, with an update
 * button and a close icon whose actions the caller supplies. show(...) calls show() first so that
 * onCreate has found the views before they are filled. A forced update turns off cancelling and
 * swallows the back key.
 */
package com.galrono.mango_client.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrono.mango_client.R;

public class VersionUpdateDialog extends Dialog {

	private final Context mContext;
	private Boolean isForce = false;
	private ImageView iv_delete;
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_update;

	public VersionUpdateDialog(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
	}

	public VersionUpdateDialog(Context context) {
		super(context, R.style.rotation_load_dialog);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_version_update_layout);
		iv_delete = findViewById(R.id.iv_delete);
		tv_title = findViewById(R.id.tv_title);
		tv_content = findViewById(R.id.tv_content);
		tv_update = findViewById(R.id.tv_update);
		// Lets long release notes scroll inside the text view.
		tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		getWindow().setWindowAnimations(R.style.update_dialog);
	}

	public void show(String version, String content, Boolean force, View.OnClickListener listener, View.OnClickListener dismissListener) {
		show();
		isForce = force;
		setCancelable(!force);
		// The close icon only runs dismissListener; the dialog closes only if that listener
		// dismisses it.
		iv_delete.setOnClickListener(dismissListener);
		tv_update.setOnClickListener(listener);
		tv_title.setText(Html.fromHtml("发现新版本<font color=" + mContext.getResources().getColor(R.color.color_ff8a00) + ">" + version + "</font>"));
		tv_content.setText(content);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// During a forced update the back key is consumed, on top of setCancelable(false).
		if (keyCode == KeyEvent.KEYCODE_BACK && isForce){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
