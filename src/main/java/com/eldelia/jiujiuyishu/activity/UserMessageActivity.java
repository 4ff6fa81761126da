/*
 * Shows the logged-in user's profile from the jiujiuyishu shared preferences and lets the user
 * change the avatar and signature, log out, change the password, or start a QQ-space or Sina Weibo
 * login that leads to a binding screen. onCreate looks up the views, fills them from preferences
 * and then wires the click listeners, in that order because the later steps use the views. A new
 * avatar comes from one of two paths. The gallery path crops the picture straight into
 * sdcardTempFile. The camera path writes to tempFile and then runs a crop activity, whose returned
 * bitmap sentPicToNext writes to sdcardTempFile. Avatar and signature changes both end in a
 * PostImageThread, which posts a multipart form on a background thread and reports 1 or 0 through
 * PostHandler; PostHandler then closes the progress dialogs and shows a toast on the main thread.
 */
package com.eldelia.jiujiuyishu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的页面的类
 * 
 */
@SuppressLint("HandlerLeak")
public class UserMessageActivity extends Activity implements PlatformActionListener {
	private Context context; // 记录上下文对象
	private ImageView userAurthImage; // 用户的头像
	private String userAvatarImage; // 头像的url
	private TextView userNameText;// 留名的text
	private TextView userEmailText;// 电子邮件text
	private TextView jianjieText; // 个人简介
	private String useremail;// 电子邮件
	private String userName; // 用户名
	private String userSignature; // 个人简介
	private String userID; // 用户id
	private Button dengchuButton; // 登出的button
	private Button xiugaimimaButton; // 修改密码的button
	private ImageView userJianjieAmend; // 个人简介修改
	/**
	 * Prefix put before every signature shown in jianjieText, both the stored one and the fallback
	 * text used when none is stored.
	 */
	private String jieshaoTitle = "个性签名:"; // 记录开始的简介
	private Intent modificationIntent; // 信息修改界面的跳转
	private String picPath; // 图片本地路径
	private ProgressDialog proDialog; // 进度条
	private Bundle bundle;// bundle对象
	private Platform platfrom; // 第三方平台用户登录
	private ImageView QQIcon;// QQ登录的View
	private ImageView weiboIcon; // 微博
	private String openid; // 微博登录返回的参数
	private String nickname;// 微博登录返回的参数
	private String userImage;// 微博登录返回的参数
	/**
	 * Set to tencent or sina by the login icon handlers; onComplete passes it to BindingActivity
	 * so the openid can be matched to its platform.
	 */
	private String usertype; // 用户登录方式 ，新浪、腾讯
	private Intent bindingIntent;// 用户登录绑定的intent

	/**
	 * 用户头像的选择
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	/**
	 * Request codes that onActivityResult switches on. The gallery request returns an already
	 * cropped file, while the camera request is followed by a separate crop request with code 3.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/* 头像文件 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());// 拍照后的临时文件
	/**
	 * Target file for both avatar paths: the gallery picker writes its crop here through
	 * EXTRA_OUTPUT, and sentPicToNext writes the camera crop here. Its path is what gets uploaded,
	 * and onCreate builds its name from the storage directory and the thread's CPU time in
	 * milliseconds.
	 */
	private File sdcardTempFile; // 修剪之后的临时文件
	private Uri originalUri;// 照片获取的原始url
	/**
	 * Output width and height in pixels requested from the gallery crop; the camera path uses a
	 * fixed 150 in startPhotoZoom instead.
	 */
	private int crop = 200;
	private AlertDialog dialog;// 选择对话框
	/**
	 * Shared between the upload thread and the activity. submit_Data resets it to 0, stores the
	 * HTTP status in it and replaces that with 1 only on full success.
	 */
	private int responsecode = 0; // 与服务器连接的字段

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message);

		context = this;
		// ShareSDK is initialised here, before any click can reach ShareSDK.getPlatform in the
		// login icon handlers.
		ShareSDK.initSDK(context);

		bindingIntent = new Intent(this, BindingActivity.class);

		// 设置自定义标题栏
		TitleBar titlebar = (TitleBar) findViewById(R.id.activity_user_titleBar);
		titlebar.setTitleText(this, "我的帐号");
		titlebar.setConcealRightText(context);
		titlebar.setLeftImageview(context, R.drawable.titlebar_orange, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserMessageActivity.this.finish();
			}
		});

		modificationIntent = new Intent(context, RegisterActivity.class);
		// The stored id is sent as uid with every profile upload and passed to RegisterActivity
		// for the password change; it is an empty string when nothing is stored.
		userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id", "");

		// 设置照片保存的位置
		sdcardTempFile = new File(Constant.STORAGE_DIRECTORY + SystemClock.currentThreadTimeMillis() + ".jpg");

		// initUI must run first, because initUser and UIClick both use the views it looks up.
		initUI();
		initUser(context);
		UIClick();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	/**
	 * 动作响应
	 */
	public void UIClick() {
		xiugaimimaButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bundle = new Bundle();
				// The bundle is rebuilt on each click and carries isRegister as false plus the
				// stored user id.
				bundle.putBoolean("isRegister", false);
				bundle.putString("id", userID);
				modificationIntent.putExtras(bundle);
				startActivity(modificationIntent);

			}
		});
		dengchuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清除sharedpreference中的内容
				SharedPreferencesUtil.remove(context, "jiujiuyishu", "name");
				SharedPreferencesUtil.remove(context, "jiujiuyishu", "email");
				SharedPreferencesUtil.remove(context, "jiujiuyishu", "id");
				SharedPreferencesUtil.remove(context, "jiujiuyishu", "photo");
				SharedPreferencesUtil.remove(context, "jiujiuyishu", "signature");

				// With name and email removed, initUser shows the not-logged-in text the next time
				// this screen is created.
				UserMessageActivity.this.finish();

			}
		});

		userAurthImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择修改照片
				showSelectAlert();

			}
		});
		userJianjieAmend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showAmendAlert();

			}
		});

		QQIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The progress indicator stays up until the ShareSDK callback runs onComplete,
				// onError or onCancel, and each of these dismisses it.
				MyDialog.showProgressDialog(context);

				platfrom = ShareSDK.getPlatform(UserMessageActivity.this, QZone.NAME);
				platfrom.setPlatformActionListener(UserMessageActivity.this);
				platfrom.authorize();
				// onComplete reads this value to tell BindingActivity which platform the openid
				// belongs to.
				usertype = "tencent";

			}
		});

		weiboIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDialog.showProgressDialog(context);

				platfrom = ShareSDK.getPlatform(UserMessageActivity.this, SinaWeibo.NAME);
				platfrom.setPlatformActionListener(UserMessageActivity.this);
				platfrom.authorize();
				usertype = "sina";

			}
		});

	}

	/**
	 * 初始化界面
	 */
	public void initUI() {
		userAurthImage = (ImageView) findViewById(R.id.user_activity_userAurthImage);
		userNameText = (TextView) findViewById(R.id.user_activity_userNameText);
		userEmailText = (TextView) findViewById(R.id.user_activity_userEmailText);
		jianjieText = (TextView) findViewById(R.id.user_activity_userjianjie);
		xiugaimimaButton = (Button) findViewById(R.id.user_activity_xiugaimima_btn);

		dengchuButton = (Button) findViewById(R.id.user_activity_userout_btn);
		userJianjieAmend = (ImageView) findViewById(R.id.user_activity_userjianjie_amend);
		QQIcon = (ImageView) findViewById(R.id.activity_user_qq_image);
		weiboIcon = (ImageView) findViewById(R.id.activity_user_weibo_image);

	}

	/**
	 * 初始化用户实体类
	 */
	public void initUser(Context context) {
		// 初始化用户实体类的信息
		useremail = SharedPreferencesUtil.getString(context, "jiujiuyishu", "email", "");
		// Each value defaults to an empty string, so a missing key and an empty stored value are
		// treated alike below.
		userName = SharedPreferencesUtil.getString(context, "jiujiuyishu", "name", "");
		userAvatarImage = SharedPreferencesUtil.getString(context, "jiujiuyishu", "photo", "");
		userSignature = SharedPreferencesUtil.getString(context, "jiujiuyishu", "signature", "");

		// 根据是否登录显示用户信息
		if (useremail == null || useremail.equals("") || userName == null || userName.equals("")) {
			// 没有登录
			userNameText.setText("没有登录");

		} else {
			// 已经登录
			userNameText.setText(userName);
			// Logged in means both email and name are non-empty; otherwise only the name view
			// changes and the email view keeps its layout text.
			userEmailText.setText(useremail);

		}

		if (userAvatarImage != null && !userAvatarImage.equals("")) {
			// Volley shows the first drawable while the avatar URL loads and the second if the
			// request fails.
			ImageListener listener = ImageLoader.getImageListener(userAurthImage, android.R.drawable.ic_menu_rotate,
					android.R.drawable.ic_delete);
			VolleyUtil.getInstance(context).getmImageLoader().get(userAvatarImage, listener);
		}
		if (userSignature != null && !userSignature.equals("")) {
			jianjieText.setText(jieshaoTitle + userSignature);
		} else {
			jianjieText.setText(jieshaoTitle + "这个人很拽，什么都没有留下");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as the user backing out of the camera, gallery or
		// crop, ends here with no change and no upload.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			DebugLogUtil.d("xxm", "sdcardTempFile" + sdcardTempFile);

			if (sdcardTempFile != null) {
				// The gallery picker was asked to write its 200 by 200 crop into sdcardTempFile,
				// so the code decodes that file directly rather than reading data.
				Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath()); // 从文件中读取图片
				userAurthImage.setImageBitmap(bmp);
				// MainActivity's static avatar view is updated too, so the other screen shows the
				// new picture without reloading.
				MainActivity.mianUserAvatar.setImageBitmap(bmp);
				MyDialog.showProgressDialog(context);
				// Two progress indicators are shown, MyDialog's and proDialog, and PostHandler
				// dismisses both when the thread reports back.
				proDialog = ProgressDialog.show(UserMessageActivity.this, "上传中..", "请稍后....", true, true);
				Thread PostThread = new Thread(new PostImageThread(userID, userSignature, sdcardTempFile.getAbsolutePath()));
				PostThread.start();
			}
		} else if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
			if (tempFile != null) {
				// The camera wrote its full image to tempFile. That image now goes through
				// startPhotoZoom, whose result comes back under PHOTO_REQUEST_CUT.
				startPhotoZoom(Uri.fromFile(tempFile));
				DebugLogUtil.d("xxm", tempFile.getAbsolutePath());
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// The crop activity returns the bitmap inside data because startPhotoZoom asked for
			// return-data.
			if (data != null) {
				sentPicToNext(data);
				// The cropped photo, which sentPicToNext wrote to sdcardTempFile, is the one uploaded.
				proDialog = ProgressDialog.show(UserMessageActivity.this, "上传中..", "请稍后....", true, true);
				Thread PostThread = new Thread(new PostImageThread(userID, userSignature, sdcardTempFile.getAbsolutePath()));
				PostThread.start();
			}
		}
	}

	/**
	 * 显示裁剪后的头像
	 * 
	 * @param picdata
	 */
	private void sentPicToNext(Intent picdata) {
		// Reads the bitmap the crop activity put under the key data, shows it in both avatar views
		// and saves it as JPEG to sdcardTempFile. If there are no extras, it returns and the file
		// keeps its previous contents.
		Bundle bundle = picdata.getExtras();
		Bitmap photo;
		if (bundle != null) {
			photo = bundle.getParcelable("data");
			if (photo != null) {
				userAurthImage.setImageBitmap(photo);
				MainActivity.mianUserAvatar.setImageBitmap(photo);
			}

		} else {
			return;
		}

		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			/**
			 * 参数：格式,图片品质，转化的文件
			 */
			photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			// Kept in the cropped photo's temporary file, which onActivityResult uploads.
			FileOutputStream out = new FileOutputStream(sdcardTempFile);
			// The bitmap is compressed into memory first at quality 100, the highest, and then
			// written whole, replacing any earlier contents of the file.
			out.write(baos.toByteArray());
			out.close();
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 返回图片存储的名称
	 * 
	 * @return
	 */
	private String getPhotoFileName() {
		// The quoted IMG is literal text, so the name is IMG_ followed by eight date digits, an
		// underscore, six time digits and .jpg. It is called once, when the tempFile field is
		// initialised, so every camera shot in one activity instance goes to the same file.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 对话选择框 选择拍照或者相册
	 */
	private void showSelectAlert() {
		// show() comes before window.setContentView so that the custom layout replaces the
		// dialog's own content instead of being overwritten by it.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.activity_select_pic);
		Button cancel = (Button) window.findViewById(R.id.activity_select_cancelbtn);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();

			}
		});

		LinearLayout fromCamera = (LinearLayout) window.findViewById(R.id.activity_select_camerabtn);
		LinearLayout fromLibrary = (LinearLayout) window.findViewById(R.id.activity_select_librarybtn);
		fromCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DebugLogUtil.d("xxm", "选择拍照");
				Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes straight to tempFile, which onActivityResult then passes to
				// the crop step.
				cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
				dlg.cancel();
			}
		});
		fromLibrary.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DebugLogUtil.d("xxm", "相册");
				Intent intent = new Intent(Intent.ACTION_PICK);

				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// The crop extras make the picker return a 200 by 200 square written to
				// sdcardTempFile; an aspect of 2 to 2 is the same ratio as 1 to 1.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 2);
				intent.putExtra("aspectY", 2);
				intent.putExtra("outputX", crop);
				intent.putExtra("outputY", crop);
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

				dlg.cancel();
			}
		});

	}

	/**
	 * 修改个人简介
	 */
	private void showAmendAlert() {
		// 动态加载布局
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.user_amend_layout, null);
		// R.style.MyDialog themes the plain Dialog that hosts the inflated user_amend_layout.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(textEntryView);
		dialog.show();
		final EditText amendText = (EditText) textEntryView.findViewById(R.id.user_amend_message);
		Button cancelbtn = (Button) textEntryView.findViewById(R.id.user_amend_cancelbtn);
		Button okbtn = (Button) textEntryView.findViewById(R.id.user_amend_okbtn);
		cancelbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This listener, on the view with id user_amend_cancelbtn, is the one that saves.
				// Non-empty text of at most 50 characters is stored, shown and uploaded. Text of
				// 51 or more characters, or empty text, only shows a toast and keeps the dialog
				// open.
				if (amendText.getText().toString() != null && !amendText.getText().toString().equals("")) {
					if (amendText.getText().toString().length() > 50) {
						MyDialog.showToast(context, "输入字数过多，请进行删减。");
					} else {

						// 更改存储在本地的个性签名
						SharedPreferencesUtil.setString(context, "jiujiuyishu", "signature", amendText.getText().toString());

						jianjieText.setText(jieshaoTitle + amendText.getText().toString());
						userSignature = amendText.getText().toString();

						MyDialog.showProgressDialog(context);
						proDialog = ProgressDialog.show(UserMessageActivity.this, "上传中..", "请稍后....", true, true);
						// An empty image path tells submit_Data to send only uid and signature,
						// with no file part.
						Thread PostThread = new Thread(new PostImageThread(userID, userSignature, ""));
						PostThread.start();

						dialog.cancel();
					}
				} else {
					MyDialog.showToast(context, "您什么都没有输入");

				}

			}
		});
		// This listener, on user_amend_okbtn, closes the dialog without saving and reports the
		// change as cancelled.
		okbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				MyDialog.showToast(context, "取消了修改");

			}
		});

	}

	/**
	 * 上传图片
	 * @param user 用户id
	 * @param signature 用户个性签名
	 * @param imagefile 图片文件
	 *
	 */
	class PostImageThread implements Runnable {
		/**
		 * Runnable that sends uid, signature and an optional image path to the profile endpoint
		 * off the main thread; an empty image path means a signature-only update. Its result
		 * reaches the UI only through PostHandler.
		 */
		private String uid;
		private String signature;
		private String userphoto;

		public PostImageThread(String user, String signature, String imagefile) {
			this.uid = user;
			this.signature = signature;
			this.userphoto = imagefile;
		}

		public void run() {

			int resultformServer = submit_Data(uid, signature, userphoto, "http://club.artsite.example/member_new.php?mod=edituser_app");
			// The result, 1 or 0, becomes msg.what so that PostHandler can switch on it on the
			// main thread.
			Message msg = PostHandler.obtainMessage();
			msg.what = resultformServer;
			PostHandler.sendMessage(msg);
		}

		/**
		 * 提交用户资料到服务器
		 */
		public int submit_Data(String uid, String signature, String userphoto, String url) {
			// responsecode is the outer activity's field and is reset on each call, so a 1 left
			// over from an earlier upload cannot leak into this result.
			responsecode = 0;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", uid)); // 用户id
			params.add(new BasicNameValuePair("signature", signature)); // 个性签名
			if (!userphoto.equals("")) // 只改签名时没有照片，不发照片部分
				params.add(new BasicNameValuePair("userphoto", userphoto));
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(url);

			try {

				// Each parameter becomes one multipart part: userphoto as a file body read from
				// its path, the rest as UTF-8 text bodies. BROWSER_COMPATIBLE mode writes part
				// headers the way a browser form post does.
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				for (int index = 0; index < params.size(); index++) {
					if (params.get(index).getName().equalsIgnoreCase("userphoto")) {

						entity.addPart(params.get(index).getName(), new FileBody(new File(params.get(index).getValue())));

					} else {
						entity.addPart(params.get(index).getName(), new StringBody(params.get(index).getValue(), Charset.forName("UTF-8")));
					}
				}
				httpPost.setEntity(entity);
				HttpResponse response;
				response = httpClient.execute(httpPost, localContext);
				responsecode = response.getStatusLine().getStatusCode();
				if (responsecode == 200) {
					String Response = EntityUtils.toString(response.getEntity());
					// Wrapping the body in brackets turns a single JSON object into a one-element
					// array, and element 0 is taken from it.
					JSONArray jsonarray = new JSONArray("[" + Response + "]");
					JSONObject jsonobject = jsonarray.getJSONObject(0);
					String code = jsonobject.getString("code");
					// getString throws when a key is missing, so a body lacking code, reason or
					// photo ends in the catch with a result of 0, even for a signature-only
					// update.
					jsonobject.getString("reason");
					// The returned photo value is stored before code is checked, so it is saved
					// whenever the body parses with all three keys.
					SharedPreferencesUtil.setString(context, "jiujiuyishu", "photo", jsonobject.getString("photo"));

					// For example, HTTP 200 with code "200" gives 1. HTTP 200 with any other code
					// leaves 200 in responsecode, and an HTTP 404 leaves 404; both return 0, as
					// does any exception.
					if (code.equals("200")) {
						responsecode = 1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responsecode == 1 ? 1 : 0;
		}

	}

	/**
	 * 响应服务器传递过来的信息
	 */
	Handler PostHandler = new Handler() {

		// Created during field initialisation on the main thread, so handleMessage runs there and
		// can touch dialogs and toasts. Both cases dismiss proDialog if one was shown, plus
		// MyDialog's indicator; other values are ignored.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (proDialog != null) {
					proDialog.dismiss();
				}
				MyDialog.dismissProgressDialog();
				MyDialog.showToast(context, "修改资料失败");
				break;
			case 1:
				if (proDialog != null) {
					proDialog.dismiss();
				}
				MyDialog.dismissProgressDialog();
				MyDialog.showToast(context, "修改资料成功");
				break;

			default:
				break;
			}

		}

	};

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Cancellation of the third-party login only closes the progress indicator shown by the
		// icon handlers.
		MyDialog.dismissProgressDialog();
	}

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {

		// The platform's stored user id and nickname are forwarded to BindingActivity together
		// with usertype.
		openid = platform.getDb().getUserId();
		nickname = platform.getDb().get("nickname");
		userImage = platform.getDb().getUserIcon();

		bundle = new Bundle();
		bundle.putString("usertype", usertype);
		bundle.putString("openid", openid);
		bundle.putString("nickname", nickname);

		bindingIntent.putExtras(bundle);
		startActivity(bindingIntent);
		MyDialog.dismissProgressDialog();
		DebugLogUtil.d("xxm", "000000onComplete");

	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// A failed third-party login likewise only closes the progress indicator.
		MyDialog.dismissProgressDialog();
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks a crop activity to return a 150 by 150 square bitmap in the result intent, through
		// return-data, instead of a file. onActivityResult hands that intent to sentPicToNext
		// under PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 设置数据源
		intent.setDataAndType(uri, "image/*");
		// 設置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪圖片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics pairs this onResume call with the onPause call below to time this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
