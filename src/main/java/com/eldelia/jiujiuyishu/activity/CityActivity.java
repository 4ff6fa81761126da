/*
 * Shows a city list fetched from the server with a letter side bar, text filtering and the
 * device's current city, and stores the picked city in static fields. onCreate sets the title
 * theme from the saved "nightorday" value, sends the city request, builds the views in initUI and
 * starts the location client. onResponse turns the lettered reply into CityModel objects, sorts
 * them and creates the adapter. The side bar and the filter both work through that adapter, so
 * both wait for the first successful reply. Tapping a city saves its name and id and closes the
 * screen, and the nearby row opens MapActivity.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.adapter.CityAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.commonality.StaicData;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.CityBean;
import com.eldelia.jiujiuyishu.model.CityModel;
import com.eldelia.jiujiuyishu.util.CharacterParser;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.PinyinComparator;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.ClearEditText;
import com.eldelia.jiujiuyishu.view.SideBar;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CityActivity extends Activity implements
        com.android.volley.Response.ErrorListener,
        com.android.volley.Response.Listener<JSONObject> {
    private ClearEditText mClearEditText;
    CityBean cityBean;
    /** 显示数据列表的ListView */
    private ListView sortListView;
    /** 设置字母导航栏 */
    private SideBar sideBar;
    /** 字母栏悬浮对话框 */
    private TextView dialog;
    private CityAdapter adapter;
    /** 汉字转换成拼音的类 */
    private CharacterParser characterParser;
    /** 根据拼音来排列ListView里面的数据类 */
    private PinyinComparator pinyinComparator;
    private LocationClient mLocationClient = null;
    private Context context;
    private Intent mapIntent;
    /**
     * Every city from the last successful reply, in sorted order; filterData always filters from
     * this list rather than from what is on screen.
     */
    List<CityModel> cityotem;
    public List<Object> cityList;
    private JsonObjectRequest jsonObjectRequest;
    /**
     * Status code and message of the city reply, read in onResponse.
     */
    private int code;
    private String reason;
    private TextView cityNameShow;
    private TextView addTextShow;
    /**
     * Current city and position from the location listener; the city name is also shown in
     * cityNameShow.
     */
    private String cityName;
    private String nightOff;
    private LinearLayout tonearbyBtn;
    private double lontitude;
    private double latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_city);
        // The map SDK is initialized with the application context, so it is not tied to this
        // activity's lifetime.
        SDKInitializer.initialize(getApplicationContext());
        mapIntent = new Intent(this, MapActivity.class);
        nightOff = SharedPreferencesUtil.getString(context, "jiujiuyishu",
                "nightorday", "");
        TitleBar titlebar = (TitleBar) findViewById(R.id.activity_city_titlebar);
        titlebar.setTitleText(this, getString(R.string.title_cityactivity));
        titlebar.setConcealRightText(context);

        // Only the value "off" gives the orange back button; any other value, including the empty
        // default when nothing was saved, gives the black title bar and the other back icon.
        if (nightOff.equals("off")) {
            titlebar.setLeftImageview(context, R.drawable.titlebar_orange,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            finish();
                        }
                    });
        } else {
            titlebar.setTitleBackgroundBlack(context);
            titlebar.setLeftImageview(context, R.drawable.view_titlebar_btn_back,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            finish();
                        }
                    });
        }
        // Sending the request before initUI works because Volley delivers replies on the main
        // thread, which is busy with onCreate, so onResponse cannot run until sortListView and
        // sideBar exist.
        doJsonRequest();
        initUI();
        // The location client is created and started here and stopped in onDestroy; the options
        // ask for GPS, "bd09ll" coordinates and address data.
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(2);
        option.setProdName("locSDKDemo2");
        option.setAddrType("all");
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceivePoi(BDLocation location) {
            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                // A fix updates the header only when it has a non-empty city and an address at
                // least as long as the city name; this length check keeps substring from throwing.
                // For a 3-character city and a 10-character address, the last 7 characters are
                // shown.
                if (location != null) {
                    if (location.getCity() != null && !location.getCity().equals("")
                            && location.getAddrStr() != null
                            && location.getAddrStr().length() >= location.getCity().length()) {
                        cityName = location.getCity();
                        // Address without the leading city name
                        String add = location.getAddrStr().substring(
                                cityName.length());
                        lontitude = location.getLongitude();
                        latitude = location.getLatitude();
                        addTextShow.setText(add);
                        cityNameShow.setText(cityName);
                    }
                }
            }
        });
    }

    public void initUI() {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        addTextShow = (TextView) findViewById(R.id.activity_city_add_show);
        cityNameShow = (TextView) findViewById(R.id.activity_city_name_show);
        tonearbyBtn = (LinearLayout) findViewById(R.id.activity_city_tonearby);
        // Touching a letter jumps the list to the first row of that section, while -1 means no
        // city is listed under that letter and the list stays put. The side bar is made visible
        // only after the adapter exists.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        // The tapped row's name and id go into static fields of StaicData, so the choice remains
        // after this activity finishes. The position is read from the adapter, so it refers to the
        // filtered list when a filter is active.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Toast.makeText(getApplication(),
                        ((CityModel) adapter.getItem(position)).getName(),
                        Toast.LENGTH_SHORT).show();
                StaicData.ciytNmae = ((CityModel) adapter.getItem(position))
                        .getName();
                StaicData.ciytId = ((CityModel) adapter.getItem(position))
                        .getId();
                DebugLogUtil.d("xxm",
                        "id"
                                + ((CityModel) adapter.getItem(position))
                                .getId());
                finish();
            }
        });
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Filtering runs only after the adapter exists, that is, after a successful reply;
                // text typed before then does not filter until it changes again.
                if (adapter != null && !adapter.equals("")) {
                    filterData(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tonearbyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(mapIntent);
            }
        });
    }

    /**
     * A city matches when its name contains the filter text or when characterParser.getSelling of
     * the name starts with it, and both checks are case sensitive. An empty filter passes cityotem
     * itself to the adapter, so the full list comes back.
     */
    private void filterData(String filterStr) {
        List<CityModel> filterDateList = new ArrayList<CityModel>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = cityotem;
        } else {
            filterDateList.clear();
            for (CityModel sortModel : cityotem) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(
                                filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The sorted result replaces the adapter's rows, while cityotem keeps the full list for
        // the next filter.
        adapter.updateListView(filterDateList);
    }

    /**
     * Shows the progress dialog and queues a GET for the city list under Constant.TAG_CITY; the
     * dialog is closed in every branch of onResponse and in onErrorResponse.
     */
    private void doJsonRequest() {
        MyDialog.showProgressDialog(context);
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JiuJiuAPIClient.getCity(), null, this, this);
        jsonObjectRequest.setTag(Constant.TAG_CITY);
        VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONTokener jsonParser = new JSONTokener(response.toString());
            JSONObject person = (JSONObject) jsonParser.nextValue();
            // getInt and getString throw JSONException when "code" or "reason" is missing, so such
            // a reply ends in the catch block with the network error toast.
            code = person.getInt("code");
            reason = person.getString("reason");
            if (code == 200) {
                // The "area" array is read by position: element i must be an object holding an
                // array under the i-th letter, so element 0 is read under "A" and element 2 under
                // "C". Each city inside is tagged with that letter.
                String[] az = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
                        "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
                        "U", "V", "W", "X", "Y", "Z" };
                cityotem = new ArrayList<CityModel>();
                JSONArray data = person.getJSONArray("area");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = (JSONObject) data.get(i);
                    JSONArray ss = object.getJSONArray(az[i]);
                    for (int j = 0; j < ss.length(); j++) {
                        JSONObject objecta = (JSONObject) ss.get(j);
                        CityModel cityModel = new CityModel(
                                objecta.getString("name"), objecta
                                        .getString("en_name"), objecta
                                        .getString("id"), az[i]);
                        cityotem.add(cityModel);
                    }
                }
                // Sorting with the pinyin comparator orders the rows for the adapter's letter
                // sections, and the side bar stays hidden until this point, so letter jumps always
                // find an adapter.
                Collections.sort(cityotem, pinyinComparator);
                adapter = new CityAdapter(this, cityotem);
                sortListView.setAdapter(adapter);
                sideBar.setVisibility(View.VISIBLE);
                MyDialog.dismissProgressDialog();
            } else {
                MyDialog.dismissProgressDialog();
                MyDialog.showToast(context, reason);
            }
        } catch (JSONException e) {
            // Malformed or incomplete replies close the dialog and show the same message as a
            // network failure.
            MyDialog.dismissProgressDialog();
            MyDialog.showToast(context, context.getString(R.string.network_error));
        }
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {
        // Transport or HTTP failures close the dialog and show the network error; the list stays
        // empty and nothing here retries.
        MyDialog.dismissProgressDialog();
        MyDialog.showToast(context, context.getString(R.string.network_error));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location client only if it was started, and drops the reference so the
        // listener gets no further updates.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    @Override
    public void onResume() {
        // Analytics page timing starts here and ends in onPause.
        super.onResume();
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }
}
