/*
 * Sends a profile image to the server in one blocking call and returns the reply parsed as JSON.
 * It waits on the calling thread until the whole response has arrived.
 */
package com.ixleria.koocet.account;

import com.ixleria.koocet.component.app.App;

import net.ixleria.lib.net.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the user's avatar image: a signed multipart POST to /sns/upload_headimage, answered by
 * a JSON object whose "code" is 0 on success.
 */
public class ImageUploader {

    /**
     * Each entry of the map that NetworkManager.getRequestMap builds from the sid becomes a form
     * field, and then the file part is added under the file's own name. A failed connection
     * surfaces as IOException, and a reply that is not JSON surfaces as JSONException.
     */
    public JSONObject uploadImage(File image, String sid) throws IOException, JSONException {
        NetworkManager networkManager = App.getInstance().getNetworkManager();
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : networkManager.getRequestMap(params).entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        // The part is always labelled image/jpeg, whatever the file's real format.
        body.addFormDataPart("file", image.getName(), RequestBody.create(MediaType.parse("image/jpeg"), image));
        Request request = new Request.Builder()
                .url(ApiConfig.getInstance().getBaseUrl() + "sns/upload_headimage")
                .post(body.build())
                .build();
        // Try-with-resources closes the response and releases its connection even when parsing
        // throws. The body is read whole into a string before it is parsed.
        try (Response response = networkManager.getOkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
