/*
 * Builds the signed playback URL for a video. buildParams fills a map with fixed player values,
 * the app id, the stored session id, the video id and the time. It then signs them with the
 * configured key and adds the result as authenticate. buildPlayUrl turns that map into name-value
 * pairs, and appendQuery joins them onto ApiConfig.videoM3u8Url as a UTF-8 URL-encoded query.
 */
package com.ixleria.koocet.utils;

import android.content.Context;

import com.ixleria.koocet.account.ApiConfig;
import com.ixleria.koocet.component.AppBootstrap;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.NetworkManager;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class VideoUrlBuilder {

    //视频播放地址

    public static String buildPlayUrl(String videoId, long time, Context context) {
        // HashMap iteration order is unspecified, so the order of query parameters can differ from
        // one map to the next.
        Map<String, String> map = VideoUrlBuilder.buildParams(videoId,time,context);
        Iterator it = map.entrySet().iterator();
        List<NameValuePair> list = new ArrayList<>();
        while(it.hasNext()){
            Map.Entry entry = (Map.Entry) it.next();
            list.add(new BasicNameValuePair(entry.getKey().toString(),entry.getValue().toString()));
        }
        String path = appendQuery(ApiConfig.videoM3u8Url,list);
        LogFacade.log("SharkJoinPlayUrl","path : "+path);
        return path;
    }

    public static String appendQuery(String url, List<NameValuePair> list){
        // Always inserts a question mark, so url must not already carry a query string.
        String queryString = URLEncodedUtils.format(list,"UTF-8");
        StringBuilder sb = new StringBuilder(url);
        sb.append("?").append(queryString);
        return sb.toString();
    }

    private static HashMap<String, String> buildParams(String videoId, long time, Context context){
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("app_id", ApiConfig.getInstance().getAppId());
        hashMap.put("consumerType","1004001");
        hashMap.put("time",time+"");
        hashMap.put("online","true");
        hashMap.put("sid", App.getInstance().getSettings().getSid());
        hashMap.put("videoId",videoId);
        hashMap.put("videoType","3");
        hashMap.put("playerVersion","2.5");
        hashMap.put("hlsOptionsKey","playerVersion,videoType");
        hashMap.put("version",AppBootstrap.getVersion()+"");
        hashMap.put("platform","android");
        hashMap.put("bizKeys","app_id,sid,videoId");
        ArrayList<NameValuePair> map = NetworkManager.getInstance(App.getInstance()).getParams(hashMap);
        // The signature is computed before authenticate is added, so the signing input never
        // includes authenticate itself. sid comes from settings and is empty when none is stored.
        String sign = NetworkManager.generateSign(context, map, ApiConfig.getInstance().getSignKey());
        hashMap.put("authenticate",sign);
        return hashMap;
    }
}
