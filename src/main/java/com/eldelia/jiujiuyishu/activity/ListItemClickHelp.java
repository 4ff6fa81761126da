package com.eldelia.jiujiuyishu.activity;

import android.view.View;

/**
 * 在Adapter中处理ListView中的item中的控件的点击事件，需要把ListView中的每一个单元的点击事件暴露出来，
 * 在每个需要的Adapter中设置
 */
public interface ListItemClickHelp {
	/**
	 * ListView的单元的中的控件的点击事件回调
	 * 
	 * @param v
	 *            被点击的对象
	 * @param target
	 *            目标控件
	 * @param position
	 *            数据对象的位置
	 * @param state
	 *            状态
	 */
	public void onClick(View v, View target, int position, int state);
}
