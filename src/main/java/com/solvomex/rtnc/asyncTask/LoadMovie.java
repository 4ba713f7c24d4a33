package com.solvomex.rtnc.asyncTask;

import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.MovieListener;
import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a list of movies. The response array mixes movie entries with an optional status entry.
 */
public class LoadMovie extends AsyncTask<String, String, String> {

    private final MovieListener movieListener;
    private final ArrayList<ItemData> arrayList;
    private final RequestBody requestBody;
    private String verifyStatus = "0", message = "";

    public LoadMovie(MovieListener movieListener, RequestBody requestBody) {
        this.movieListener = movieListener;
        this.arrayList = new ArrayList<>();
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        movieListener.onStart();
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
                if (!objJson.has("success")) {
                    String id = objJson.getString("id");
                    String title = objJson.getString("title");
                    String image_thumb = objJson.getString("image_thumb");
                    String image = objJson.getString("image");
                    boolean isPremium = objJson.getString("isPremium").equals("1");

                    arrayList.add(new ItemData(id, title, image_thumb, image, isPremium));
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
        movieListener.onEnd(s, verifyStatus, message, arrayList);
        super.onPostExecute(s);
    }
}
