package com.eldelia.jiujiuyishu.view;

import android.app.Dialog;
import android.content.Context;

import com.eldelia.jiujiuyishu.R;

/**
 * 加载框: a progress wheel with a short text, shown by MyDialog.showProgressDialog.
 */
public class LoadingProgress extends Dialog {

	public LoadingProgress(Context context, int theme) {
		super(context, theme);
		// The theme is passed through as given, and the layout is set at construction.
		setContentView(R.layout.view_loading_progress);
	}
}
