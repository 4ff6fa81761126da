// Stand-in for ShareSDK's OnekeyShare share panel: nothing is sent anywhere.
// show() opens a plain dialog with one row per platform (QZone, SinaWeibo) and one per custom logo.
// Tapping a platform runs the ShareContentCustomizeCallback for it and closes the dialog as shared;
// tapping a custom logo calls its OnClickListener (the dialog stays until finish()). The content
// setters keep nothing.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.ArrayList;

public class OnekeyShare {

	private static final String[] PLATFORMS = { QZone.NAME, SinaWeibo.NAME };

	private ShareContentCustomizeCallback customizeCallback;

	// 自定义图标（如收藏）
	private final ArrayList<Bitmap> logos = new ArrayList<Bitmap>();
	private final ArrayList<String> labels = new ArrayList<String>();
	private final ArrayList<View.OnClickListener> logoListeners = new ArrayList<View.OnClickListener>();

	private AlertDialog dialog;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
	}

	public void setFilePath(String filePath) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
	}

	public void setDialogMode() {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		logos.add(logo);
		labels.add(label);
		logoListeners.add(listener);
	}

	public void show(final Context context) {
		ArrayList<String> rows = new ArrayList<String>();
		for (String name : PLATFORMS) {
			rows.add(name);
		}
		rows.addAll(labels);
		// 浅色对话框，列表用它的主题: 深色文字在浅色底上
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		ListView list = new ListView(builder.getContext());
		list.setAdapter(new ArrayAdapter<String>(builder.getContext(), android.R.layout.simple_list_item_1, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				int logo = position - PLATFORMS.length;
				BitmapDrawable icon = null;
				if (logo >= 0 && logos.get(logo) != null) {
					icon = new BitmapDrawable(context.getResources(), logos.get(logo));
				}
				row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < PLATFORMS.length) {
					// 分享到平台：按平台定制内容后关闭
					Platform plat = ShareSDK.getPlatform(context, PLATFORMS[position]);
					if (customizeCallback != null) {
						// The callback gets an empty ShareParams here. ShareSDK's OnekeyShare
						// instead gives it the params built from the content set on this object,
						// for that platform to change.
						customizeCallback.onShare(plat, new Platform.ShareParams());
					}
					finish();
				} else {
					View.OnClickListener listener = logoListeners.get(position - PLATFORMS.length);
					if (listener != null) {
						listener.onClick(view);
					}
				}
			}
		});
		dialog = builder.setView(list).create();
		dialog.show();
	}

	public void finish() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
