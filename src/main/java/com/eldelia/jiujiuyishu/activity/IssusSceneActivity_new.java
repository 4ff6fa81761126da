/*
 * Lets the user pick one photo, by camera or from the gallery, preview it, and upload it as a
 * scene photo of an exhibition. onCreate resolves the exhibition id, user id and title from the
 * intent extras with fallbacks, prepares a timestamped camera target file, and wires the image to
 * the picker dialog and the button to publishing. onActivityResult turns either source into
 * photoFile, copying gallery content into the cache dir first, and showPhoto previews it
 * downsampled. Publishing runs PostSceneThread on a new thread, which posts a multipart request
 * and then returns to the UI thread to dismiss the dialog and toast the result, finishing only on
 * reply code 200.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 发布现场照片: 拍照或从相册选一张, 上传到该展览的现场.
 * 上传的字段: scene_id(展览id), uid(用户id), img(照片文件).
 */
public class IssusSceneActivity_new extends Activity {
	/**
	 * Request codes that onActivityResult uses to tell the camera result from the gallery result.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

	private Context context;
	private LinearLayout issusLayout;
	private ImageView photoImage;
	private Button issusButton;
	private String id;// 展览id
	private String userID;
	private String title;
	private String nightOff;
	/**
	 * Named once in onCreate, so every camera capture during this activity's life writes to the
	 * same file.
	 */
	private File tempFile;// 拍照的照片
	/**
	 * Stays null until a pick succeeds; the publish button refuses to upload while it is null.
	 */
	private File photoFile;// 要上传的照片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issus_scene);
		context = this;
		Bundle bundle = getIntent().getExtras();
		// A missing or empty extra falls back to the exhibition id held in StaicData.
		id = bundle.getString("id");
		if (id == null || id.equals("")) {
			id = StaicData.ExhitionID;
		}
		// 没有传 userid 时用登录保存的 id
		userID = bundle.getString("userid");
		if (userID == null || userID.equals("")) {
			userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id", "");
		}
		// ExhitionContentActivity 不传 title
		title = bundle.getString("title");
		if (title == null || title.equals("")) {
			title = StaicData.Exhitiontitle;
		}
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		// Root of external storage, so the camera app can write there through EXTRA_OUTPUT.
		tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());

		issusLayout = (LinearLayout) findViewById(R.id.activity_issus_scene_layout);
		photoImage = (ImageView) findViewById(R.id.activity_issus_scene_image);
		issusButton = (Button) findViewById(R.id.activity_issus_scene_btn);
		TitleBar titlebar = (TitleBar) findViewById(R.id.activity_issus_scene_titleBar);
		titlebar.setTitleText(this, title);
		titlebar.setConcealRightText(context);
		// Same rule as the other screens: only "off" gives the light theme.
		if (nightOff.equals("off")) {
			issusLayout.setBackgroundResource(R.color.gary);
			titlebar.setLeftImageview(context, R.drawable.titlebar_orange,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
		} else {
			issusLayout.setBackgroundResource(R.color.black);
			titlebar.setTitleBackgroundBlack(context);
			titlebar.setLeftImageview(context,
					R.drawable.view_titlebar_btn_back, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
		}
		photoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectAlert();
			}
		});
		issusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoFile == null) {
					MyDialog.showToast(context, "请先选择一张照片");
				} else {
					MyDialog.showProgressDialog(context);
					// The upload uses blocking HttpClient, so it runs off the main thread. The
					// path is read now, so a later pick does not change this upload.
					new Thread(new PostSceneThread(id, userID, photoFile.getAbsolutePath())).start();
				}
			}
		});
	}

	/**
	 * 对话选择框 选择拍照或者相册
	 */
	private void showSelectAlert() {
		// Shown first, then its window content is replaced with the camera, gallery and cancel
		// layout.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.activity_select_pic);
		Button cancel = (Button) window.findViewById(R.id.activity_select_cancelbtn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		LinearLayout fromCamera = (LinearLayout) window.findViewById(R.id.activity_select_camerabtn);
		LinearLayout fromLibrary = (LinearLayout) window.findViewById(R.id.activity_select_librarybtn);
		fromCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the picture into tempFile, and onActivityResult takes tempFile
				// instead of reading the result intent.
				cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
				dlg.cancel();
			}
		});
		fromLibrary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				dlg.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancel or failure returns here and keeps any earlier selection unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
			photoFile = tempFile;
		} else if (requestCode == PHOTO_REQUEST_GALLERY && data != null && data.getData() != null) {
			// 相册返回 content uri, 复制成文件再上传
			photoFile = copyToFile(data.getData());
		}
		// A gallery pick whose copy fails sets photoFile to null and clears an earlier choice.
		// Then nothing is previewed, and the publish button asks for a photo again.
		if (photoFile != null) {
			showPhoto(photoFile);
		}
	}

	private File copyToFile(Uri uri) {
		// The picked content uri is copied into a real file because FileBody in the upload needs a
		// File.
		File file = new File(getCacheDir(), getPhotoFileName());
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			// Copies 8 KB at a time. Any exception, including a null stream from the resolver,
			// shows a toast and returns null.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			MyDialog.showToast(context, "读取照片失败");
			return null;
		}
		return file;
	}

	/**
	 * 预览: 按屏宽缩小后显示
	 */
	private void showPhoto(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		// Halves until another halving would drop below screen width. A 3000 px photo on a 720 px
		// screen goes 1 → 2 (1500 ≥ 720) → 4 (750 ≥ 720), then stops since 375 < 720, so it
		// decodes about 750 px wide. With ScreenWidth 0 the loop is skipped and the full size is
		// decoded.
		int sample = 1;
		while (StaicData.ScreenWidth > 0 && options.outWidth / (sample * 2) >= StaicData.ScreenWidth) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		photoImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
	}

	/**
	 * 返回图片存储的名称
	 */
	private String getPhotoFileName() {
		// Timestamp to the second; two calls in the same second give the same name, so a second
		// gallery copy in that second overwrites the first in the cache dir.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
	}

	/**
	 * 上传现场照片, 回复 {"code":200,"reason":"..."}
	 */
	class PostSceneThread implements Runnable {
		private String sceneId;
		private String uid;
		private String imagefile;

		public PostSceneThread(String sceneId, String uid, String imagefile) {
			this.sceneId = sceneId;
			this.uid = uid;
			this.imagefile = imagefile;
		}

		public void run() {
			// These stay 0 and null when the HTTP status is not 200 or anything throws; the UI
			// step below maps that to the generic failure toast.
			int code = 0;
			String reason = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(JiuJiuAPIClient.EXHIBITION_UPDATA);
			try {
				// The text fields are sent as UTF-8, so non-ASCII values survive.
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				entity.addPart("scene_id", new StringBody(sceneId, Charset.forName("UTF-8")));
				entity.addPart("uid", new StringBody(uid, Charset.forName("UTF-8")));
				entity.addPart("img", new FileBody(new File(imagefile)));
				httpPost.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == 200) {
					// Only a body with status 200 is parsed; a JSON error here falls into the
					// catch with code still 0.
					String body = EntityUtils.toString(response.getEntity());
					DebugLogUtil.d("xxm", "issus scene " + body);
					JSONObject person = (JSONObject) new JSONTokener(body).nextValue();
					code = person.getInt("code");
					reason = person.getString("reason");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Copied into finals so the UI runnable can read them.
			final int resultCode = code;
			final String resultReason = reason;
			// The dialog, the toasts and finish must run on the main thread, not on this worker.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyDialog.dismissProgressDialog();
					// There are three outcomes. Code 200 toasts the reason and closes. Another
					// code with a reason toasts it and stays. No reason at all shows the generic
					// message.
					if (resultCode == 200) {
						MyDialog.showToast(context, resultReason);
						finish();
					} else if (resultReason != null) {
						MyDialog.showToast(context, resultReason);
					} else {
						MyDialog.showToast(context, "上传失败，请稍后再试");
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page statistics, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
