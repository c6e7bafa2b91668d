package com.miriria.android.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miriria.android.widget.WidgetIntent;

/**
 * An ActivityGroup that starts child activities with a WidgetIntent, read back there by
 * AbstractActivity.getParamObj.
 */
public abstract class AbstractActivityGroup extends ActivityGroup {

	//启动子Activity，参数放在"paramkey"包中，返回其窗口视图
	public View startActivity(Class<? extends Activity> activity, String tag, WidgetIntent param) {
		// The WidgetIntent goes inside a Bundle under "paramkey", and that Bundle is stored as an
		// extra under the same key. A reader must unwrap both levels.
		Bundle bundle = new Bundle();
		bundle.putSerializable("paramkey", param);
		Intent intent = new Intent(this, activity).putExtra("paramkey", bundle);
		return getLocalActivityManager().startActivity(tag, intent).getDecorView();
	}
}
