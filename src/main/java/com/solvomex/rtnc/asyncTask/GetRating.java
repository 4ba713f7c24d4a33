/*
 * Posts the rating request in the background and reports to the listener on the main thread:
 * onStart first, then onEnd with "1" and the parsed status, message and stars, or "0" with
 * whatever the fields hold when parsing fails.
 */
package com.solvomex.rtnc.asyncTask;

import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.RatingListener;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Loads this device's earlier rating of a station ("single_radio_rate"): the stars (0 = not rated
 * yet) and the text written with them.
 */
public class GetRating extends AsyncTask<String, String, String> {

    private final RatingListener ratingListener;
    private final RequestBody requestBody;
    /**
     * Defaults passed to onEnd when nothing is parsed: status "0", empty message, zero stars.
     */
    private String verifyStatus = "0", message = "";
    private int rate = 0;

    public GetRating(RatingListener ratingListener, RequestBody requestBody) {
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
            // Only the first object of the root array is read; a reply that is not JSON or lacks
            // one of the three keys throws here, and fields read before the failure keep their new
            // values.
            JSONObject objJson = new JSONObject(json).getJSONArray(Setting.TAG_ROOT).getJSONObject(0);
            verifyStatus = objJson.getString(Setting.TAG_SUCCESS);
            message = objJson.getString("message");
            rate = objJson.getInt("rate");
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        ratingListener.onEnd(s, verifyStatus, message, rate);
        super.onPostExecute(s);
    }
}
