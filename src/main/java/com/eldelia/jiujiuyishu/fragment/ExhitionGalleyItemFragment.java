/*
 * Shows one exhibition image's details as a list header above its comments, and lets the user
 * praise, reply to or delete a comment. Each onResume fetches the item by the id passed through
 * newInstance. Every request goes through the shared Volley queue with a listener from
 * replyListener, so onResponse can switch on replyTag to parse the item, redraw after a praise, or
 * reload after a delete. itemBean holds the latest parsed item and backs the adapter, the header
 * and every click handler, so clicks assume a first load has already succeeded. A failed request
 * only closes the dialog and shows a network error toast.
 */
package com.eldelia.jiujiuyishu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.activity.CommentActivity;
import com.eldelia.jiujiuyishu.activity.LandingActivity;
import com.eldelia.jiujiuyishu.activity.ListItemClickHelp;
import com.eldelia.jiujiuyishu.adapter.CommentListAdapter;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.model.ExhitionGalleyItemBean;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.ExitionGalleyItemListHeaderView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 展览馆图片详情及评论列表
 *
 */
public class ExhitionGalleyItemFragment extends FragmentBase implements Response.ErrorListener,Response.Listener<JSONObject>,ListItemClickHelp{

	private View parentView;
	private Context context;
	private String id;
	private JsonObjectRequest jsonObjectRequest;
	// The tag of the request whose reply is being handled, set by that request's own listener.
	private int replyTag;
	private ListView itemListview;
	private ExhitionGalleyItemBean itemBean;
	/**
	 * Query parameters for the content request; recreated on each resume with only the id, and
	 * reused by the reload after a delete.
	 */
	private LinkedHashMap<String,String>Contentintentmap = null;
	private CommentListAdapter GalleyItemcommentAdapter;
	private ExitionGalleyItemListHeaderView headerView;
	
	private Intent commentIntent,lodingIntent;
	private String userID,userNmae,reason;
	private Bundle bundle;
	public static boolean zanClick= false;//点赞状态改变
	
	private int code;
	public String types="exhibit_scene";
	/**
	 * Guards against adding the header more than once, since initData runs again on every reload
	 * and ListView would otherwise stack another header.
	 */
	public boolean isAddHeaderView = false;
	
	public static ExhitionGalleyItemFragment newInstance(String id){
		ExhitionGalleyItemFragment GalleyItemFragment = new ExhitionGalleyItemFragment();
		 Bundle bundle = new Bundle();
		 // The id is stored in the arguments bundle under "imageid" so that onCreate can read it
		 // back.
		 bundle.putString("imageid", id);
		 GalleyItemFragment.setArguments(bundle);
		 return GalleyItemFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity().getApplicationContext();
		id = getArguments().getString("imageid");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_exhition_list, container,false);
		commentIntent= new Intent(context,CommentActivity.class);
		lodingIntent= new Intent(context,LandingActivity.class);
		itemListview= (ListView) parentView.findViewById(R.id.imageItemListview);
		return parentView;
	}
	private void initData() {	
		
		userNmae=SharedPreferencesUtil.getString(context,"jiujiuyishu", "name","");
		userID=SharedPreferencesUtil.getString(context, "jiujiuyishu","id","");
		// A null adapter means no comments have been shown yet, so the header is added and either
		// the real adapter or a placeholder is installed; later loads take the else branch and
		// rebuild the adapter from the new itemBean.
		if(GalleyItemcommentAdapter==null){
			addHeaderView();
			if(itemBean.getComments().size()>0){
					GalleyItemcommentAdapter = new CommentListAdapter(context, itemBean.getComments(), "",id,userID,userNmae,ExhitionGalleyItemFragment.this);
					itemListview.setAdapter(GalleyItemcommentAdapter);

			}else{
				// With no comments, a one-row adapter holding the single blank string from getData
				// is set, so the list still has an adapter beneath the header.
				itemListview.setAdapter(new ArrayAdapter<String>(context,
						android.R.layout.simple_expandable_list_item_1,
						getData()));
			}

			}else{
			GalleyItemcommentAdapter = new CommentListAdapter(context, itemBean.getComments(), "",id,userID,userNmae,ExhitionGalleyItemFragment.this);
			GalleyItemcommentAdapter.notifyDataSetChanged();
			itemListview.setAdapter(GalleyItemcommentAdapter);	
		}
		
	}

	public void addHeaderView(){
		if(!isAddHeaderView){
			// If building or adding the header throws, the flag stays false and the next initData
			// tries again.
			try {
				headerView = new ExitionGalleyItemListHeaderView(getActivity(), itemBean);
				itemListview.addHeaderView(headerView);
				isAddHeaderView = true;
			} catch (Exception e) {
			
			}
		}
	}
	
	public void getContent(LinkedHashMap<String,String>map,int tag){		
		MyDialog.showProgressDialog(context);
		// The URL is built from the Contentintentmap field, so callers set its id first; the reply
		// comes back tagged TAG_CONTENT.
		jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JiuJiuAPIClient.getExhibitionImageItem(Contentintentmap), null,replyListener(Constant.TAG_CONTENT), this);	
		jsonObjectRequest.setTag(Constant.TAG_CONTENT);		
		VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectRequest);
	}
	private List<String> getData() {
		List<String> data = new ArrayList<String>();
		data.add(" ");
		return data;
	}

	///////override 方法
	@Override
	public void restoreSaveInstanceState(Bundle outState) {
		
	}

	// Each request's own listener: it hands the reply to onResponse under the tag it was sent with.
	private Response.Listener<JSONObject> replyListener(final int tag) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// replyTag is written just before the shared onResponse reads it; Volley delivers
				// replies one at a time on the main thread, so no other reply can change it in
				// between.
				replyTag = tag;
				ExhitionGalleyItemFragment.this.onResponse(response);
			}
		};
	}

	@Override
	public void onResponse(JSONObject response) {
		// Every reply closes the request's progress dialog; a reload after a delete opens its own.
		MyDialog.dismissProgressDialog();
		// The tag is that of the request that produced this response, even when a newer request
		// replaced jsonObjectRequest first.
		int tag =replyTag;
		Gson gson = new Gson();
		switch (tag) {
		case Constant.TAG_CONTENT:
			Type type = new TypeToken<ExhitionGalleyItemBean>(){}.getType();
			itemBean = gson.fromJson(response.toString(), type);
			if(itemBean!=null){
				initData();
			}
			break;
		case Constant.TAG_COMMENT:
			Type commenttype = new TypeToken<ExhitionGalleyItemBean>(){}.getType();
			itemBean = gson.fromJson(response.toString(), commenttype);
			if(itemBean!=null){
				initData();
			}
			break;
		// The praise flag was already flipped locally in onClick; this branch only rebuilds the
		// adapter from itemBean so the row shows the new state, and the reply body is not read.
		case Constant.TAG_PRAISEL:
			GalleyItemcommentAdapter = new CommentListAdapter(context, itemBean.getComments(), "",id,userID,userNmae,ExhitionGalleyItemFragment.this);
			GalleyItemcommentAdapter.notifyDataSetChanged();
			itemListview.setAdapter(GalleyItemcommentAdapter);	
			break;
		case Constant.TAG_COMMENT_DEL://删除评论
			try {	
				JSONTokener jsonParser = new JSONTokener(response.toString());	
				// 此时还未读取任何josn文本，直接读取就是josn对象  
				 JSONObject person = (JSONObject) jsonParser.nextValue();
				 // A code of 200 means the delete succeeded, and any other code leaves the list as
				 // it is; a missing code or reason throws JSONException, which is only printed.
				 code = person.getInt("code");	
				 reason = person.getString("reason");
				 if (code==200) {
					 Contentintentmap.put("id", id);
					 // The reload fetches the comment list without the deleted comment; the
					 // adapter reset below still holds the old data until that reply arrives and
					 // initData rebuilds it.
					 getContent(Contentintentmap, Constant.TAG_CONTENT);	
					 GalleyItemcommentAdapter.notifyDataSetChanged();
						itemListview.setAdapter(GalleyItemcommentAdapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Closes the dialog opened by whichever request failed.
		MyDialog.dismissProgressDialog();
		MyDialog.showToast(context, context.getString(R.string.network_error));
			
	}

	@Override
	public void onResume() {
		// A fresh map on each resume, so the item is fetched again whenever the fragment comes
		// back to the foreground, for example after returning from CommentActivity.
		Contentintentmap=new LinkedHashMap<String, String>();
		 Contentintentmap.put("id", id);
		 getContent(Contentintentmap,Constant.TAG_CONTENT);
		super.onResume();
	}

	@Override
	public void onClick(View item, View widget, int position, int which) {
		switch (which) {
		case R.id.commentlist_zan: // 点赞
			// position indexes itemBean's comment list directly. getIszhan 0 means not yet
			// praised: a comment at 0 sends action "add" and becomes 1, one at 1 sends "del" and
			// becomes 0. The flag flips right after the request is queued, before the server
			// answers.
			if( itemBean.getComments().get(position).getIszhan()==0){
				setInetentmap("praised", "add",itemBean.getComments().get(position).getId(),"comment");
			getPraisedContent(Constant.TAG_PRAISEL);	
			itemBean.getComments().get(position).setIszhan(1);	
			}else{
				setInetentmap("praised", "del",itemBean.getComments().get(position).getId(),"comment");
				getPraisedContent(Constant.TAG_PRAISEL);	
				itemBean.getComments().get(position).setIszhan(0);	
			}			
			break;
		case R.id.commentMenu_comment: // 回复评论
			// Both the id and the name read from preferences in initData must be non-empty to
			// reply; otherwise LandingActivity opens with isRegister false.
			if(userID!=null&&!userID.equals("")&&userNmae!=null&&!userNmae.equals("")){
				bundle = new Bundle();
			bundle.putString("userid", userID);
			bundle.putString("username", userNmae);
			bundle.putString("type", types);
			bundle.putString("id", id);
			// topid carries the id of the comment being replied to, while type carries the fixed
			// types value.
			bundle.putString("topid", itemBean.getComments().get(position).getId());
			bundle.putString("content", "");
			commentIntent.putExtras(bundle);
			startActivity(commentIntent);
			}else{
				bundle = new Bundle();
				bundle.putBoolean("isRegister", false);
				lodingIntent.putExtras(bundle);
				startActivity(lodingIntent);					
			}						
			break;
		case R.id.commentMenu_del: // 删除评论
			// The server's answer is handled under TAG_COMMENT_DEL in onResponse.
			getDel(itemBean.getComments().get(position).getId());
			DebugLogUtil.d("xxm", "点击删除");
			break;
		default:
			break;
		}
		
	
	}
	public static String delid;
	/**
	 * Static, so these maps are shared by every instance of this fragment; PraisedMap and DelMap
	 * are rebuilt before each request that uses them.
	 */
	public static LinkedHashMap<String,String>PraisedMap,DelMap,CommentMessageMap;
	/**
	 * Must run before getPraisedContent, which builds its URL from PraisedMap.
	 */
	public void setInetentmap(String name,String action,String id,String type){
		PraisedMap=new LinkedHashMap<String, String>();
		PraisedMap.put("name", name);
		PraisedMap.put("action", action);
		PraisedMap.put("id", id);
		PraisedMap.put("type", type);
	}
	/*发送点赞请求*/
	public void getPraisedContent(int tag){		
			MyDialog.showProgressDialog(context);
			jsonObjectRequest = new JsonObjectRequest(
					Request.Method.GET, JiuJiuAPIClient.Praised(PraisedMap), null,replyListener(tag), this);	
			jsonObjectRequest.setTag(tag);		
			VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectRequest);
		}
	/**
	 * The parameter is the comment's id and shadows the image id field.
	 */
	public void getDel(String id){
		DelMap=new LinkedHashMap<String, String>();
		DelMap.put("id", id);
		MyDialog.showProgressDialog(context);
		jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JiuJiuAPIClient.getDelComeentItem(DelMap), null,replyListener(Constant.TAG_COMMENT_DEL), this);	
		jsonObjectRequest.setTag(Constant.TAG_COMMENT_DEL);		
		VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectRequest);
	}
}
