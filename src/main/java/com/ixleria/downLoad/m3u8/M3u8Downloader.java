/*
 * Fetches an M3U8 playlist for a download and rewrites it so its key and segment URIs point at
 * local file names. It also records the segment list and playlist metadata on the shared
 * IxleriaDownLoadInfo. download() is the entry point: it picks the cache directory, reads the body
 * into contentBuffer and rejects HTML, blank or non-playlist bodies. It then calls rewriteM3u8,
 * which writes a "_temp" file and renames it to its final name. After that the segment URLs are
 * saved through TsSegment and the counts are pushed to the store, with every result returned as an
 * M3u8Response code and message.
 */
package com.ixleria.downLoad.m3u8;

import android.content.Context;

import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.db.DownLoadStoreFactory;
import com.ixleria.downLoad.utils.FileUtils;
import com.ixleria.downLoad.utils.HttpClientProvider;
import com.ixleria.downLoad.utils.M3u8Response;
import com.ixleria.downLoad.utils.NetworkUtils2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class M3u8Downloader {
	private Context context;
	private IxleriaDownLoadInfo downLoadInfo;
	private InputStreamReader inputReader;
	private OkHttpClient httpClient;
	private Request request;
	private Response httpResponse;
	/**
	 * Holds every line of the fetched playlist, each followed by "\n", so the segment pattern in
	 * rewriteM3u8 can rely on a newline after the last URL too.
	 */
	private StringBuffer contentBuffer;
	private File cacheDir;
	private File m3u8File;
	/**
	 * Set by rewriteM3u8 when writing or closing the playlist file throws, then appended to the
	 * failure message in download().
	 */
	private String errorMessage="";
	
	public M3u8Downloader(Context context, IxleriaDownLoadInfo downLoadInfo) {
		this.context = context;
		this.downLoadInfo = downLoadInfo;
		this.httpClient = HttpClientProvider.getHttpClient();
		this.contentBuffer = new StringBuffer();
	}

	/**
	 * Returns false when no quoted URI= attribute exists, when the key-id tag is not a number, or
	 * when writing fails. On success it has added the key URI to downLoadInfo's segments first,
	 * then each segment URL in playlist order.
	 */
	private boolean rewriteM3u8(String m3u8Content) {

		OutputStreamWriter outputStreamWriter = null;
		BufferedWriter bw = null;
		FileOutputStream fileOutputStream = null;

		// The capture stops at the URI's closing quote, and only the first URI= line is used as
		// the key URI.
		Pattern patternKey = Pattern.compile("\\bURI=\"([^\"]*)\"");
		Matcher matcherKey = patternKey.matcher(m3u8Content);
		if (matcherKey.find() && matcherKey.group(1) != null) {
			String key = matcherKey.group(1).contains("http://http://") ? matcherKey.group(1).replace("http://http://", "http://") : matcherKey.group(1);

			// Point the key URI at the locally stored key file
			m3u8Content = m3u8Content.replace(matcherKey.group(1), NetworkUtils2.getM3u8KeyName(downLoadInfo));


			// Stays 0 when the playlist has no #EXT-X-XDF-KE tag; a value that is present but not
			// a number, such as "abc", makes Long.valueOf throw and the rewrite fail.
			long m3u8KeyId = 0L;
			Pattern patternVersion = Pattern.compile("#EXT-X-XDF-KE:(.*)");
			Matcher matcherVersion = patternVersion.matcher(m3u8Content);
			if (matcherVersion.find()) {
				try{
					m3u8KeyId = Long.valueOf(matcherVersion.group(1));
				}catch(Exception e){
					return false;
				}
			}
			downLoadInfo.setResumePosition(m3u8KeyId);
			
			String m3u8Version = "";
			Pattern patternM3u8Version = Pattern.compile("#EXT-X-XDF-VERSION:(.*)");
			Matcher matcherM3u8Version = patternM3u8Version.matcher(m3u8Content);
			if (matcherM3u8Version.find()) {
				m3u8Version = matcherM3u8Version.group(1);
			}
			downLoadInfo.setRemark(m3u8Version);
			
			TsSegment segment = null;
			segment = new TsSegment(key);
			downLoadInfo.getSegments().add(segment);
			// Matches each #EXTINF line and captures the whole line after it as the segment URL.
			Pattern patternTsUrl = Pattern.compile("#EXTINF.*\n(.*)\n");
			Matcher matcherTsLocation = patternTsUrl.matcher(m3u8Content);
			// Collect each segment URL and replace it with its local file name
			while (matcherTsLocation.find()) {
				segment = new TsSegment(matcherTsLocation.group(1));
				downLoadInfo.getSegments().add(segment);
				String tsUrl = matcherTsLocation.group(1);
				String localUrl = NetworkUtils2.getFileNameFromUrl(tsUrl);
				// The matcher keeps scanning the text it was created on, so reassigning
				// m3u8Content does not disturb matching; replace swaps every occurrence of this
				// URL, not just this one.
				m3u8Content = m3u8Content.replace(tsUrl, localUrl);
			}

			try {
				// m3u8File is the "_temp" file chosen by download(), so a failed write leaves
				// nothing under the final name.
				fileOutputStream = new FileOutputStream(m3u8File);
				outputStreamWriter = new OutputStreamWriter(fileOutputStream);
				bw = new BufferedWriter(outputStreamWriter);
				bw.write(m3u8Content);
			} catch (Exception e) {
				errorMessage = e.toString();
				return false;
			} finally {
				try {
					if (bw != null)
						bw.close();
					if (outputStreamWriter != null)
						outputStreamWriter.close();
					if (fileOutputStream != null)
						fileOutputStream.close();
				} catch (Exception ee) {
					ee.printStackTrace();
					errorMessage = ee.toString();
					return false;
				}
			}

		} else {
			return false;
		}

		// Cuts the name at its last underscore, so "123.m3u8_temp" becomes "123.m3u8", the name
		// download() checks to skip fetching on a later call.
		File sfNew = new File(cacheDir, m3u8File.getName().substring(0, m3u8File.getName().lastIndexOf("_")));
		m3u8File.renameTo(sfNew);
		return true;
	}

	/**
	 * An existing final playlist file short-circuits the method, returning code 0 with an empty
	 * message and leaving segments and the store untouched.
	 */
	public M3u8Response download() {
		M3u8Response m3u8Response = new M3u8Response(0, "");
		
		String m3u8path = downLoadInfo.getCreateTime() + ".m3u8";
		cacheDir = new File(FileUtils.buildDownloadDir(downLoadInfo));
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		m3u8File = new File(cacheDir, m3u8path);
		if (m3u8File != null && m3u8File.exists()) {
		} else {
			String m3u8pathTemp = m3u8path + "_temp";
			m3u8File = new File(cacheDir, m3u8pathTemp);
			try {
				// getFileName() is used as the playlist URL; a null or empty value returns code
				// -100000 before any request is made.
				if (downLoadInfo.getFileName() == null || "".equals(downLoadInfo.getFileName())) {
					m3u8Response = new M3u8Response(-100000, "m3u8解析失败--下载url为空"+contentBuffer.toString());
					return m3u8Response;
				} else {
					request = new Request.Builder().url(downLoadInfo.getFileName()).build();

					httpResponse = httpClient.newCall(request).execute();
					inputReader = new InputStreamReader(httpResponse.body().byteStream());
					BufferedReader breader = new BufferedReader(inputReader);
					String tempString = null;
					while ((tempString = breader.readLine()) != null) {
						contentBuffer.append(tempString + "\n");
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Removes the "_temp" file if one exists, then reports the IO error with code
				// -100001.
				deleteM3u8File();

				m3u8Response = new M3u8Response(-100001, "m3u8下载失败,IO异常错误:" + e.toString());
				return m3u8Response;
			} finally {
				if (request != null)
					request = null;

				if (httpResponse != null)
					httpResponse.close();
				if (inputReader != null) {
					try {
						inputReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			if (contentBuffer.toString() != null&&NetworkUtils2.isHtmlContent(contentBuffer.toString())){
				deleteM3u8File();
				return new M3u8Response(-100000, "m3u8解析失败--非法HTML内容" + contentBuffer.toString());
			}
			// Bodies that are blank or lack #EXTM3U are tried as JSON; an object with both "code"
			// and "message" is passed through as the response. Blank or non-JSON text ends in the
			// JSONException branch instead.
			if (contentBuffer.toString() == null ||contentBuffer.toString().trim().equals("")||!contentBuffer.toString().trim().contains("#EXTM3U")) {
				try {
					JSONObject jobj = new JSONObject(contentBuffer.toString().trim());
					if(jobj.has("code") && jobj.has("message")){
						return new M3u8Response(jobj.getInt("code"), jobj.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return new M3u8Response(-100000, "m3u8解析失败--" + e.toString());
				}
				return new M3u8Response(-100000, "m3u8解析失败--m3u8文件内容为空1" + contentBuffer.toString());
			} else {
				if (contentBuffer.toString().trim().equals(""))
					return new M3u8Response(-100000, "m3u8解析失败--m3u8文件内容为空");

				if (!rewriteM3u8(contentBuffer.toString())) {
					return new M3u8Response(-100000, "m3u8解析失败--解析切片失败"+errorMessage);
				} else {

					// The stored total counts the key entry too, and each store update runs right
					// after the downLoadInfo field it reads is set (segment count before
					// updateAllTsNums, the URL's time before updateExpiresTime).
					if (downLoadInfo.getSegments() != null && downLoadInfo.getSegments().size() > 0) {
						TsSegment tsSegment = new TsSegment(downLoadInfo);
						tsSegment.saveTsUrls();

						downLoadInfo.setElapsedTime(downLoadInfo.getSegments().size());

						DownLoadStoreFactory.getStore(downLoadInfo.getProductType(), context).updateAllTsNums(downLoadInfo);
						downLoadInfo.setRetryCount(NetworkUtils2.getTimeFromUrl(downLoadInfo.getFileName()));
						DownLoadStoreFactory.getStore(downLoadInfo.getProductType(), context).updateExpiresTime(downLoadInfo);
						DownLoadStoreFactory.getStore(downLoadInfo.getProductType(), context).fillTsCounts(downLoadInfo);

					} else {
						return new M3u8Response(-100000, "m3u8解析失败--切片数量为0" + contentBuffer.toString());
					}
				}
			}
		}

		return m3u8Response;
	}

	/**
	 * Removes only the file m3u8File currently names, which is the "_temp" file once download()
	 * has gone on to fetch.
	 */
	public void deleteM3u8File() {
		if (m3u8File != null && m3u8File.exists())
			m3u8File.delete();
	}
}
