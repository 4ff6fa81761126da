/*
 * Shows one image, whose id, type and URL arrive as intent extras, in a zoomable view loaded
 * through Volley, and wires the footer bar's praise, comment, share, collect and download buttons.
 * Praise and collect fill a query map that getContent sends as a Volley GET. Each request's own
 * listener stores its tag in replyTag and then calls onResponse, which uses that tag to decide
 * which state to update. Comment and collect first check the stored user id and name; if either is
 * empty they open the landing screen instead. Download runs an AsyncTask that fetches the bytes
 * with a progress dialog, decodes them and writes a PNG named after the item id.
 */
package com.eldelia.jiujiuyishu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.eldelia.jiujiuyishu.R;
import com.eldelia.jiujiuyishu.commonality.Constant;
import com.eldelia.jiujiuyishu.jiujiuAPI.JiuJiuAPIClient;
import com.eldelia.jiujiuyishu.util.DebugLogUtil;
import com.eldelia.jiujiuyishu.util.MyDialog;
import com.eldelia.jiujiuyishu.util.SharedPreferencesUtil;
import com.eldelia.jiujiuyishu.util.Util;
import com.eldelia.jiujiuyishu.util.VolleyUtil;
import com.eldelia.jiujiuyishu.view.ShareFootBar;
import com.eldelia.jiujiuyishu.view.TitleBar;
import com.eldelia.jiujiuyishu.view.TouchImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as the error listener for every request built here, and as the success handler that
 * getContent's per-request listeners forward to.
 */
public class ImageViewActivity extends Activity implements Response.ErrorListener,Response.Listener<JSONObject> {
	private Context context;
	private ShareFootBar sharebar;
	
	/**
	 * Set true on the first praise tap, before any reply arrives, and never reset in this class,
	 * so every later tap only shows a toast.
	 */
	private boolean zanClick=false;
	/**
	 * Whether the item counts as collected. It starts false and changes only on a code-200 collect
	 * reply, and it chooses whether the next collect tap sends add or del.
	 */
	private boolean isshoucang = false;
	/**
	 * Written by the download task's background thread and read by onPreExecute of the next
	 * download.
	 */
	private Bitmap bitmap;
	private ProgressDialog progressDialog;
	
	private Bundle bundle;
	private Intent commentIntent;
	private Intent lodingIntent;
	private LinkedHashMap<String, String> PraisedMap,Collectmap;
	private String id,type;
	private JsonObjectRequest jsonObjectRequest;
	private int replyTag;//正在处理的回复所属请求的标记
	private int code;
	private String reason;
	private String userName;
	private String uid;
	private TouchImageView iamge;
	
	private String imgurl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view);
		context=this;
		ShareSDK.initSDK(context);
		// Both values default to empty strings; the comment and collect handlers treat an empty id
		// or name as logged out.
		uid=SharedPreferencesUtil.getString(context, "jiujiuyishu", "id", "");
		userName=SharedPreferencesUtil.getString(context, "jiujiuyishu", "name", "");
		lodingIntent=new Intent(this,LandingActivity.class);
		commentIntent=new Intent(this,CommentActivity.class);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("图片下载");
		progressDialog.setMessage("正在下载图片。。。");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		TitleBar titlebar=(TitleBar) findViewById(R.id.activity_imageview_titlebar);
		titlebar.setTitleText(this,"" );
		titlebar.setConcealRightText(context);
		titlebar.setLeftImageview(context, R.drawable.titlebar_orange, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		sharebar=(ShareFootBar) findViewById(R.id.activity_imageview_sharebar);
		sharebar.setBackground(2);
		
		iamge=(TouchImageView) findViewById(R.id.activity_imageview_image);
		
		// The extras must carry id, type and imgurl. A null extras bundle would throw on the next
		// line.
		bundle = this.getIntent().getExtras();
		id = bundle.getString("id");
		type = bundle.getString("type");
		imgurl = bundle.getString("imgurl");
		// The same drawable is shown while loading and on a load error; the decoded image replaces
		// it once it arrives.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(iamge,
	            R.drawable.aaaa, R.drawable.aaaa);
		VolleyUtil.getInstance(context).getmImageLoader().get(
	            imgurl, listener);
		uiClick();
	}
	
	/**
	 * 点击监听
	 */
	public void uiClick() {
		sharebar.setPraisedImageView(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!zanClick){
					zanClick=true;
					setPraisemap("praised", "add", id, type);
					getContent(PraisedMap, Constant.TAG_PRAISEL);
				}else {
					MyDialog.showToast(context, "已经赞过了");
				}
			}
		});
		sharebar.setCommentImageView(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in check: both stored values must be non-null and non-empty.
				if(uid!=null&&!uid.equals("")&&userName!=null&&!userName.equals("")){
					bundle=new Bundle();
					bundle.putString("userid", uid);
					bundle.putString("username", userName);
					bundle.putString("type", type);
					bundle.putString("id", id);
					bundle.putString("topid", "0");
					commentIntent.putExtras(bundle);
					startActivity(commentIntent);
				}else {
					toLoding();
				}
			}
		});
		sharebar.setShareImageView(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.showShareImage(context, false, null, imgurl, "99艺术网", false, null, null, null);
			}
		});
		sharebar.setCollectImageView(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(uid!=null&&!uid.equals("")&&userName!=null&&!userName.equals("")){
					// Sends add when not yet collected and del when collected. The flag changes
					// only when the reply reaches onResponse, so repeated taps before then send
					// the same action.
					if(!isshoucang){
						setCollectmap("collect", "add",id, type,uid);
						getContent(Collectmap, Constant.TAG_COLLECT);
					}else {
						setCollectmap("collect", "del",id, type,uid);
						getContent(Collectmap, Constant.TAG_COLLECT);
					}
				}else {
					toLoding();
				}
			}
		});
		sharebar.setDownloadImageView(context, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Without external storage no download task is started.
				if(Util.isSdCardAvailable()){
					new MyAsyncTask().execute(imgurl);
				}else {
					MyDialog.showToast(context, "没有SD卡");
				}
			}
		});
	}
	
	/**
	 * 网络请求赞传递的数据
	 */
	public void setPraisemap(String name,String action,String id,String type){
		// A fresh insertion-ordered map on each call, so iteration yields name, action, id, type
		// in that order.
		PraisedMap=new LinkedHashMap<String, String>();
		PraisedMap.put("name", name);
		PraisedMap.put("action", action);
		PraisedMap.put("id", id);
		PraisedMap.put("type", type);
	}
	/**
	 * 网络请求收藏传递的数据
	 */
	public void setCollectmap(String name,String action,String id,String type,String uid){
		Collectmap=new LinkedHashMap<String, String>();
		Collectmap.put("name", name);
		Collectmap.put("action", action);
		Collectmap.put("id", id);
		Collectmap.put("type", type);
		Collectmap.put("uid", uid);
	}
	
	/**
	 * The tag parameter is the response tag: 2 marks a praise request, 3 a collect request, and
	 * onResponse switches on it.
	 */
	public void getContent(LinkedHashMap<String, String> map,final int tag){
		// The anonymous listener captures tag, so each reply is paired with its own request's tag;
		// failures go to this activity's onErrorResponse.
		jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, JiuJiuAPIClient.getContent(map), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				replyTag=tag;
				ImageViewActivity.this.onResponse(response);
			}
		}, this);
		// Setting the tag on the request as well lets the queue cancel requests by tag.
		jsonObjectRequest.setTag(tag);
		VolleyUtil.getInstance(this).getmRequestQueue().add(jsonObjectRequest);
	}
	public void toLoding(){
		bundle=new Bundle();
		bundle.putBoolean("isRegister", false);
		lodingIntent.putExtras(bundle);
		startActivity(lodingIntent);
	}
	
	@Override
	public void onResponse(JSONObject response) {
		// The tag is the one of the request being answered, set by its own listener, so a praise
		// reply arriving after a later collect request is still handled as tag 2.
		int tag = replyTag;
		switch (tag) {
		case Constant.TAG_PRAISEL:
			try {
				// The response is serialised and parsed again before code and reason are read. A
				// missing key raises JSONException, which is only printed, so no toast appears.
				JSONTokener jsonParser = new JSONTokener(response.toString());
				JSONObject person = (JSONObject) jsonParser.nextValue();
				code = person.getInt("code");
				reason = person.getString("reason");
               MyDialog.dismissProgressDialog();
				if (code == 200) {
					MyDialog.showToast(context, "已赞");
					sharebar.setPraisedSelect(true);
				} else {
					MyDialog.showToast(context, reason);
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			break;
		case Constant.TAG_COLLECT:
			try {
				JSONTokener jsonParser = new JSONTokener(response.toString());
				JSONObject person = (JSONObject) jsonParser.nextValue();
				code = person.getInt("code");
				reason = person.getString("reason");
                MyDialog.dismissProgressDialog();
				if (code==200) {
					// On success the local state is toggled: a successful add marks the item
					// collected, a successful del unmarks it.
					if(!isshoucang){
						MyDialog.showToast(context, "收藏成功");
						isshoucang=true;
						sharebar.setCollectSelect(true);
					}else {
						MyDialog.showToast(context, "取消收藏");
						isshoucang=false;
						sharebar.setCollectSelect(false);
					}
				} else {
					MyDialog.showToast(context, reason);
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError reason) {
		// Every failed praise or collect request ends here with a generic network error toast. The
		// state flags are left as they were, so zanClick stays true after a failed praise.
		MyDialog.dismissProgressDialog();
		MyDialog.showToast(context,context.getString(R.string.network_error));
	}
	
	//保存图片到SD卡  
    public void saveImageToSDCard(String filePath,Bitmap bitmap) {  
        // Any file already at the path is deleted first and then replaced.
        File file=new File(filePath);  
        if(file.exists()){  
            file.delete();  
        }  
        try {  
            FileOutputStream out=new FileOutputStream(file);  
            // PNG is lossless, so Bitmap.compress ignores the quality value. Only an exception
            // leads to the failure toast; a false result from compress still reaches the success
            // toast.
            if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))  
            {  
                out.flush();  
                out.close();  
            }  
            Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show(); 
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
            Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
        } catch (IOException e) {  
            e.printStackTrace();  
            Toast.makeText(this, "保存失败！", Toast.LENGTH_LONG).show();
        }  
    }  
	
    private class MyAsyncTask extends AsyncTask<String, Integer, Bitmap>{  

		@Override
		protected Bitmap doInBackground(String... params) {
			 ByteArrayOutputStream bos = new ByteArrayOutputStream();   
             try {  
                 // params[0] is the image URL passed to execute.
                 URL url = new URL(params[0]);   
                 HttpURLConnection con = (HttpURLConnection) url.openConnection();    
                  
                 con.setDoInput(true);   
                 con.connect();   
                  
                     //读取服务器返回的图片数据  
                     InputStream is = con.getInputStream();  
                     //获取内容长度  
                     int maxSize = con.getContentLength();   
                     //缓冲大小  
                     int bufferSize = 1024;  
                     // Running byte total. Each read returns at most 1024 bytes; if the reads fill
                     // the buffer, a 3000-byte image gives 1024, 1024 and 952, publishing 1024,
                     // 2048 and 3000 against a max of 3000. getContentLength gives -1 when the
                     // server sends no length, and that value then becomes the dialog's max.
                     int nowSize = 0;  
                      
                     byte[] buffer = new byte[bufferSize];  
                     int len = 0;  
                     while ((len = is.read(buffer)) !=-1) {  
                         bos.write(buffer, 0, len);  
                         bos.flush();  
                          
                         nowSize += len;  
                          
                         //发布进度  
                         publishProgress(maxSize, nowSize);                                  
                     }  
                     is.close();  
                     con.disconnect();                     
                          
                     byte[] imageBytes = bos.toByteArray(); 
                     
                     // decodeByteArray returns null when the bytes are not a decodable image, and
                     // onPostExecute then shows the same toast as for a network failure.
                     bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);  
             } catch (MalformedURLException e) {  
                 e.printStackTrace();  
                 return null;
             } catch (IOException e) {  
                  
                 e.printStackTrace();  
                 return null;
             }  
               
             // A failed download returns null, never the bitmap left from an earlier one.
             return bitmap;  
		}  
		
		@Override  
       protected void onPreExecute() {  
           if (bitmap != null) {  
               progressDialog.setProgress(0);  
           }  
           // Runs on the UI thread before doInBackground starts, so the dialog is already showing
           // when the first progress update arrives.
           progressDialog.show();  
       } 
		
		@Override  
       protected void onPostExecute(Bitmap result) {  
           progressDialog.dismiss();  
           if (result != null) {  
        	   // The file name is the item id plus .png under Constant.STORAGE_DIRECTORY, so
        	   // downloading the same item again overwrites the earlier file.
        	   saveImageToSDCard(Constant.STORAGE_DIRECTORY+id+".png",result);
           } else { 
        	   MyDialog.showToast(ImageViewActivity.this, "请检查网络是否连接");
           }  
       }  
		
		@Override  
       protected void onProgressUpdate(Integer... values) {  
           // values arrive in the order given to publishProgress: first the content length, then
           // the bytes read so far.
           progressDialog.setMax(values[0]);  
           progressDialog.setProgress(values[1]);  
       } 
    }
	
    @Override
    protected void onDestroy() {
    	// Only asks the runtime for a garbage collection, which it may ignore.
    	System.gc();
    	DebugLogUtil.d("xxm",  "onDestroy");
    	super.onDestroy();
    }
    
    @Override
       public void onResume() {
           super.onResume();
           // The analytics agent's session is started here and ended in onPause, so the two calls
           // stay paired across the activity's visible lifetime.
           MobclickAgent.onResume(this);
       }
    @Override
       public void onPause() {
           super.onPause();
           MobclickAgent.onPause(this);
       }
}
