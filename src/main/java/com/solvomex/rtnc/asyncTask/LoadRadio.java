/*
 * Posts a request off the UI thread and parses the reply into ItemRadio objects for a
 * RadioListener, which gets onStart before the request and onEnd with the result, a server status,
 * a message and the list afterwards. Here "ALL_IN_ONE" is read as an array whose elements are
 * either radio records or a status object, and the task result only tells whether parsing got
 * through.
 */
package com.solvomex.rtnc.asyncTask;

import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.RadioListener;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadRadio extends AsyncTask<String, String, String> {

    public LoadRadio(RadioListener listener, RequestBody requestBody) {
        this.songsListener = listener;
        arrayList = new ArrayList<>();
        this.requestBody = requestBody;
    }

    private final ArrayList<ItemRadio> arrayList;
    private final RadioListener songsListener;
    private final RequestBody requestBody;
    /**
     * Stays "0" unless the reply includes a status object, so a reply holding only radio records
     * still reports "0" here.
     */
    private String verifyStatus = "0";
    private String message = "";

    @Override
    protected void onPreExecute() {
        songsListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        String response = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
        try {
            JSONObject mainJson = new JSONObject(response);
            JSONArray jsonArray = mainJson.getJSONArray("ALL_IN_ONE");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                // An element carrying "success" is taken as the status entry; any other element
                // must have every radio key, or the parse stops and "0" is returned.
                if (!c.has("success")) {
                    String id = c.getString("id");
                    String cat_id = c.getString("cat_id");
                    String title = c.getString("title");
                    String radio_id = c.getString("radio_id");
                    String url = c.getString("url");
                    String is_premium = c.getString("is_premium");
                    String total_views = c.getString("total_views");
                    String total_rate = c.getString("total_rate");
                    String rate_avg = c.getString("rate_avg");
                    String image = c.getString("image");
                    String image_thumb = c.getString("image_thumb");
                    String cid = c.getString("cid");
                    String category_name = c.getString("category_name");
                    String category_image = c.getString("category_image");
                    // Read as a JSON boolean, while is_premium above is kept as the raw string.
                    boolean favourite = c.getBoolean("is_favorite");
                    ItemRadio objItem = new ItemRadio(id, cat_id, title, radio_id, url, is_premium, total_views, total_rate, rate_avg, image, image_thumb, cid, category_name, category_image, favourite);
                    arrayList.add(objItem);
                } else {
                    verifyStatus = c.getString("success");
                    message = c.getString("msg");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
        // "1" means the reply parsed, not that the server accepted the request; the listener
        // checks verifyStatus for that.
        return "1";
    }

    @Override
    protected void onPostExecute(String s) {
        songsListener.onEnd(s, verifyStatus, message, arrayList);
        super.onPostExecute(s);
    }

}
