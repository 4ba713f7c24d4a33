/*
 * Posts a rating off the main thread and reads only the first record of the root array: its
 * status, its message and, on acceptance, the average. onPostExecute gives onEnd the parse result
 * together with those three values.
 */
package com.solvomex.rtnc.asyncTask;

import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.RatingListener;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Sends a station rating with its text ("radio_rating"). On acceptance (success "1") the reply
 * carries the new whole-number average, passed on as the int.
 */
public class LoadRating extends AsyncTask<String, String, String> {

    private final RatingListener ratingListener;
    private final RequestBody requestBody;
    private String verifyStatus = "0", message = "";
    /**
     * Stays 0 when the rating is not accepted or the reply fails to parse.
     */
    private int rate_avg = 0;

    public LoadRating(RatingListener ratingListener, RequestBody requestBody) {
        this.ratingListener = ratingListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        ratingListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
        try {
            // An empty root array throws here, which gives "0" with the default status.
            JSONObject objJson = new JSONObject(json).getJSONArray(Setting.TAG_ROOT).getJSONObject(0);
            verifyStatus = objJson.getString(Setting.TAG_SUCCESS);
            message = objJson.getString(Setting.TAG_MSG);
            if (verifyStatus.equals("1")) {
                // getInt throws if rate_avg is missing or not numeric; onEnd then gets "0" even
                // though verifyStatus already holds "1".
                rate_avg = objJson.getInt("rate_avg");
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        ratingListener.onEnd(s, verifyStatus, message, rate_avg);
        super.onPostExecute(s);
    }
}
