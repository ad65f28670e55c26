package com.ixleria.downLoad.db;

import android.content.Context;

import com.ixleria.downLoad.IxleriaDownLoadProductType;

/** Describe
 *   "数据库工厂"
 */
public class DownLoadStoreFactory {
	/**
	 * The product type is ignored; all types share one knowledge store instance.
	 */
	public static BaseDownLoadStore getStore(IxleriaDownLoadProductType productType, Context context){
		// every product type uses the knowledge store
		return KnowledgeDownLoadStore.getInstance(context);
	}
}
