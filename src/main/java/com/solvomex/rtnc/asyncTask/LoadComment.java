/*
 * Runs the comment request off the main thread and passes the parsed comments to the listener,
 * calling onStart before the request and onEnd with "1" or "0" and the list after it.
 */
package com.solvomex.rtnc.asyncTask;

import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.CommentListener;
import com.solvomex.rtnc.item.itemComment;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of comments. The response array mixes comment entries with an optional status
 * entry; an empty page ends paging.
 */
public class LoadComment extends AsyncTask<String, String, String> {

    private final CommentListener listener;
    private final ArrayList<itemComment> arrayList = new ArrayList<>();
    private final RequestBody requestBody;

    public LoadComment(CommentListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // The post sits inside the try, so an exception from the request is caught too and
            // gives "0".
            String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            JSONArray jsonArray = new JSONObject(json).getJSONArray("ALL_IN_ONE");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                // Status entries are skipped; unlike LoadCat, no status or message reaches the
                // listener.
                if (!objJson.has("success")) {
                    String user_name = objJson.getString("user_name");
                    String comment_text = objJson.getString("comment_text");
                    String comment_date = objJson.getString("comment_date");

                    arrayList.add(new itemComment(user_name, comment_text, comment_date));
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Comments parsed before the failing entry stay in the list and still reach onEnd.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s, arrayList);
        super.onPostExecute(s);
    }
}
