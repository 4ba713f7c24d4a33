/*
 * Loads one live channel's details, its related items and the latest comment text with a single
 * background POST built by the caller. The ALL_IN_ONE object is read in the order comment, live,
 * related: comment_text ends as the last comment's text, arrayListLive gets ItemLiveTv entries and
 * arrayListRelated ItemData entries. When ALL_IN_ONE cannot be read that way, the fallback takes
 * success and msg from its first array element. onEnd then delivers status, message, comment and
 * both lists on the UI thread.
 */
package com.solvomex.rtnc.asyncTask;

import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.LiveIDListener;
import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.item.ItemLiveTv;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadLiveID extends AsyncTask<String, String, String> {

    private final LiveIDListener listener;
    private final ArrayList<ItemLiveTv> arrayListLive = new ArrayList<>();
    private final ArrayList<ItemData> arrayListRelated = new ArrayList<>();
    private final RequestBody requestBody;
    /**
     * comment_text keeps "no comment" when the comment array is empty or parsing fails before it;
     * successAPI stays "1" unless the fallback replaces it.
     */
    private String successAPI = "1", message = "", comment_text = "no comment";

    public LoadLiveID(LiveIDListener liveIDListener, RequestBody requestBody) {
        this.listener = liveIDListener;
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
            String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            JSONObject mainJson = new JSONObject(json);
            try {
                JSONObject jsonAllInOne = mainJson.getJSONObject("ALL_IN_ONE");
                JSONObject objJson;
                JSONArray jsonCommentArr = jsonAllInOne.getJSONArray("comment");
                for (int i = 0; i < jsonCommentArr.length(); i++) {
                    JSONObject objCommentJson = jsonCommentArr.getJSONObject(i);
                    // Only the last comment's text is kept.
                    comment_text = objCommentJson.getString("comment_text");
                }
                JSONArray jsonArrLive = jsonAllInOne.getJSONArray("live");
                for (int i = 0; i < jsonArrLive.length(); i++) {
                    objJson = jsonArrLive.getJSONObject(i);

                    String id = objJson.getString("id");
                    String name = objJson.getString("name");
                    String video_type = objJson.getString("video_type");
                    String videoURL = objJson.getString("video_url");
                    String image = objJson.getString("image");
                    String image_thumb = objJson.getString("image_thumb");
                    String description = objJson.getString("description");
                    String total_views = objJson.getString("total_views");
                    String total_share = objJson.getString("total_share");
                    // Here premium means the string "Paid", unlike the "1" used for related items
                    // below; any other value, "1" included, reads as not premium.
                    boolean isPremium = objJson.getString("isPremium").equals("Paid");
                    boolean is_favorite = objJson.getBoolean("is_favorite");
                    // The argument order differs from the read order: image and image_thumb come
                    // before description, and video_type and videoURL follow it.
                    ItemLiveTv objItem = new ItemLiveTv(id, name, image, image_thumb, description,
                            video_type, videoURL, total_views, total_share, isPremium, is_favorite);
                    arrayListLive.add(objItem);
                }
                JSONArray jsonArrRelated = jsonAllInOne.getJSONArray("related");
                for (int i = 0; i < jsonArrRelated.length(); i++) {
                    objJson = jsonArrRelated.getJSONObject(i);
                    String id = objJson.getString("id");
                    String title = objJson.getString("title");
                    String image_thumb = objJson.getString("image_thumb");
                    String image = objJson.getString("image");
                    boolean isPremium = objJson.getString("isPremium").equals("1");

                    arrayListRelated.add(new ItemData(id, title, image_thumb, image, isPremium));
                }

            } catch (Exception ee) {
                // error responses send the root as an array holding success and msg
                JSONArray jsonArray = mainJson.getJSONArray("ALL_IN_ONE");
                // An empty array or a missing key throws here, and the outer catch returns "0"
                // while any lists already filled still reach onEnd.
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
        listener.onEnd(s, message, comment_text, arrayListLive, arrayListRelated);
        super.onPostExecute(s);
    }
}
