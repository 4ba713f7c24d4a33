/*
 * Fetches one page of news off the main thread. onStart runs first. doInBackground posts the body
 * and splits the ALL_IN_ONE array into news items and a status record. onPostExecute then passes
 * the parse result ("1" or "0"), the status, the message and the collected list to onEnd.
 */
package com.solvomex.rtnc.asyncTask;

import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.NewsListener;
import com.solvomex.rtnc.item.ItemNews;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a list of news. The response array mixes news entries with an optional status entry.
 */
public class LoadNews extends AsyncTask<String, String, String> {

    private final NewsListener newsListener;
    /**
     * Filled in the background and handed to onEnd as is; it is created once per task, and an
     * AsyncTask can be executed only once.
     */
    private final ArrayList<ItemNews> arrayList;
    private final RequestBody requestBody;
    private String verifyStatus = "0", message = "";

    public LoadNews(NewsListener newsListener, RequestBody requestBody) {
        this.newsListener = newsListener;
        this.arrayList = new ArrayList<>();
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        newsListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
        try {
            JSONObject mainJson = new JSONObject(json);
            JSONArray jsonArray = mainJson.getJSONArray("ALL_IN_ONE");
            JSONObject objJson;

            for (int i = 0; i < jsonArray.length(); i++) {
                objJson = jsonArray.getJSONObject(i);
                // A record without a success key is a news item; a record that has one supplies
                // status and msg instead, and the last such record wins.
                if (!objJson.has("success")) {
                    String id = objJson.getString("id");
                    String news_name = objJson.getString("news_name");
                    String news_url = objJson.getString("news_url");

                    arrayList.add(new ItemNews(id, news_name, news_url));
                } else {
                    verifyStatus = objJson.getString("success");
                    message = objJson.getString("msg");
                }
            }
            return "1";
        } catch (Exception ee) {
            ee.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        newsListener.onEnd(s, verifyStatus, message, arrayList);
        super.onPostExecute(s);
    }
}
