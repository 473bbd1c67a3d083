/*
 * Declares the "wel" module, which depends on "ads" and "base". Before init it registers the
 * launch-record database plugin with the main database. On init it syncs stored records with the
 * "q_sort" config array. Each entry there names a page and a show limit.
 */
package com.zenletia.internal.sdk.wel;

import android.content.Context;
import android.text.TextUtils;

import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.internal.sdk.base.SdkLib;
import com.zenletia.internal.sdk.wel.bean.LaunchRecord;
import com.zenletia.sdk.base.database.MainDatabase;
import com.zenletia.sdk.base.util.JsonBean;

public class WelSdkLib extends SdkLib{

	public WelSdkLib() {
		super("1.0.1.dev7");
		dependsOn("ads");
		dependsOn("base");
	}
	@Override
	public String getName() {
		return "wel";
	}
	@Override
	public void onPreInit(Context context) {
		MainDatabase.getInstance().registerPlugin(WelDatabasePlugin.getInstance());
	}
	@Override
	public void onSdkInit(Context context) {
		super.onSdkInit(context);
		// Each "q_sort" entry is read for a "page" string and a "num" count; a missing count
		// becomes 0.
		JsonBean qConfig = SdkData.getInstance().getConfig().key("q_sort");
		int qSize = qConfig.size();
		for(int i = 0; i < qSize; ++i) {
			JsonBean item = qConfig.index(i);
			String page = item.key("page").strValue();
			// Entries without a page are skipped, so no record ever has an empty id.
			if(TextUtils.isEmpty(page)) continue;
			LaunchRecord record = WelDatabasePlugin.getInstance().getLaunchRecord(page);
			if(record == null) {
				record = new LaunchRecord();
				record.id = page;
				record.maxShowCount = item.key("num").intValue(0);
				WelDatabasePlugin.getInstance().addLaunchRecord(record);
			}else {
				int maxShowCount = item.key("num").intValue(0);
				// The database is written only on change. For example, a config num of 3 against a
				// stored 5 updates the row to 3 and leaves its showCount as it was.
				if(maxShowCount != record.maxShowCount) {
					record.maxShowCount = maxShowCount;
					WelDatabasePlugin.getInstance().updateLaunchRecordMaxShowCount(page, maxShowCount);
				}
			}
		}
	}
}
