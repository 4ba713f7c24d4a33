/*
 * Runs a status-only POST off the main thread. onStart fires first, then the reply's status record
 * is read in the background. onEnd receives "1" or "0" for the parse, plus success and msg.
 */
package com.solvomex.rtnc.asyncTask;

import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.SuccessListener;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts a request whose answer is only a status record (register, forgot password, transaction)
 * and passes its success and msg on.
 */
public class LoadSuccess extends AsyncTask<String, String, String> {

    private final SuccessListener successListener;
    private final RequestBody requestBody;
    /**
     * These stay "0" and empty when the array has no records or the reply does not parse.
     */
    private String verifyStatus = "0", message = "";

    public LoadSuccess(SuccessListener successListener, RequestBody requestBody) {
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
            JSONArray jsonArray = new JSONObject(json).getJSONArray("ALL_IN_ONE");
            // Each record overwrites the previous one, so with several records the last one's
            // status is reported.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                verifyStatus = objJson.getString("success");
                message = objJson.getString("msg");
            }
            return "1";
        } catch (Exception e) {
            // Any exception, including a record that lacks success or msg, turns the result into
            // "0".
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
