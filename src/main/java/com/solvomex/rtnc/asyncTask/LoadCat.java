/*
 * Fetches a page of categories off the main thread and hands them to the listener: onStart runs
 * before the request, and onEnd receives "1" or "0", the status and message, and the parsed
 * categories. Each response entry is either turned into an ItemCat or read as the status.
 */
package com.solvomex.rtnc.asyncTask;

import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.CatListener;
import com.solvomex.rtnc.item.ItemCat;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a page of categories. The response array mixes category entries with an optional status
 * entry.
 */
public class LoadCat extends AsyncTask<String, String, String> {

    private final CatListener catListener;
    private final ArrayList<ItemCat> arrayList;
    private final RequestBody requestBody;
    private String verifyStatus = "0", message = "";

    public LoadCat(CatListener catListener, RequestBody requestBody) {
        this.catListener = catListener;
        // A fresh list per task, and onEnd receives this instance, so each run's categories stay
        // separate.
        this.arrayList = new ArrayList<>();
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        catListener.onStart();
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
                // The status entry is told apart only by its "success" key and may sit anywhere in
                // the array; a later status entry overwrites an earlier one.
                if (!objJson.has("success")) {
                    String cid = objJson.getString("cid");
                    String cat_name = objJson.getString("category_name");
                    String cat_image = objJson.getString("category_image");
                    String cat_thumb = objJson.getString("category_image_thumb");

                    arrayList.add(new ItemCat(cid, cat_name, cat_image, cat_thumb));
                } else {
                    verifyStatus = objJson.getString("success");
                    message = objJson.getString("msg");
                }
            }
            return "1";
        } catch (Exception ee) {
            ee.printStackTrace();
            // The list keeps the categories parsed before the failing entry and still goes to
            // onEnd with "0"; for example, if the third entry lacks "cid", the first two are
            // delivered.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        catListener.onEnd(s, verifyStatus, message, arrayList);
        super.onPostExecute(s);
    }
}
