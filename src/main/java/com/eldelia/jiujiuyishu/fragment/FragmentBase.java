/*
 * Base fragment that keeps a Context taken in onCreate, logs each lifecycle step with the
 * subclass's name, and has each subclass write its own state into the saved bundle. showToast
 * reuses one Toast so repeated messages replace the shown text rather than queueing new toasts.
 */
package com.eldelia.jiujiuyishu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.eldelia.jiujiuyishu.util.DebugLogUtil;

public abstract class FragmentBase extends Fragment
{
	private Context mContext;
	
	public Toast currToast;
	
    public Context getContext(){
        // Falls back to the activity while no context has been stored, for example before onCreate
        // runs.
        return mContext == null ? getActivity() : mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }
    
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContext(getActivity());
    }
	
    /**  
     * 保存数据 
     * 
     * @param outState
     */
    public void onSaveInstanceState(Bundle outState)
    {
    	super.onSaveInstanceState(outState);
    	
    	// 如果数据要在Destroy后，依然可用，则把状态数据保存
    	restoreSaveInstanceState(outState);
    }
    
    /**  
     * 保存Instance变量 
     * 
     * @param outState
     */
    public abstract void restoreSaveInstanceState(Bundle outState);
	
    public void onPause()
    {
    	super.onPause();
    	DebugLogUtil.d(FragmentBase.class.getSimpleName(), "FragmentBase onPause " + this.getClass().getSimpleName());
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	DebugLogUtil.d(FragmentBase.class.getSimpleName(), "FragmentBase onResume " + this.getClass().getSimpleName());
    }
    
    public void onStart()
    {
    	super.onStart();
    	DebugLogUtil.d(FragmentBase.class.getSimpleName(), "FragmentBase onStart " + this.getClass().getSimpleName());
    }
    
    public void onStop()
    {
    	super.onStop();
    	DebugLogUtil.d(FragmentBase.class.getSimpleName(), "FragmentBase onStop " + this.getClass().getSimpleName());
    }
    
    /**
     * Empty hook; nothing here calls it, so whatever forwards back presses decides whether
     * subclasses see them.
     */
    public void onBackPressed()
    {
    	
    }
    
    public void showToast(Context context, int resId)
    {
    	if(context != null)
    	{
    		try
    		{
    			// Only the first call's context is used to create the Toast; later calls change
    			// its text and show it again.
    			if(currToast == null)
    			{
    				currToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
    			}
    			else
    			{
    				currToast.setText(resId);
    			}
    			
    			currToast.show();
    		}
    		catch(Exception e)
    		{
    			// Failures such as an unknown resource id are printed and swallowed, so a missing
    			// message never crashes the caller.
    			e.printStackTrace();
    		}
    	}
    }
}
