/*
 * Runs a search request off the UI thread and splits the reply into live, movie and radio results
 * for a SearchListener. onPreExecute fires onStart on the UI thread, doInBackground posts the body
 * and fills three lists, and onPostExecute passes the status, message and lists to onEnd. A
 * successful reply holds "ALL_IN_ONE" as an object with three arrays; any failure while reading
 * them switches to reading a status object from an array under the same key.
 */
package com.solvomex.rtnc.asyncTask;

import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.SearchListener;
import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadSearch extends AsyncTask<String, String, String> {

    public LoadSearch(SearchListener listener, RequestBody requestBody) {
        this.searchListener = listener;
        this.requestBody = requestBody;
    }

    private final SearchListener searchListener;
    private final RequestBody requestBody;

    private final ArrayList<ItemData> arrayListLive = new ArrayList<>();
    private final ArrayList<ItemData> arrayListMovie = new ArrayList<>();
    private final ArrayList<ItemRadio> arrayListRadio = new ArrayList<>();
    /**
     * Defaults kept when the reply parses fully: success "1" and an empty message.
     */
    private String message = "", successAPI = "1";

    @Override
    protected void onPreExecute() {
        searchListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String response = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            JSONObject mainJson = new JSONObject(response);
            String id, title, image_thumb, image, cat_id, radio_id, url, is_premium, total_views, total_rate, rate_avg, cid, category_name, category_image;
            boolean is_favorite, isPremium;
            try {
                // If "ALL_IN_ONE" is an array, this throws before any list is filled, so all three
                // lists reach the listener empty.
                JSONObject jsonObject = mainJson.getJSONObject("ALL_IN_ONE");
                JSONArray jsonArrayLive = jsonObject.getJSONArray("live");
                for (int i = 0; i < jsonArrayLive.length(); i++) {

                    JSONObject c = jsonArrayLive.getJSONObject(i);

                    id = c.getString("id");
                    title = c.getString("title");
                    image_thumb = c.getString("image_thumb");
                    image = c.getString("image");
                    // Only the string "1" marks an item premium; any other value, including
                    // "true", gives false.
                    isPremium = c.getString("isPremium").equals("1");

                    ItemData objItem = new ItemData(id, title, image_thumb, image, isPremium);
                    arrayListLive.add(objItem);

                }

                // Movie results use the same keys and ItemData type as live results, so both lists
                // carry only id, title, images and the premium flag.
                JSONArray jsonArrayMovie = jsonObject.getJSONArray("movie");
                for (int i = 0; i < jsonArrayMovie.length(); i++) {

                    JSONObject c = jsonArrayMovie.getJSONObject(i);

                    id = c.getString("id");
                    title = c.getString("title");
                    image_thumb = c.getString("image_thumb");
                    image = c.getString("image");
                    isPremium = c.getString("isPremium").equals("1");

                    ItemData objItem = new ItemData(id, title, image_thumb, image, isPremium);
                    arrayListMovie.add(objItem);

                }

                JSONArray jsonArrayRadio = jsonObject.getJSONArray("radio");
                for (int i = 0; i < jsonArrayRadio.length(); i++) {

                    JSONObject c = jsonArrayRadio.getJSONObject(i);

                    id = c.getString("id");
                    cat_id = c.getString("cat_id");
                    title = c.getString("title");
                    radio_id = c.getString("radio_id");
                    url = c.getString("url");
                    // Radio entries keep is_premium as the raw string under a different key from
                    // the live and movie "isPremium", and read is_favorite as a JSON boolean.
                    is_premium = c.getString("is_premium");
                    total_views = c.getString("total_views");
                    total_rate = c.getString("total_rate");
                    rate_avg = c.getString("rate_avg");
                    image = c.getString("image");
                    image_thumb = c.getString("image_thumb");
                    cid = c.getString("cid");
                    category_name = c.getString("category_name");
                    category_image = c.getString("category_image");
                    is_favorite = c.getBoolean("is_favorite");

                    ItemRadio objItem = new ItemRadio(id, cat_id, title, radio_id, url, is_premium, total_views, total_rate, rate_avg, image, image_thumb, cid, category_name, category_image, is_favorite);
                    arrayListRadio.add(objItem);

                }

            } catch (Exception e) {
                // Error responses carry the status as an array under the root key
                JSONObject objJson = mainJson.getJSONArray("ALL_IN_ONE").getJSONObject(0);
                // Replaces the default "1"; items parsed before the failure stay in their lists
                // and still reach the listener.
                successAPI = objJson.getString("success");
                message = objJson.getString("msg");
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the reply is not JSON or has no status object to fall back on; the
            // listener then receives "0" and an empty message.
            return "0";
        }
        return successAPI;
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread; lists that parsing left empty are passed as empty lists, never
        // null, since each field is created at construction.
        searchListener.onEnd(s, message, arrayListLive, arrayListMovie, arrayListRadio);
        super.onPostExecute(s);
    }

}
