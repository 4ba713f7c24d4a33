/*
 * Posts a request built by the caller and reports whether an item is a favourite and its comment
 * text. A good reply holds ALL_IN_ONE as an object with favorite and comment arrays; when that
 * shape fails to parse, the inner catch reads ALL_IN_ONE as an array whose first element carries
 * success and msg. onEnd receives the status, message, favourite flag and comment on the UI
 * thread.
 */
package com.solvomex.rtnc.asyncTask;

import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.GetFavListener;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadGetFav extends AsyncTask<String, String, String> {

    private final GetFavListener getFavListener;
    private final RequestBody requestBody;
    boolean isFav = false;
    /**
     * successAPI stays "1" unless the fallback replaces it; comment_text keeps "no comment" when
     * the comment array is empty.
     */
    private String successAPI = "1", message = "", comment_text = "no comment";

    public LoadGetFav(GetFavListener getFavListener,RequestBody requestBody) {
        this.getFavListener = getFavListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        getFavListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            JSONObject mainJson = new JSONObject(json);
            try {
                JSONObject jsonAllInOne = mainJson.getJSONObject("ALL_IN_ONE");
                JSONArray jsonArray = jsonAllInOne.getJSONArray("favorite");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objJson = jsonArray.getJSONObject(i);
                    // Only the last entry's value survives the loop, and an empty array leaves
                    // isFav false.
                    isFav = objJson.getBoolean("is_favorite");
                }
                JSONArray jsonCommentArr = jsonAllInOne.getJSONArray("comment");
                for (int i = 0; i < jsonCommentArr.length(); i++) {
                    JSONObject objCommentJson = jsonCommentArr.getJSONObject(i);
                    comment_text = objCommentJson.getString("comment_text");
                }

            } catch (Exception ee) {
                // error responses send the root as an array holding success and msg
                JSONArray jsonArray = mainJson.getJSONArray("ALL_IN_ONE");
                // An empty array throws here, as does a missing ALL_IN_ONE on the line above, and
                // the outer catch then returns "0".
                JSONObject objJson = jsonArray.getJSONObject(0);
                successAPI = objJson.getString("success");
                message = objJson.getString("msg");
                ee.printStackTrace();
            }
            return successAPI;
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        getFavListener.onEnd(s,message,isFav,comment_text);
        super.onPostExecute(s);
    }
}
