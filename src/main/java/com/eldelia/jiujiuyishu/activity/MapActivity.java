/*
 * Shows exhibitions near the device, either as markers on a Baidu map or as a list, filtered by a
 * distance and a sort order. onCreate starts a location client, and the first fix reaches logMsg,
 * which stops the client and calls setInetentmap. setInetentmap builds the query map and passes it
 * to getContent, which sends a GET request; the JSON reply comes back in onResponse, which fills
 * the list adapter and places the markers through initMapData. The distance and sort popups and
 * the refresh icon run the same path again, using the shared fields log, lat, range, order, uid
 * and Nearbytag.
 */
package com.eldelia.jiujiuyishu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.Exhibition_MapAdapter;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.NearbyBean;
import com.eldelia.jiujiuyishu.model.NearbyItemModel;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own Volley listener, so every request from getContent ends in onResponse or
 * onErrorResponse below.
 */
@SuppressLint("NewApi") 
public class MapActivity extends Activity implements Response.ErrorListener,Response.Listener<JSONObject> {
	private LinearLayout backButton;
	
	private LinearLayout distanceLayout;
	private LinearLayout sortLayout;
	private LinearLayout mapSwitch; //切换地图和列表
	private TextView mapSwitchText; //切换地图和列表的文字
	private ImageView mapSwitchicon;//切换地图和列表的图标
	private ImageView mapSwitchrefresh;//刷新
	private TextView distanceTextview;//距离
	private TextView sortTextview;//排序
	private ImageView distanceImage;
	private ImageView sortImageView;
	
	MapView mMapView = null;//地图控件
	BaiduMap mBaiduMap; //百度地图组件
	
	private LocationClient mLocationClient = null;//定位
	/**
	 * Registered with the location client in onCreate, which asks for a fix every 1000 ms until
	 * logMsg stops the client.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	
	//定位相关的
	public String log;
	/**
	 * log and lat hold the latest fix as text from String.valueOf and stay null until the first
	 * fix, so a refresh or popup pick made before then puts null lon and lat into the query map.
	 */
	public String lat;
	private InfoWindow mInfoWindow;
	
	private Context context;
	private LinkedHashMap<String, String> getCommentMap = null;
	/**
	 * Entries are metres except the last, and both the popup click handler and NumbersAdapter
	 * treat the last position as the whole-city choice, so that entry must stay at the end.
	 */
	String[] distance = {"500","1000","2000","5000","全城"};//距离
	/**
	 * The order code sent to the server is the index plus one, so this order fixes the codes:
	 * "仅显示未开幕" at index 4 sends "5".
	 */
	String[] sort = {"默认排序","按距离","按评论","仅显示已开幕","仅显示未开幕"};//排序
	private List<String> distances;
	private List<String> sorts;
	private NumbersAdapter distanceadapter;
	private NumbersAdapter sortadapter;
	private PopupWindow popupWindow;
	
	/**
	 * True while the list is shown and the map is hidden; the switch handler flips it.
	 */
	private boolean list_off = false;//列表开关
	
	private ListView datelistView;//展览列表
	/**
	 * Both lists are set to the same getArticles result in onResponse: NearbyItem drives the
	 * markers and NearbyItem_map feeds the list adapter.
	 */
	private List<NearbyItemModel> NearbyItem;
	private List<NearbyItemModel> NearbyItem_map;//展览地图模式下的内容
	private NearbyBean nearbyBean;
	
	private Exhibition_MapAdapter NearbyItemAdapter;//展览列表adapter
	
	private String range;//距离
	private String order;//排序
	/**
	 * A new map is built on each setInetentmap call.
	 */
	private LinkedHashMap<String, String> Contentintentmap = null;
	private String uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK must be initialised before setContentView, because the layout inflates the
		// MapView that initUI looks up.
		SDKInitializer.initialize(getApplicationContext()); //在使用 SDK 各组件之前初始化 context 信息，传入 ApplicationContext
		setContentView(R.layout.activity_map);
		context = MapActivity.this;
		initUI();//初始化控件
		// Must run after initUI, because it writes default labels into the text views found there.
		initUIdata();//初始值
		uid = SharedPreferencesUtil.getString(context, "jiujiuyishu", "id", "");
		
		// 初始化地图
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		//定位初始化
		mLocationClient = new LocationClient(this);
		//注册监听函数
		mLocationClient.registerLocationListener(myListener);
		//注册定位参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The 1000 ms scan span asks for repeated fixes, but only the first is used, because
		// logMsg stops the client once it receives a coordinate.
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		
		// Started only after the listener and options are set, so the first fix already uses
		// bd09ll coordinates and reaches myListener.
		mLocationClient.start();
	}

	// 初始化UI
	private void initUI() {
		distanceTextview = (TextView) findViewById(R.id.mapactivity_distanceTextview); //距离
		sortTextview = (TextView) findViewById(R.id.mapactivity_sortTextview);			//排序
		distanceImage = (ImageView)findViewById(R.id.mapactivity_distanceImageView);
		sortImageView = (ImageView) findViewById(R.id.mapactivity_sortImageView);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		backButton = (LinearLayout) findViewById(R.id.mapactivity_back);
		
		distanceLayout = (LinearLayout)findViewById(R.id.mapactivity_distanceLayout);
		sortLayout = (LinearLayout)findViewById(R.id.mapactivity_sortLayout);
		datelistView = (ListView) findViewById(R.id.mapactivity_listview); //地图列表的ListView
		
		
		mapSwitch = (LinearLayout) findViewById(R.id.mapactivity_switchLayout);//切换
		mapSwitchicon = (ImageView)findViewById(R.id.map_switch_iconview);//图标
		mapSwitchText = (TextView)findViewById(R.id.map_switch_title);//文字
		mapSwitchrefresh = (ImageView)findViewById(R.id.map_switch_refresh);//刷新
		
		//设置监听器
		distanceImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSelectDistanceDialog();
			}
		});
		distanceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSelectDistanceDialog();
			}
		});
		sortImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSelectSortDialog();
			}
		});
		sortLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSelectSortDialog();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MapActivity.this.finish();// 退出当前活动
				System.gc();
			}
		});
		mapSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap shows one of the map view and the list view and hides the other, then
				// sets the icon and label to name the view that the next tap will bring up.
				if(list_off == true){//是列表状态的时候 显示地图
					mMapView.setVisibility(View.VISIBLE);
					datelistView.setVisibility(View.GONE);
					list_off = false;
					mapSwitchicon.setBackgroundResource(R.drawable.map_switch_liebiaoicon);
					mapSwitchText.setText("列表");
				}else {
					mMapView.setVisibility(View.GONE);
					datelistView.setVisibility(View.VISIBLE);
					list_off = true;
					mapSwitchicon.setBackgroundResource(R.drawable.map_switch_mapicon);
					mapSwitchText.setText("地图");
				}
			}
		});
		mapSwitchrefresh.setOnClickListener(new View.OnClickListener() {//刷新
			
			@Override
			public void onClick(View arg0) {
				// Sends the request again with the last coordinates and the current distance and
				// sort choices.
				setInetentmap(log, lat, range, order, uid,Nearbytag);
			}
		});
	}
	// 初始化数据
	private void initUIdata() {
		getDistances();//距离
		getSorts();//排序
		
		//设置默认值
		sortTextview.setText(sorts.get(0).toString());//默认排序
		// The label adds the "米" suffix for display only; range keeps the bare number.
		distanceTextview.setText(distances.get(1).toString()+"米");//1000米
		
		// The default range is the bare number "1000", and a pick in the distance popup keeps that
		// form. The default order is "1", the 1-based position of "默认排序", as a pick sends it.
		range = distances.get(1).toString();//默认1000米
		order = "1";//默认排序
	}
	//页面地图生命周期
	@Override
	protected void onPause() {
		// The MapView must be told about each lifecycle step, and analytics session timing is
		// paired the same way in onResume.
		mMapView.onPause();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		//停止定位
		mLocationClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// mMapView is set to null after it is destroyed, so the location listener drops any fix
		// that arrives later.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	
	//选择距离Dialog
	private int Nearbytag = 0;//是否全城：0 按距离，1 全城
	private void showSelectDistanceDialog() {
		// 1. 准备ListView
		ListView lv = new ListView(this);
		lv.setBackgroundResource(R.drawable.biankuang);
		lv.setVerticalScrollBarEnabled(false);
		lv.setDividerHeight(0);
		lv.setDivider(null);
		
		//3.listview绑定监听事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 3 are numbers and get the metre suffix with tag 0, so position 2
				// shows "2000米"; position 4 shows "全城" and sets tag 1.
				if(position < distances.size() - 1){//中间的值
					distanceTextview.setText(distances.get(position).toString()+"米");
					Nearbytag =0;
				}else {
					distanceTextview.setText(distances.get(position).toString());//全城
					Nearbytag =1;
				}
				// range is the picked entry without the label's suffix. Picking 2000 gives "2000"
				// and picking the last entry gives "全城", which whole-city mode does not send.
				range = distances.get(position).toString();
				setInetentmap(log, lat, range, order, uid,Nearbytag);//刷新地图
				popupWindow.dismiss();//dimiss
			}
		});
		
		// 2.绑定ListView的数据
		distanceadapter = new NumbersAdapter(distances,0);
		lv.setAdapter(distanceadapter);
		// The popup is as wide as the label and 300 px tall. Each open creates a new window in the
		// shared popupWindow field, which the item click then dismisses.
		popupWindow = new PopupWindow(lv, distanceTextview.getWidth(), 300);
		popupWindow.setOutsideTouchable(true);
		// A background drawable lets the outside-touchable setting close the popup when the user
		// touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(distanceTextview, 2, 5);// 在某个View的正下方
	}
	
	//选择排序
	private void showSelectSortDialog() {
		// 1. 准备ListView
		ListView lv = new ListView(this);
		lv.setBackgroundResource(R.drawable.biankuang);
		lv.setVerticalScrollBarEnabled(false);
		lv.setDividerHeight(0);
		lv.setDivider(null);
		//listview绑定监听事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sortTextview.setText(sorts.get(position).toString());
				// Order is sent as the 1-based position, so "按距离" at index 1 sends "2". Before any
				// pick, order holds "1", the position of sorts[0].
				order = String.valueOf(position+1);
				setInetentmap(log, lat, range, order, uid,Nearbytag);
				popupWindow.dismiss();
			}
		});
		
		// 2.绑定ListView的数据
		sortadapter = new NumbersAdapter(sorts,1);
		lv.setAdapter(sortadapter);
		popupWindow = new PopupWindow(lv, sortTextview.getWidth(), 300);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(sortTextview, 2, 5);// 在某个View的正下方
	}
	
	//距离
	private List<String> getDistances() {
		// Rebuilds the list from the array on each call; initUIdata is the caller.
		distances = new ArrayList<String>();
		for (int i = 0; i < distance.length; i++) {
			distances.add(distance[i].toString());
		}
		return distances;
	}
	//排序
	private List<String> getSorts(){
		sorts = new ArrayList<String>();
		for (int i = 0; i < sort.length; i++) {
			sorts.add(sort[i].toString());
		}
		return sorts;
	}
	//获取附近主要的内容（地图位置，距离，排序，下载）
	public void setInetentmap(String lon,String lat,String range,String order,String uid,int tag){
		Contentintentmap = new LinkedHashMap<String, String>();
		Contentintentmap.put("lon", lon);
		Contentintentmap.put("lat", lat);
		if(tag == 0){//不是全城
			Contentintentmap.put("range", range);//距离
			Contentintentmap.put("order", order);//排序号
		}else {
			Contentintentmap.put("order", order);
		}
		Contentintentmap.put("uid", uid);
		mBaiduMap.clear();
		getContent(Contentintentmap,Nearbytag);//获取网络(距离，经纬度，下载内容)
	}
	
	public void getContent(LinkedHashMap<String, String> map,int tag) {
		// The progress dialog is closed in onErrorResponse, or in onResponse when a bean is
		// parsed.
		MyDialog.showProgressDialog(context);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, 
				JiuJiuAPIClient.getNearbyContent(map,Nearbytag), null,
				MapActivity.this,MapActivity.this);
		// Volley can cancel queued requests by tag, so this request shares the MainActivity tag.
		jsonObjectRequest.setTag(MainActivity.class.getSimpleName());
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}
	//获取数据成功后
	public void onResponse(JSONObject response) {
		Gson gson = new Gson();
		Type gosntype = new TypeToken<NearbyBean>(){}.getType();//获取bean类型
		// Gson maps the whole reply onto NearbyBean; getArticles then supplies the items for both
		// views.
		nearbyBean = gson.fromJson(response.toString(), gosntype);//获取bean对象
		if(nearbyBean != null && !nearbyBean.equals("")){
			NearbyItem = nearbyBean.getArticles();
			NearbyItem_map = nearbyBean.getArticles();//地图模式的内容
			NearbyItemAdapter = new Exhibition_MapAdapter(this,NearbyItem_map,0);//展览列表adapter
			datelistView.setAdapter(NearbyItemAdapter);
			
			MyDialog.dismissProgressDialog();
			initMapData(NearbyItem);
			// The builder starts from the current status, so only the zoom changes to 16 and the
			// map stays centred where the location fix moved it.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
					new MapStatus.Builder(mBaiduMap.getMapStatus())
							.zoom(16)
							.build()));
		}else {
			MyDialog.showToast(context, "没有查询到符合条件的展览");
		}
		
	  }
	//获取网络失败
	public void onErrorResponse(VolleyError arg0) {
		MyDialog.dismissProgressDialog();
		MyDialog.showToast(context,context.getString(R.string.network_error));
	}
	//展览地图模式下的数据
	private void  initMapData(List<NearbyItemModel> NearbyItems){
		// Iterates the NearbyItem field, which onResponse passes in as the same list. Lat and lon
		// arrive as strings, and a value Double.valueOf cannot parse throws NumberFormatException.
		for (int i = 0; i < NearbyItem.size(); i++) {
			double lata = Double.valueOf(NearbyItem.get(i).getLat());
			double loga = Double.valueOf(NearbyItem.get(i).getLon());
			DebugLogUtil.d("xxm", "lata"+lata+"loga"+loga);
			LatLng point = new LatLng(lata, loga);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
			
			// The title stores the exhibition name on the marker; the click listener reads it back
			// to label the bubble.
			OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(5).title(NearbyItem.get(i).getTitle());
			mBaiduMap.addOverlay(option);
		}
		// Setting the listener again on each load replaces the one set by the earlier load.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {// marker的点击事件
			@Override
			public boolean onMarkerClick(Marker marker) {
				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.popup);
				button.setTextColor(Color.rgb(0, 0, 0));
				button.setTextSize(15);
				
				LatLng ll = marker.getPosition();
				// The marker position is converted to screen pixels, moved up 50 px and converted
				// back, so a marker at screen (300, 800) gets its bubble anchored at (300, 750),
				// above the icon.
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				p.y -= 50;
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);// 根据布局文件的xy坐标，获取地理位置
				
				// A null click listener makes the bubble ignore taps.
				InfoWindow.OnInfoWindowClickListener listener = null;
				button.setText(marker.getTitle());//获取展览的名字
				mInfoWindow = new InfoWindow(button, llInfo, listener);// 创建text的window
				mBaiduMap.showInfoWindow(mInfoWindow);// 显示一个infoWindow(泡泡)
				// Returning true marks the tap as handled by this listener.
				return true;// 已处理点击事件
			}
		});
		
	}
	/**
	 *  内部类实现百度定位SDK接口
	 *
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Called for each fix from the location client: it updates the location layer, centres the
		 * map on the fix and passes the coordinates to logMsg.
		 */
		public void onReceiveLocation(BDLocation location) {
			// map  view 销毁后不在处理新接收的位置
			if (location == null || mMapView== null)
				return;
			// The heading is fixed at 100 degrees, so the location arrow does not follow the
			// device's direction.
			MyLocationData locData = new MyLocationData.Builder()
			.accuracy(location.getRadius())//得到精度的半径
			.direction(100) // 此处设置开发者获取到的方向信息，顺时针0-360
			.latitude(location.getLatitude())
			.longitude(location.getLongitude()).build();
			
			mBaiduMap.setMyLocationData(locData);//设置定位数据
			
			LatLng ll = new LatLng(location.getLatitude(),location.getLongitude()); // 地理坐标基本数据结构
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);// 移动到某个地理位置
			mBaiduMap.animateMapStatus(u);
			// Longitude is passed first, matching logMsg's parameter order, where logs becomes the
			// lon value.
			logMsg(location.getLongitude(),location.getLatitude() );//打印经纬度
		}

		public void onReceivePoi(BDLocation arg0) {
			// Only shows a toast; it changes no state and sends no request.
			MyDialog.showToast(context, "获取当前位置失败");
		}
		/**
		 * String.valueOf of a double is never null or empty, so the check passes for every fix.
		 * The first fix stops the client and sends the first request with the default range 1000
		 * and order "1".
		 */
		public void logMsg(double logs,double lats) {
			log = String.valueOf(logs);
			lat = String.valueOf(lats);
			DebugLogUtil.d("xxm", "坐标"+"log"+log+"lat"+lat);
			if(log != null && !log.equals("") && lat != null && ! lat.equals("")){
				mLocationClient.stop();
				setInetentmap(log, lat, range, order, uid,Nearbytag);//第一次全局的内容
			}
		}
	}
	
	/**
	 * Caches the row's TextView in the row's tag so reused rows skip findViewById.
	 */
	public class NumberViewHolder {
		public TextView tvNumber;
	}

	/**
	 * Feeds both popups: tag 0 shows distances with the metre suffix, and any other tag shows the
	 * strings unchanged.
	 */
	class NumbersAdapter extends BaseAdapter {
		private List<String> data;
		private int tag;

		@SuppressLint("NewApi")
		public NumbersAdapter(List<String> data,int tag) {
			this.data = data;
			this.tag = tag;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NumberViewHolder mHolder;
			// A null convertView means a new row, which is inflated and given a holder; otherwise
			// the holder stored on the recycled row is reused.
			if (convertView == null) {
				mHolder = new NumberViewHolder();
				convertView = LayoutInflater.from(MapActivity.this).inflate(R.layout.item_spinner_numbers, null);
				mHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
				convertView.setTag(mHolder);
				
			} else {
				mHolder = (NumberViewHolder) convertView.getTag();
			}
			if(tag == 0){
				// Every row except the last gets "米", so "500" shows as "500米" and the final "全城"
				// stays bare.
				if(position < data.size() - 1){//判断距离（是不是全城）
					mHolder.tvNumber.setText(data.get(position).toString()+"米");
				}else {
					mHolder.tvNumber.setText(data.get(position).toString());
				}
			}else {
				mHolder.tvNumber.setText(data.get(position).toString());
			}
			return convertView;
		}
	}
}
