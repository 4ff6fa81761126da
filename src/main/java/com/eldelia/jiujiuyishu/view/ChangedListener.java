/*
 * Callback interface that reports a boolean changed state together with the view involved.
 */
package com.eldelia.jiujiuyishu.view;

import android.view.View;

public interface ChangedListener {
    public void OnChanged(boolean IsChanget, View view);
}
