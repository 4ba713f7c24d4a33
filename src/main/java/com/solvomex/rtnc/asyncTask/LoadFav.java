/*
 * Sends the favourite toggle in the background, then reports to the listener: onStart before the
 * request, and onEnd after it with "1" and the reply's status and message, or "0" with the
 * defaults when the reply can't be read.
 */
package com.solvomex.rtnc.asyncTask;

import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.SuccessListener;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Toggles a favourite ("favorite_post"). The reply's success is "1" when the item is now a
 * favourite and "0" when it was removed; it reaches the listener as verifyStatus.
 */
public class LoadFav extends AsyncTask<String, String, String> {

    private final SuccessListener successListener;
    private final RequestBody requestBody;
    /**
     * A failed parse leaves status "0", the same value a removed favourite gives, so only the
     * first argument of onEnd tells these two cases apart.
     */
    private String verifyStatus = "0", message = "";

    public LoadFav(SuccessListener successListener, RequestBody requestBody) {
        this.successListener = successListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        successListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
        try {
            // Only the first object of the root array is read; the message comes from
            // Setting.TAG_MSG, where GetRating reads the key "message".
            JSONObject objJson = new JSONObject(json).getJSONArray(Setting.TAG_ROOT).getJSONObject(0);
            verifyStatus = objJson.getString(Setting.TAG_SUCCESS);
            message = objJson.getString(Setting.TAG_MSG);
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        successListener.onEnd(s, verifyStatus, message);
        super.onPostExecute(s);
    }
}
