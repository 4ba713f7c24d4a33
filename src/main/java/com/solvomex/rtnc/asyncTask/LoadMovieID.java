/*
 * Posts a request to the server off the UI thread and turns the reply into a movie list, a
 * related-items list, a comment text and a status, all handed to a MovieIDListener. AsyncTask runs
 * onPreExecute on the UI thread to fire onStart, then doInBackground on a worker thread to fill
 * the fields, then onPostExecute back on the UI thread to pass them to onEnd with the returned
 * status. The fields are written by doInBackground and read afterwards, so each instance serves
 * one execution.
 */
package com.solvomex.rtnc.asyncTask;

import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.MovieIDListener;
import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.item.ItemMovie;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadMovieID extends AsyncTask<String, String, String> {

    private final MovieIDListener listener;
    private final RequestBody requestBody;

    public LoadMovieID(MovieIDListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
    }

    /**
     * Filled during doInBackground and passed to the listener as they are; if parsing fails
     * midway, items added before the failure stay in the lists.
     */
    private final ArrayList<ItemMovie> arrayListMovie = new ArrayList<>();
    private final ArrayList<ItemData> arrayListRelated = new ArrayList<>();
    /**
     * Defaults the listener sees unless the reply replaces them: success "1", an empty message,
     * and "no comment" when the comment array is empty.
     */
    private String message = "", successAPI = "1", comment_text = "no comment";

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String response = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            JSONObject mainJson = new JSONObject(response);
            String id, video_cat_id, video_title, video_description, video_image_thumb, video_image,
                    video_type, video_url, video_url_480, video_url_720, video_url_1080, subtitle_language1, subtitle_url1,
                    subtitle_language2, subtitle_url2, subtitle_language3, subtitle_url3, total_views, total_share;
            boolean video_quality, subtitle_on_off, isPremium;
            try {

                // The success shape holds "ALL_IN_ONE" as an object; when it is an array instead,
                // getJSONObject throws and control goes to the catch below.
                JSONObject jsonObj = mainJson.getJSONObject("ALL_IN_ONE");
                JSONArray jArray = jsonObj.getJSONArray("comment");
                // Each entry overwrites comment_text, so only the last one survives; with comments
                // "a" then "b" the listener gets "b".
                for (int commentindex = 0; commentindex < jArray.length(); commentindex++) {
                    JSONObject objCommentJson = jArray.getJSONObject(commentindex);
                    comment_text = objCommentJson.getString("comment_text");
                }
                JSONArray jsonArray = jsonObj.getJSONArray("movie");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    id = c.getString("id");
                    video_cat_id = c.getString("video_cat_id");
                    video_title = c.getString("video_title");
                    video_description = c.getString("video_description");
                    video_image_thumb = c.getString("video_image_thumb");
                    video_image = c.getString("video_image");
                    video_type = c.getString("video_type");
                    // Flags arrive as strings and only "1" yields true, so "0", "" or "true" all
                    // give false.
                    video_quality = c.getString("video_quality").equals("1");
                    video_url = c.getString("video_url");
                    video_url_480 = c.getString("video_url_480");
                    video_url_720 = c.getString("video_url_720");
                    video_url_1080 = c.getString("video_url_1080");
                    subtitle_on_off = c.getString("subtitle_on_off").equals("1");
                    subtitle_language1 = c.getString("subtitle_language1");
                    subtitle_url1 = c.getString("subtitle_url1");
                    subtitle_language2 = c.getString("subtitle_language2");
                    subtitle_url2 = c.getString("subtitle_url2");
                    subtitle_language3 = c.getString("subtitle_language3");
                    subtitle_url3 = c.getString("subtitle_url3");
                    total_views = c.getString("total_views");
                    total_share = c.getString("total_share");
                    isPremium = c.getString("isPremium").equals("1");
                    // Read with getBoolean instead of the "1" test, so a value of "1" here throws
                    // and ends the parse in the catch.
                    boolean favourite = c.getBoolean("is_favorite");
                    ItemMovie objItem = new ItemMovie(
                            id, video_cat_id, video_title, video_description, video_image_thumb, video_image,
                            video_type, video_quality, video_url, video_url_480, video_url_720, video_url_1080, subtitle_on_off,
                            subtitle_language1, subtitle_url1, subtitle_language2, subtitle_url2, subtitle_language3,
                            subtitle_url3, total_views, total_share, isPremium, favourite);
                    arrayListMovie.add(objItem);
                }

                // Related entries use shorter keys (title, image_thumb, image) than movie entries
                // and keep only what ItemData needs.
                JSONArray jsonArrayRelated = jsonObj.getJSONArray("related");
                for (int i = 0; i < jsonArrayRelated.length(); i++) {
                    JSONObject c = jsonArrayRelated.getJSONObject(i);
                    id = c.getString("id");
                    String video_title_rel = c.getString("title");
                    String video_image_thumb_rel = c.getString("image_thumb");
                    String video_image_rel = c.getString("image");
                    boolean isPremiumRel = c.getString("isPremium").equals("1");
                    ItemData objItem = new ItemData(id, video_title_rel, video_image_thumb_rel, video_image_rel, isPremiumRel);
                    arrayListRelated.add(objItem);
                }

            } catch (Exception e) {
                // Error responses carry the status as an array under the root key
                JSONObject c = mainJson.getJSONArray("ALL_IN_ONE").getJSONObject(0);
                // The server's success value replaces the default "1" and becomes the task result.
                successAPI = c.getString("success");
                message = c.getString("msg");
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the reply is not JSON or the fallback status lookup also fails; the
            // listener gets "0" and message keeps its default.
            return "0";
        }
        return successAPI;
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread, so the listener can update views with the status and whatever
        // lists were filled.
        listener.onEnd(s, message, comment_text, arrayListMovie, arrayListRelated);
        super.onPostExecute(s);
    }

}
