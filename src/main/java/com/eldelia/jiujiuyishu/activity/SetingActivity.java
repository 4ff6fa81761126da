/*
 * Shows the settings screen, reading text size and the "nightorday" flag from the "jiujiuyishu"
 * preferences and writing them back when the user changes them. onCreate picks the page background
 * and title bar style from the flag, then initUI binds the rows and listeners and uiNight colors
 * them. Flipping the SlipButton calls OnChanged, which stores the new flag and reruns uiNight. The
 * text size dialog stores 15, 17 or 20, and the cache row reports and empties the volley folder
 * under the app cache directory.
 */
package com.eldelia.jiujiuyishu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.util.GetFileSize;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.view.ChangedListener;
import com.eldelia.jiujiuyishu.view.SlipButton;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 设置界面
 */
public class SetingActivity extends Activity implements OnClickListener,
		ChangedListener {
	/**
	 * Holds this activity so the anonymous listeners can pass it to preference calls and toasts.
	 */
	private Context context;
	private TitleBar titlebar;// 头部
	private LinearLayout bgLayout;// 最底部布局
	private RelativeLayout aboutLayout;// 关于
	private RelativeLayout guideLayout;// 指南
	private RelativeLayout feedbackLayout;// 反馈
	private RelativeLayout clearLayout;// 清除缓存
	private RelativeLayout typefaceLayout;// 字号
	private RelativeLayout patternLayout;// 模式
	private SlipButton patternCheckBoxIspass;// 切换按钮
	private TextView textSizeTextView;// 字号
	private TextView fontTextView;
	private TextView nightTextView;
	private TextView clearFontTextView;
	private TextView feedbackFontTextView;
	private TextView guideFontTextView;
	private TextView aboutFontTextView;
	/**
	 * Static so the static deleteFilesByDirectory can reset its text; it refers to the view bound
	 * by the latest initUI call.
	 */
	private static TextView clearTextView;// 缓存

	private String flowOff;// 流量模式开关
	/**
	 * Only the exact value "off" means day mode; any other value, including the empty default
	 * before anything is stored, is treated as night mode.
	 */
	private String nightOff;// 夜间模式开关
	/**
	 * Stored size in the preferences: 15, 17 and 20 map to the labels 小, 中 and 大.
	 */
	private int textSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting);
		context = this;

		// The default of 17 makes the label read 中 when no size has been stored yet.
		textSize = SharedPreferencesUtil.getInt(context, "jiujiuyishu",
				"textsize", 17);// 字体
		flowOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"flow", "");
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");

		bgLayout = (LinearLayout) findViewById(R.id.activity_setting_bglayout);
		titlebar = (TitleBar) findViewById(R.id.activity_setting_titlebar);
		titlebar.setTitleText(this, getString(R.string.title_settingactivity));
		titlebar.setConcealRightText(context);

		// With nothing stored, nightOff is "" and fails this test, so a first launch takes the
		// black night branch.
		if (nightOff.equals("off")) {
			bgLayout.setBackgroundResource(R.color.gary);
			titlebar.setLeftImageview(context, R.drawable.titlebar_orange,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();

						}
					});

		} else {
			bgLayout.setBackgroundResource(R.color.black);
			titlebar.setTitleBackgroundBlack(context);
			titlebar.setLeftImageview(context,
					R.drawable.view_titlebar_btn_back, new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();

						}
					});
		}

		// initUI must run first, because uiNight recolors the fields that initUI assigns and would
		// hit null views otherwise.
		initUI();// 初始化变量
		uiNight();

	}

	@SuppressLint("CutPasteId")
	private void initUI() {
		aboutLayout = (RelativeLayout) findViewById(R.id.activity_setting_about);
		guideLayout = (RelativeLayout) findViewById(R.id.activity_setting_guide);
		feedbackLayout = (RelativeLayout) findViewById(R.id.activity_setting_feedback);
		clearLayout = (RelativeLayout) findViewById(R.id.activity_setting_clear);
		typefaceLayout = (RelativeLayout) findViewById(R.id.activity_setting_typefaceLayout);
		patternLayout = (RelativeLayout) findViewById(R.id.activity_setting_pattern);
		patternCheckBoxIspass = (SlipButton) findViewById(R.id.activity_setting_pattern_checkBox);
		textSizeTextView = (TextView) findViewById(R.id.activity_setting_textsize);
		clearTextView = (TextView) findViewById(R.id.activity_setting_clear_textView);
		fontTextView = (TextView) findViewById(R.id.activity_setting_mainfont_text);
		nightTextView = (TextView) findViewById(R.id.activity_setting_nightfont_text);
		clearFontTextView = (TextView) findViewById(R.id.activity_setting_clearfont_text);
		feedbackFontTextView = (TextView) findViewById(R.id.activity_setting_feedback_text);
		guideFontTextView = (TextView) findViewById(R.id.activity_setting_guide_text);
		aboutFontTextView = (TextView) findViewById(R.id.activity_setting_about_text);

		// A stored size other than 15, 17 or 20 sets no label text here.
		switch (textSize) {
		case 15:
			textSizeTextView.setText("小");
			break;
		case 17:
			textSizeTextView.setText("中");
			break;
		case 20:
			textSizeTextView.setText("大");
			break;
		}
		// The toggle follows the same rule as the background: checked means night mode.
		if (nightOff.equals("off")) {
			patternCheckBoxIspass.setNowChoose(false);
		} else {
			patternCheckBoxIspass.setNowChoose(true);
		}

		// Shows the cache size at open time, formatted by GetFileSize.FormetFileSize.
		clearTextView
				.setText(getGetFileSize(
						context,
						context.getCacheDir() + "/volley"));// 初始化缓存;

		patternCheckBoxIspass.setOnChangeListener(this);

		aboutLayout.setOnClickListener(this);
		guideLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		typefaceLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_setting_typefaceLayout:// 字体；
			showSelectTextSize();
			break;
		case R.id.activity_setting_clear:// 清除缓存;
			// Clears the same volley folder whose size the row displays.
			deleteFilesByDirectory(context, context.getCacheDir() + "/volley");

			break;
		case R.id.activity_setting_feedback:// 意见反馈
			Intent feedbackIntent = new Intent(this, FeedBackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.activity_setting_guide:// 使用指南；
			Intent guideIntent = new Intent(this, GuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("tag", "seting");
			guideIntent.putExtras(bundle);
			startActivity(guideIntent);
			break;
		case R.id.activity_setting_about:// 关于
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * 夜间模式适配;
	 */
	public void uiNight() {
		// Rereads the preference instead of trusting the field, so a value just written by
		// OnChanged is picked up and nightOff stays in step with it.
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		if (nightOff.equals("off")) {
			aboutLayout.setBackgroundResource(R.color.white);
			guideLayout.setBackgroundResource(R.color.white);
			feedbackLayout.setBackgroundResource(R.color.white);
			clearLayout.setBackgroundResource(R.color.white);
			typefaceLayout.setBackgroundResource(R.color.white);
			patternLayout.setBackgroundResource(R.color.white);
			// Day mode uses black text on white rows; the else branch uses white text on somber
			// rows.
			textSizeTextView.setTextColor(Color.rgb(0, 0, 0));
			clearTextView.setTextColor(Color.rgb(0, 0, 0));
			fontTextView.setTextColor(Color.rgb(0, 0, 0));
			nightTextView.setTextColor(Color.rgb(0, 0, 0));
			clearFontTextView.setTextColor(Color.rgb(0, 0, 0));
			feedbackFontTextView.setTextColor(Color.rgb(0, 0, 0));
			guideFontTextView.setTextColor(Color.rgb(0, 0, 0));
			aboutFontTextView.setTextColor(Color.rgb(0, 0, 0));

		} else {
			aboutLayout.setBackgroundResource(R.color.somber);
			guideLayout.setBackgroundResource(R.color.somber);
			feedbackLayout.setBackgroundResource(R.color.somber);
			clearLayout.setBackgroundResource(R.color.somber);
			typefaceLayout.setBackgroundResource(R.color.somber);
			patternLayout.setBackgroundResource(R.color.somber);
			textSizeTextView.setTextColor(Color.rgb(255, 255, 255));
			clearTextView.setTextColor(Color.rgb(255, 255, 255));
			fontTextView.setTextColor(Color.rgb(255, 255, 255));
			nightTextView.setTextColor(Color.rgb(255, 255, 255));
			clearFontTextView.setTextColor(Color.rgb(255, 255, 255));
			feedbackFontTextView.setTextColor(Color.rgb(255, 255, 255));
			guideFontTextView.setTextColor(Color.rgb(255, 255, 255));
			aboutFontTextView.setTextColor(Color.rgb(255, 255, 255));

		}

	}

	/**
	 * 模式切换；
	 */
	@Override
	public void OnChanged(boolean CheckState, View v) {
		switch (v.getId()) {
		case R.id.activity_setting_pattern_checkBox:
			// True stores "on" and gives a black page, false stores "off" and gives a gary page.
			// The title bar is styled only in onCreate and is left as it was here.
			if (CheckState) {
				MyDialog.showToast(context, "夜间模式开了");
				// The write must come before uiNight, which reads the flag back from the
				// preferences.
				SharedPreferencesUtil.setString(context, "jiujiuyishu",
						"nightorday", "on");
				bgLayout.setBackgroundResource(R.color.black);
				uiNight();
			} else {
				MyDialog.showToast(context, "夜间模式关了");
				SharedPreferencesUtil.setString(context, "jiujiuyishu",
						"nightorday", "off");
				bgLayout.setBackgroundResource(R.color.gary);
				uiNight();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 选择字号;
	 */
	public void showSelectTextSize() {
		// The dialog is shown before its window gets the custom layout, so the window exists and
		// its default content is replaced by the size picker.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.setting_selecttextsize_layout);
		TextView testSizeBig = (TextView) window
				.findViewById(R.id.activity_select_textsize_big);
		TextView testSizeMiddle = (TextView) window
				.findViewById(R.id.activity_select_textsize_middle);
		TextView testSizeSmall = (TextView) window
				.findViewById(R.id.activity_select_textsize_small);
		TextView testCancel = (TextView) window
				.findViewById(R.id.activity_select_cancel);

		testSizeBig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each choice stores the size, updates the label right away and closes the dialog.
				SharedPreferencesUtil.setInt(context, "jiujiuyishu",
						"textsize", 20);
				textSizeTextView.setText("大");
				dlg.cancel();

			}
		});

		testSizeMiddle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesUtil.setInt(context, "jiujiuyishu",
						"textsize", 17);
				textSizeTextView.setText("中");
				dlg.cancel();

			}
		});
		testSizeSmall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesUtil.setInt(context, "jiujiuyishu",
						"textsize", 15);
				textSizeTextView.setText("小");
				dlg.cancel();

			}
		});
		// Cancel closes the dialog and leaves the stored size and label unchanged.
		testCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}

	/**
	 * 删除目录下的缓存文件
	 * 
	 * @param directory
	 *            要清除的目录
	 */
	private static void deleteFilesByDirectory(Context context, String directory) {
		GetFileSize fileSizeUtil = new GetFileSize();
		try {
			File file = new File(directory);
			// Measures the directory, or the path as a single file, through GetFileSize, then
			// shows the success toast before any deletion runs.
			if (file.isDirectory()) {
				fileSizeUtil.getFileSize(file);
				MyDialog.showToast(context, "成功清除缓存");
			} else {
				fileSizeUtil.getFileSizes(file);
				MyDialog.showToast(context, "成功清除缓存");
			}

			// The label is set straight to zero instead of being measured again after deleting.
			clearTextView.setText("0.00M");

			// Deletes only the direct children of an existing directory; if the path is a plain
			// file, the file itself is kept.
			if (!(directory == null) && file.exists() && file.isDirectory()) {
				File[] files = file.listFiles();
				for (File item : files) {
					item.delete();
				}
			}
		} catch (Exception e) {
			// Any failure is only printed; the toast and the zero label may already have been
			// shown by then.
			e.printStackTrace();
		}
	}

	/**
	 * Builds the volley path from the cache directory itself and measures it as a directory or as
	 * one file.
	 */
	private String getGetFileSize(Context context, String directory) {

		GetFileSize fileSizeUtil = new GetFileSize();
		long filesize = 0;
		try {
			String sPath = context.getCacheDir() + "/volley";
			File file = new File(sPath);
			if (file.isDirectory()) {
				filesize = fileSizeUtil.getFileSize(file);
			} else {
				filesize = fileSizeUtil.getFileSizes(file);
			}

		} catch (Exception e) {

		}
		// If measuring throws, filesize stays 0, so the zero size is what gets formatted.
		return fileSizeUtil.FormetFileSize(filesize);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics calls, paired with onPause, so the session time on this screen is
		// recorded.
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
}
