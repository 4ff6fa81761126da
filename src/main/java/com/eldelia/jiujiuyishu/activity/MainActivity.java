/*
 * Hosts the main screen: a FragmentTabHost with three fragment tabs, switched from a left sliding
 * menu, and a right sliding menu with the user header and shortcuts to account pages. onCreate
 * reads the night-mode flag and the user fields from the "jiujiuyishu" shared preferences. It
 * builds the sliding menu before initUI looks up views inside it, then wires the click listeners
 * and fills the header. onResume reads the preferences again and calls initUser, so changes made
 * in other activities show on return; initUser hands avatar loading to MyThread, which posts a
 * message that MyHandler handles. Back presses use a two-second double-press window driven by a
 * Timer.
 */
package com.eldelia.jiujiuyishu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.ActionMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.toolbox.ImageLoader;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.fragment.ExhibitionFragmentPage;
import com.eldelia.jiujiuyishu.fragment.NewsFragMent;
import com.eldelia.jiujiuyishu.fragment.PictureShowFragment;
import com.eldelia.jiujiuyishu.model.ChannelBean;
import com.eldelia.jiujiuyishu.model.ChannelModle;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity {
	private Context context;
	private FragmentTabHost mTabHost;
	private SlidingMenu slidingMenu = null;
	/**
	 * ActionBar的菜单图标
	 */
	private ImageView menuIcon;
	/**
	 * ActionBar的用户图标
	 */
	private ImageView userIcon;
	/**
	 * 标题栏
	 */
	private TextView titleText;
	/**
	 * Tab indexes passed to setCurrentTab; each value must match the position of its fragment in
	 * the fragments array, e.g. PICSHOW 1 selects PictureShowFragment.
	 */
	public final static int FRAGMENT_MIAN_ACTIVITY_NEWS = 0;
	public final static int FRAGMENT_MIAN_ACTIVITY_PICSHOW = 1;
	public final static int FRAGMENT_MIAN_ACTIVITY_EXHIBITION = 2;
	public final static int FRAGMENT_MIAN_ACTIVITY_SEARCH = 3;

	/**
	 * Array order fixes each tab's index, so reordering or inserting a fragment requires updating
	 * the FRAGMENT_MIAN_ACTIVITY_* constants to match.
	 */
	private final Class fragments[] = { NewsFragMent.class,
			PictureShowFragment.class, ExhibitionFragmentPage.class };

	/**
	 * Created once in onCreate and reused by every onBackPressed call; its task clears isExit on
	 * the timer's own thread.
	 */
	private Timer timer = null;
	private TimerTask timeTask = null;
	private boolean isExit = false;
	private MyHandler myHandler;
	private MyThread myThread;
	/**
	 * Static and shared: the name and email click handlers set it to "", and MyHandler reads it
	 * again from preferences before loading the avatar.
	 */
	public static String userAvatarImage;
	private String nightorday;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	private static final int CWJ_HEAP_SIZE = 16 * 1024 * 1024;

	private String userName;
	private String useremail;
	private String userID;
	private String userSignature;
	private Intent logingIntent;
	private Intent userIntent;
	private Intent settingIntent;
	private Intent mycommentIntent;
	private Intent mycollectIntent;
	private Intent mapIntent;
	private Intent myScheduleIntent;
	private Intent tomySceneIntent;
	private Intent serachIntent;
	private Intent intent = null;
	public ChannelBean channelBean;
	public List<ChannelModle> channels;
	/** 滑动菜单头部 用户邮箱 textview **/
	private TextView mianUserEmailText;
	/** 滑动菜单头部 用户昵称 textview **/
	private TextView mianUserNmaeText;
	/** 滑动菜单头部 用户签名 textview **/
	private TextView userSignatureText;
	/** 滑动菜单头部 用户头像 imageview **/
	public static ImageView mianUserAvatar;
	/** 滑动菜单头部 设置 imageview **/
	public static ImageView settingImage;
	/** 滑动菜单头部 个人场景 layout **/
	private LinearLayout sceneLayout;
	/** 滑动菜单头部 评论 layout **/
	private LinearLayout myCommentLayout;
	/** 滑动菜单头部 收藏 layout **/
	private LinearLayout myCollectLayout;
	/** 滑动菜单 新闻 layout **/
	private LinearLayout slidingletNews;
	/** 滑动菜单 展览 layout **/
	private LinearLayout slidingletExhibition;
	/** 滑动菜单 图赏 layout **/
	private LinearLayout slidingletImage;
	/** 滑动菜单 搜索 layout **/
	private LinearLayout slidingletSearch;
	/** 滑动菜单 地图 layout **/
	private LinearLayout slidingmenuMap;
	/** 滑动菜单 日程 layout **/
	private LinearLayout myscheduleLayout;
	/** 滑动菜单 邀请 layout **/
	private LinearLayout myinviteLayout;
	/**
	 * Holds the "nightorday" preference; only the exact value "off" selects the gray background,
	 * and anything else, including the "" default, selects black.
	 */
	private String nightOff;
	private RelativeLayout mainbgLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById call below, or mainbgLayout would be
		// null.
		setContentView(R.layout.activity_main);
		context = this;
		MobclickAgent.updateOnlineConfig(context);
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		mainbgLayout = (RelativeLayout) findViewById(R.id.mainbgLayout);
		if (nightOff.equals("off")) {
			mainbgLayout.setBackgroundResource(R.color.gary);
		} else {
			mainbgLayout.setBackgroundResource(R.color.black);
		}
		// Intents are built once and reused; later putExtras calls merge into the extras already
		// on the same Intent object.
		timer = new Timer();
		logingIntent = new Intent(MainActivity.this, LandingActivity.class);
		userIntent = new Intent(MainActivity.this, UserMessageActivity.class);
		settingIntent = new Intent(MainActivity.this, SetingActivity.class);
		mycommentIntent = new Intent(MainActivity.this, MyCommentActivity.class);
		mycollectIntent = new Intent(MainActivity.this, MyCollectActivity.class);
		mapIntent = new Intent(MainActivity.this, MapActivity.class);
		myScheduleIntent = new Intent(MainActivity.this,
				MyScheduleActivity.class);
		tomySceneIntent = new Intent(MainActivity.this, MySceneActivity.class);
		serachIntent = new Intent(MainActivity.this, SearchActivity.class);
		
		// 记录屏幕尺寸
		WindowManager wm = this.getWindowManager();
		// Screen size is stored in static StaicData fields so other classes can read it without a
		// Context.
		StaicData.ScreenWidth = wm.getDefaultDisplay().getWidth();
		StaicData.ScreenHeight = wm.getDefaultDisplay().getHeight();
		// The city is reset to Beijing ("2") each time this activity is created.
		StaicData.ciytId = "2";
		// The city name must stay paired with the id set just above.
		StaicData.ciytNmae = "北京市";
		// Order matters: user fields load first because initUser reads them, the sliding menu must
		// exist before initUI searches it, and the views must be found before onUIClick attaches
		// listeners.
		initUserData();
		setSlidingMenu();
		initUI();
		onUIClick();
		setUiData();
		// Created on the main thread, so the handler's messages are processed on the main thread
		// even when posted from MyThread's worker.
		myHandler = new MyHandler();
		myThread = new MyThread();

		// 创建本地文件存储图片
		File file = new File(Constant.STORAGE_DIRECTORY);
		// mkdirs also creates any missing parent directories; its boolean result is ignored.
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Copies the shared channel data only when present; if StaicData.channelBean is null, the
		// previous values are kept.
		if (StaicData.channelBean != null) {
			channelBean = StaicData.channelBean;
			channels = StaicData.channelBean.getChannel();
		}

	}

	private void initUserData() {

		// Each read falls back to "" when the key is absent, so a logged-out user gets empty
		// strings for all of these fields.
		userID = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id",
				"");
		userName = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"name", "");
		useremail = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"email", "");
		userAvatarImage = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"photo", "");
		userSignature = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"signature", "");
		// The default signature replaces only a null value; an empty string is kept as it is.
		if (userSignature==null) {
			userSignature = "这个人很拽，什么都没留下。";
		}
	}

	/**
	 * 设置滑动菜单参数
	 */
	private void setSlidingMenu() {
		// 实例化滑动菜单对象
		slidingMenu = new SlidingMenu(this);
		// 设置滑动方向 左右都可以滑动出来
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		// 设置进入右方菜单出现方式
		slidingMenu.setSecondaryMenu(R.layout.main_slidingmenu_right);
		// 设置进入左方菜单出现方式
		slidingMenu.setMenu(R.layout.slidingmenu_left);
		// 设置滑动菜单视图的宽度
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 关联到activity中
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	}

	private void initUI() {
		menuIcon = (ImageView) findViewById(R.id.mainactivity_menuImage);
		userIcon = (ImageView) findViewById(R.id.mainactivity_userImage);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; R.id.realtabcontent is the container that
		// receives the selected fragment.
		mTabHost.setup(this, this.getSupportFragmentManager(),
				R.id.realtabcontent);
		// 为每个Fragment添加选项卡
		int count = fragments.length;
		for (int i = 0; i < count; i++) {
			// The tag is the index plus "0" and the indicator the index plus "1" (i = 2 gives "20"
			// and "21"); tabs are switched by index, not by tag.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(String.valueOf(i) + "0")
					.setIndicator(String.valueOf(i) + "1");
			mTabHost.addTab(tabSpec, fragments[i], null);
		}

		/**
		 * module of slidingMenu
		 */
		mianUserEmailText = (TextView) slidingMenu
				.findViewById(R.id.mian_user_email_textview);
		mianUserNmaeText = (TextView) slidingMenu
				.findViewById(R.id.mian_user_name_textview);
		userSignatureText = (TextView) slidingMenu
				.findViewById(R.id.mian_user_userjianjie_textview);
		mianUserAvatar = (ImageView) slidingMenu
				.findViewById(R.id.mian_user_user_AvatarImage);
		settingImage = (ImageView) slidingMenu
				.findViewById(R.id.mian_settingImage);
		sceneLayout = (LinearLayout) slidingMenu
				.findViewById(R.id.main_user_scene_linearLayout);
		myCommentLayout = (LinearLayout) slidingMenu
				.findViewById(R.id.main_user_comment_linearLayout);
		myCollectLayout = (LinearLayout) slidingMenu
				.findViewById(R.id.main_user_collect_linearLayout);
		slidingletNews = (LinearLayout) slidingMenu
				.findViewById(R.id.slidingmenu_left_news);
		slidingletExhibition = (LinearLayout) slidingMenu
				.findViewById(R.id.slidingmenu_left_exhibition);
		slidingletImage = (LinearLayout) slidingMenu
				.findViewById(R.id.slidingmenu_left_images);
		slidingletSearch = (LinearLayout) slidingMenu
				.findViewById(R.id.slidingmenu_left_search);
		titleText = (TextView) slidingMenu
				.findViewById(R.id.mainactivity_titleText);

		slidingmenuMap = (LinearLayout) slidingMenu
				.findViewById(R.id.slidingmenu_left_map);
		myscheduleLayout = (LinearLayout) slidingMenu
				.findViewById(R.id.main_user_schedule_linearLayout);
		myinviteLayout = (LinearLayout) slidingMenu
				.findViewById(R.id.main_user_invite_linearLayout);

	}

	public void setUiData() {
		initUser();
	}

	public void onUIClick() {
		menuIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingMenu.showMenu();
			}
		});
		userIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingMenu.showSecondaryMenu();
			}
		});

		mianUserAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login check for the header views uses userName alone, while the comment,
				// collect and scene entries below check userID.
				if (userName == null || userName.equals("")) {
					startActivity(logingIntent);
				} else {
					startActivity(userIntent);
				}
			}
		});
		mianUserEmailText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userName == null || userName.equals("")) {
					startActivity(logingIntent);
				} else {
					// Clears the shared avatar URL before opening the profile page; MyHandler
					// restores it from preferences the next time it runs.
					userAvatarImage = "";
					startActivity(userIntent);
				}
			}
		});
		mianUserNmaeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userName == null || userName.equals("")) {
					startActivity(logingIntent);
				} else {
					userAvatarImage = "";
					startActivity(userIntent);
				}

			}
		});

		myCommentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userID == null | userID.equals("")) {
					startActivity(logingIntent);
				} else {
					// Writes to the bundle field declared at the end of the class; each click
					// replaces it with a new Bundle.
					bundle = new Bundle();
					bundle.putString("id", userID);
					bundle.putString("name", userName);
					mycommentIntent.putExtras(bundle);
					startActivity(mycommentIntent);
				}

			}
		});
		myCollectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userID == null | userID.equals("")) {
					startActivity(logingIntent);
				} else {
					bundle = new Bundle();
					bundle.putString("id", userID);
					mycollectIntent.putExtras(bundle);
					startActivity(mycollectIntent);
				}
			}
		});
		sceneLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userID == null | userID.equals("")) {
					startActivity(logingIntent);
				} else {
					bundle = new Bundle();
					bundle.putString("id", userID);
					tomySceneIntent.putExtras(bundle);
					startActivity(tomySceneIntent);
				}

			}
		});
		settingImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(settingIntent);
			}
		});
		slidingletNews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selects the tab by index, sets the title, and toggle then closes the open left
				// menu.
				mTabHost.setCurrentTab(FRAGMENT_MIAN_ACTIVITY_NEWS);
				titleText.setText("新闻");
				slidingMenu.toggle();
			}
		});
		slidingletExhibition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTabHost.setCurrentTab(FRAGMENT_MIAN_ACTIVITY_EXHIBITION);
				titleText.setText("展览");
				slidingMenu.toggle();
			}
		});
		slidingletImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTabHost.setCurrentTab(FRAGMENT_MIAN_ACTIVITY_PICSHOW);
				titleText.setText( " 图赏");
				slidingMenu.toggle();
			}
		});
		slidingletSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Search opens a separate activity instead of a tab, passing a tag that tells
				// SearchActivity where it was opened from.
				bundle.putInt("serachtag", Constant.SEARCH_NEWS_ACTIVITY_TAG);
				serachIntent.putExtras(bundle);
				startActivity(serachIntent);
			}
		});

		slidingmenuMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Map and schedule show a toast for a logged-out user instead of opening the login
				// screen.
				if (userID != null && !userID.equals("")) {
					startActivity(mapIntent);
				} else {
					MyDialog.showToast(context, "请先登录");
				}

			}
		});
		myscheduleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userID != null && !userID.equals("")) {
					startActivity(myScheduleIntent);
				} else {
					MyDialog.showToast(context, "请先登录");
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The first press sets isExit and schedules a reset in 2000 ms; a second press inside that
		// window finishes. A press at 1.5 s exits, while one at 2.5 s shows the toast again.
		if (isExit) {
			finish();
		} else {
			isExit = true;
			MyDialog.showToast(this, "再按一次退出99艺术网");
			timeTask = new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			};
			// Each first press schedules a new task on the same shared timer.
			timer.schedule(timeTask, 2000);
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(context);
		// Preferences are read again on every resume so settings or login changes made in other
		// activities take effect here.
		nightorday = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		if (StaicData.channelBean != null) {
			channelBean = StaicData.channelBean;
			channels = StaicData.channelBean.getChannel();
		}
		nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
				"nightorday", "");
		if (nightOff.equals("off")) {
			mainbgLayout.setBackgroundResource(R.color.gary);
		} else {
			mainbgLayout.setBackgroundResource(R.color.black);
		}
		// User fields are reloaded before initUser so the header reflects a login or logout that
		// happened while this activity was paused.
		initUserData();
		initUser();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels only queued Volley requests tagged with "MainActivity", the simple class name;
		// requests with other tags continue.
		VolleyUtil.getInstance(this).getmRequestQueue()
				.cancelAll(MainActivity.class.getSimpleName());
		System.gc();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		VolleyUtil.getInstance(this).getmRequestQueue()
				.cancelAll(MainActivity.class.getSimpleName());
		// Stops the sharing SDK when the activity is destroyed.
		ShareSDK.stopSDK(this);
		System.gc();
	}

	/**
	 * Always returns null.
	 */
	public ActionMode getActionMode() {
		return null;
	}

	/**
	 * Logged out when either email or name is empty. The header then shows "立即登录", hides the
	 * name and clears the signature. When logged in, the avatar is loaded through MyHandler.
	 */
	public void initUser() {
		DebugLogUtil.d("xxm", "initUseruserAvatarImage" + userAvatarImage);
		// The header counts as logged out when either email or name is null or empty.
		if (useremail == null || useremail.equals("") || userName == null
				|| userName.equals("")) {

			mianUserEmailText.setText("立即登录");
			mianUserNmaeText.setText("");
			userSignatureText.setText("");
			mianUserNmaeText.setVisibility(View.GONE);
			// The listener uses icon1024_x both as the placeholder and as the error image.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					mianUserAvatar, R.drawable.icon1024_x,
					R.drawable.icon1024_x);
			VolleyUtil.getInstance(context).getmImageLoader()
					.get("", listener);

		} else {
			mianUserNmaeText.setVisibility(View.VISIBLE);
			mianUserEmailText.setText(useremail);
			mianUserNmaeText.setText(userName);
			userSignatureText.setText(userSignature);
			// Starts a new worker thread on each logged-in call; the thread only posts a message,
			// and the avatar is loaded in MyHandler.
			new Thread(myThread).start();
		}

	}

	public class MyThread implements Runnable {

		@Override
		public void run() {
			// The bundle is empty; the message carries no data and only moves the avatar work onto
			// the handler's thread.
			Bundle bundle = new Bundle();
			Message msg = new Message();
			msg.setData(bundle);
			myHandler.sendMessage(msg);
		}
	}

	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			// Reads the photo URL from preferences again rather than trusting the static field,
			// because the click handlers may have set that field to "".
			userAvatarImage = SharedPreferencesUtil.getString(context,
					"jiujiuyishu", "photo", "");
			DebugLogUtil.d("xxm", "userAvatarImage   我勒个去的" + userAvatarImage);
			if (userAvatarImage == null || userAvatarImage.equals("")) {
				// An empty URL sets the default icon as the view's background and starts no
				// network load.
				mianUserAvatar.setBackgroundResource(R.drawable.icon1024_x);
			} else {
				VolleyUtil.getInstance(context).release();
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						mianUserAvatar, R.drawable.icon1024_x,
						R.drawable.icon1024_x);
				VolleyUtil.getInstance(context).getmImageLoader()
						.get(userAvatarImage, listener);
			}

		}
	}

	/**
	 * Shared by the comment, collect and scene click listeners, each of which assigns a fresh
	 * Bundle before use.
	 */
	private Bundle bundle;
}
