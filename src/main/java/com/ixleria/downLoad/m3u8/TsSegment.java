/*
 * Plays two roles. Built from a URL, an instance is one entry in a download's segment list. Built
 * from download info, it saves or reloads the URLs of that whole list as JSON in
 * "<createTime>_tsUrl.txt" inside the download directory. saveTsUrls writes
 * {"tsUrls":[{"ts_url":...},...]}, and loadTsUrls reads that shape back into plain strings in list
 * order.
 */
package com.ixleria.downLoad.m3u8;

import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TsSegment {
	private IxleriaDownLoadInfo downLoadInfo;
	private File tsUrlFile;
	private String url = "";

	/**
	 * Only this constructor sets tsUrlFile; the URL constructor leaves it null, so saving and
	 * loading need an instance made here.
	 */
	public TsSegment(IxleriaDownLoadInfo downLoadInfo) {
		this.downLoadInfo = downLoadInfo;
		String tsUrlFileName = downLoadInfo.getCreateTime() + "_tsUrl.txt";
		tsUrlFile = new File(FileUtils.buildDownloadDir(downLoadInfo),tsUrlFileName);
	}

	public TsSegment(String url) {
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	/**
	 * Deletes any older file first so the result holds only the current list; returns false if
	 * creating, encoding or writing fails, which can leave an empty or partial file.
	 */
	public boolean saveTsUrls() {
		if (tsUrlFile.exists())
			tsUrlFile.delete();
		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		boolean ret = true;
		OutputStreamWriter out = null;
		try {
			tsUrlFile.createNewFile();
			jsonArray = new JSONArray();
			jsonObject = new JSONObject();
			JSONObject objIndex = null;
			for (TsSegment tss : downLoadInfo.getSegments()) {
				objIndex = new JSONObject();
				objIndex.put("ts_url", tss.getUrl());
				jsonArray.put(objIndex);
			}
			jsonObject.put("tsUrls", jsonArray);

			out = new OutputStreamWriter(new FileOutputStream(tsUrlFile.getAbsolutePath()), "UTF-8");
			out.write(jsonObject.toString());
		} catch (Exception ex) {
			ret = false;
			ex.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	/**
	 * Every read or parse failure is caught, so the caller gets the URLs collected before the
	 * failure, or an empty list when the file is missing.
	 */
	public List<String> loadTsUrls() {
		List<String> ret = new ArrayList<String>();
		FileInputStream tsUrlFIS = null;
		try {
			JSONArray jsonArray = null;
			JSONObject jsonObject = null;
			tsUrlFIS = new FileInputStream(tsUrlFile.getAbsolutePath());
			byte[] buffer = new byte[tsUrlFIS.available()];
			tsUrlFIS.read(buffer);

			// Decodes as UTF-8, the same encoding saveTsUrls writes with.
			String jsonString = EncodingUtils.getString(buffer, "UTF-8");
			jsonObject = new JSONObject(jsonString);
			jsonArray = jsonObject.getJSONArray("tsUrls");
			for (int ii = 0; ii < jsonArray.length(); ii++) {
				jsonObject = (JSONObject) jsonArray.opt(ii);
				ret.add(jsonObject.getString("ts_url"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tsUrlFIS != null) {
				try {
					tsUrlFIS.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}
}
