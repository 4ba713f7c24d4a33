/*
 * Fetches live items in the background using a request built by the caller and returns them to a
 * LiveListener. Each element of the ALL_IN_ONE array becomes an ItemData unless it carries a
 * success key, in which case its success and msg become the status and message passed to onEnd.
 */
package com.solvomex.rtnc.asyncTask;

import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.LiveListener;
import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadLive extends AsyncTask<String, String, String> {

    private final LiveListener liveListener;
    private final ArrayList<ItemData> arrayList;
    private final RequestBody requestBody;
    private String verifyStatus = "0", message = "";

    public LoadLive(LiveListener liveListener, RequestBody requestBody) {
        this.liveListener = liveListener;
        this.arrayList = new ArrayList<>();
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        liveListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
        try {
            JSONObject mainJson = new JSONObject(json);
            JSONArray jsonArray = mainJson.getJSONArray("ALL_IN_ONE");
            JSONObject objJson;

            // Item and status entries may be mixed in one array; items keep their order, and a
            // later status entry overwrites an earlier one.
            for (int i = 0; i < jsonArray.length(); i++) {
                objJson = jsonArray.getJSONObject(i);
                if (!objJson.has("success")) {
                    String id = objJson.getString("id");
                    String title = objJson.getString("title");
                    String image_thumb = objJson.getString("image_thumb");
                    String image = objJson.getString("image");
                    // Premium only when isPremium is exactly "1".
                    boolean isPremium = objJson.getString("isPremium").equals("1");

                    arrayList.add(new ItemData(id, title, image_thumb, image, isPremium));
                } else {
                    verifyStatus = objJson.getString("success");
                    message = objJson.getString("msg");
                }
            }
            // Returns "1" whenever the array parsed, even if it held only a status entry, so s
            // alone does not show whether any items arrived.
            return "1";
        } catch (Exception ee) {
            ee.printStackTrace();
            // A missing key mid-array leaves the items added so far in arrayList, which onEnd
            // still receives with "0".
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        liveListener.onEnd(s, verifyStatus, message, arrayList);
        super.onPostExecute(s);
    }
}
