/*
 * Runs one login POST off the main thread and reports the result back on it. onPreExecute calls
 * onStart, then doInBackground posts the prepared body and copies the status record into fields.
 * onPostExecute hands those fields to onEnd, with "1" when the reply parsed and "0" when any
 * exception was thrown.
 */
package com.solvomex.rtnc.asyncTask;

import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.LoginListener;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts a login request. The status record carries success and msg, and after a successful login
 * also the user's id and name.
 */
public class LoadLogin extends AsyncTask<String, String, String> {

    private final LoginListener loginListener;
    private final RequestBody requestBody;
    /**
     * These defaults reach onEnd unchanged when the array is empty or parsing fails before they
     * are set; values set before a failure are kept.
     */
    private String verifyStatus = "0", message = "", id = "", name = "";

    public LoadLogin(LoginListener loginListener, RequestBody requestBody) {
        this.loginListener = loginListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        loginListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
        try {
            JSONObject mainJson = new JSONObject(json);
            JSONArray jsonArray = mainJson.getJSONArray("ALL_IN_ONE");
            // Every record overwrites the fields, so the last one in the array wins.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                verifyStatus = objJson.getString("success");
                message = objJson.getString("msg");
                // A record with user_id but no name throws at the next getString and turns the
                // result into "0".
                if (objJson.has("user_id")) {
                    id = objJson.getString("user_id");
                    name = objJson.getString("name");
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        loginListener.onEnd(s, verifyStatus, message, id, name);
        super.onPostExecute(s);
    }
}
