/*
 * Loads the home screen's content with one background POST and hands it to a HomeListener as four
 * lists: banners, live items, movies and radio stations. The ALL_IN_ONE object is read array by
 * array in that order, each entry becoming an item object appended to its list. If any step fails,
 * the fallback reads ALL_IN_ONE as an array holding success and msg instead. The lists are created
 * with the task, filled on the worker thread and passed to onEnd on the UI thread.
 */
package com.solvomex.rtnc.asyncTask;

import android.os.AsyncTask;

import com.solvomex.rtnc.interfaces.HomeListener;
import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.item.ItemHomeBanner;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.JSONParser;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadHome extends AsyncTask<String, String, String> {

    private final HomeListener homeListener;
    private final RequestBody requestBody;
    /**
     * The lists belong to this task instance, and since an AsyncTask executes only once, each run
     * starts with empty lists.
     */
    private final ArrayList<ItemHomeBanner> arrayListBanner = new ArrayList<>();
    private final ArrayList<ItemData> arrayListLive = new ArrayList<>();
    private final ArrayList<ItemData> arrayListMovie = new ArrayList<>();
    private final ArrayList<ItemRadio> arrayListRadio = new ArrayList<>();
    /**
     * successAPI stays "1" unless the fallback overwrites it with the server's success value.
     */
    private String successAPI = "1", message = "";

    public LoadHome(HomeListener homeListener, RequestBody requestBody) {
        this.homeListener = homeListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        homeListener.onStart();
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
                // An exception in a later array leaves earlier lists filled; onEnd still receives
                // those partial lists, with "0" when the fallback cannot read ALL_IN_ONE as an
                // array.
                JSONArray jsonArrBanner = jsonAllInOne.getJSONArray("banner");
                for (int i = 0; i < jsonArrBanner.length(); i++) {
                    objJson = jsonArrBanner.getJSONObject(i);

                    String bid = objJson.getString("bid");
                    String banner_title = objJson.getString("banner_title");
                    String banner_sort_info = objJson.getString("banner_sort_info");
                    String banner_type = objJson.getString("banner_type");
                    String banner_image = objJson.getString("banner_image");

                    // The constructor takes banner_type before banner_image and banner_sort_info
                    // last, unlike the read order above.
                    arrayListBanner.add(new ItemHomeBanner(bid, banner_title, banner_type, banner_image, banner_sort_info));
                }

                JSONArray jsonArrLive = jsonAllInOne.getJSONArray("live");
                for (int i = 0; i < jsonArrLive.length(); i++) {
                    objJson = jsonArrLive.getJSONObject(i);
                    String lid = objJson.getString("id");
                    String title = objJson.getString("title");
                    String image_thumb = objJson.getString("image_thumb");
                    String image = objJson.getString("image");
                    // Premium only when the value is exactly "1"; "0", an empty string or anything
                    // else means not premium.
                    boolean isPremium = objJson.getString("isPremium").equals("1");
                    arrayListLive.add(new ItemData(lid, title, image_thumb, image, isPremium));
                }
                JSONArray jsonArrMovie = jsonAllInOne.getJSONArray("movie");
                for (int i = 0; i < jsonArrMovie.length(); i++) {
                    objJson = jsonArrMovie.getJSONObject(i);
                    String id = objJson.getString("id");
                    String title = objJson.getString("title");
                    String image_thumb = objJson.getString("image_thumb");
                    String image = objJson.getString("image");
                    boolean isPremium = objJson.getString("isPremium").equals("1");
                    arrayListMovie.add(new ItemData(id, title, image_thumb, image, isPremium));
                }
                JSONArray jsonArrRadio = jsonAllInOne.getJSONArray("radio");
                for (int i = 0; i < jsonArrRadio.length(); i++) {
                    objJson = jsonArrRadio.getJSONObject(i);
                    String rid = objJson.getString("id");
                    String cat_id = objJson.getString("cat_id");
                    String title = objJson.getString("title");
                    String radio_id = objJson.getString("radio_id");
                    String url = objJson.getString("url");
                    // Radio keeps is_premium as raw text instead of converting it as live and
                    // movie entries do.
                    String is_premium = objJson.getString("is_premium");
                    String total_views = objJson.getString("total_views");
                    String total_rate = objJson.getString("total_rate");
                    String rate_avg = objJson.getString("rate_avg");
                    String image = objJson.getString("image");
                    String image_thumb = objJson.getString("image_thumb");
                    String cid = objJson.getString("cid");
                    String category_name = objJson.getString("category_name");
                    String category_image = objJson.getString("category_image");
                    // getBoolean throws on a value it cannot read as a boolean, which sends the
                    // whole reply into the fallback.
                    boolean is_favorite = objJson.getBoolean("is_favorite");

                    ItemRadio objItem = new ItemRadio(rid, cat_id, title, radio_id, url, is_premium, total_views, total_rate, rate_avg, image, image_thumb, cid, category_name, category_image, is_favorite);
                    arrayListRadio.add(objItem);
                }

            } catch (Exception ee) {
                // error responses send the root as an array holding success and msg
                JSONArray jsonArray = mainJson.getJSONArray("ALL_IN_ONE");
                // Reached when ALL_IN_ONE is not an object or any key above is missing; if
                // ALL_IN_ONE is not a non-empty array either, the outer catch returns "0".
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
        // The listener receives the list objects themselves, not copies.
        homeListener.onEnd(s,message,arrayListBanner,arrayListLive,arrayListMovie,arrayListRadio);
        super.onPostExecute(s);
    }
}
