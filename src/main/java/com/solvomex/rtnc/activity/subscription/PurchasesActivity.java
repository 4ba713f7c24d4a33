/*
 * Shows subscription plans fetched from the server and lets the user pick one and continue to
 * SelectPlanActivity. onCreate wires the views and builds a pulse animation for the proceed
 * button. When a network is available, it starts LoadPlan, an AsyncTask that posts a
 * "subscription_list" request, parses the "ALL_IN_ONE" array into ItemPlan objects and reports
 * back through PlanListener. displayData then attaches PlanAdapter, records the tapped row in
 * selectedPlan and hands that plan's fields to the next screen as extras. A terms link opens a
 * bottom sheet that renders Setting.subscription_terms in a WebView.
 */
package com.solvomex.rtnc.activity.subscription;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;
import com.solvomex.rtnc.utils.JSONParser;

import java.util.ArrayList;

import lk.nemosofts.androidsdk.ProCompatActivity;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchasesActivity extends ProCompatActivity {

    private PlanAdapter adapter;
    private NestedScrollView nestedScrollView;
    private LinearLayout lyt_not_found;
    private RecyclerView rvPlan;
    private ProgressBar mProgressBar;
    /**
     * Holds the fetched plans; onEnd appends into it, and PlanAdapter is given this same list, so
     * row positions index directly into it.
     */
    private ArrayList<ItemPlan> mListItem;
    private Button btnProceed;
    private ImageView imageClose;
    /**
     * Built once by buildButtonAnimator in onCreate; the click listeners in displayData call
     * set.start(), so it must exist before any plan is loaded.
     */
    private AnimatorSet set;
    /**
     * Index into mListItem of the tapped plan; -1 means nothing chosen yet, and the proceed button
     * checks for it.
     */
    private int selectedPlan = -1;
    private Methods methods;
    private TextView tv_terms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        methods = new Methods(this);

        tv_terms = findViewById(R.id.tv_terms);
        tv_terms.setOnClickListener(v -> showBottomSheetDialog());

        mListItem = new ArrayList<>();
        mProgressBar = findViewById(R.id.progressBar1);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        btnProceed = findViewById(R.id.btnProceed);
        imageClose = findViewById(R.id.imageClose);

        // The button starts with the normal background and only switches to bg_button_new once a
        // row is tapped.
        btnProceed.setBackgroundResource(R.drawable.bg_button_normal);
        // Runs before getPlan so that set is non-null when the listeners attached in displayData
        // can fire.
        buildButtonAnimator(btnProceed);

        TextView subscription_note = findViewById(R.id.subscription_note);
        subscription_note.setText(Setting.subscription_note);

        rvPlan = findViewById(R.id.rv_plan);
        rvPlan.setHasFixedSize(true);
        rvPlan.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvPlan.setFocusable(false);
        rvPlan.setNestedScrollingEnabled(false);

        // Without a network only a toast is shown; no request is made, the list stays empty and
        // nothing retries.
        if (methods.isNetworkAvailable()) {
            getPlan();
        } else {
            Toast.makeText(this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
        }

        imageClose.setOnClickListener(v -> finish());
    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void showBottomSheetDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_desc,null);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        // Makes the sheet container's own background transparent, so only the inflated layout's
        // background shows.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();

        ImageView customClose = dialog.findViewById(R.id.button_detail_close);
        TextView tv_desc_title = dialog.findViewById(R.id.tv_desc_title);
        tv_desc_title.setText("Terms and conditions");
        customClose.setOnClickListener(v -> dialog.dismiss());

        WebView wv_desc = dialog.findViewById(R.id.webView_bottom);
        wv_desc.getSettings().setJavaScriptEnabled(true);
        String mimeType = "text/html;charset=UTF-8";
        String data;
        // The text colour is picked to contrast with the theme, because the WebView background is
        // set transparent below.
        if (Boolean.TRUE.equals(ApplicationUtil.isDarkMode())) {
            data = "<html><head><style> body{color:#fff !important;text-align:left}</style></head><body><b>"+ Setting.subscription_terms + "</b></body></html>";
        } else {
            data = "<html><head><style> body{color:#000 !important;text-align:left}</style></head><body><b>"+ Setting.subscription_terms + "</b></body></html>";
        }
        String encoding = "utf-8";
        String history = "";
        wv_desc.setBackgroundColor(Color.TRANSPARENT);
        // The HTML is loaded from a string with an empty history URL, so no page is fetched.
        wv_desc.loadDataWithBaseURL("blarg://ignored", data, mimeType, encoding,history);
    }

    private void getPlan() {
        @SuppressLint("NotifyDataSetChanged")
        LoadPlan loadPlan = new LoadPlan(new PlanListener() {
            @Override
            public void onStart() {
                mProgressBar.setVisibility(View.VISIBLE);
                nestedScrollView.setVisibility(View.GONE);
                btnProceed.setVisibility(View.GONE);
                tv_terms.setVisibility(View.GONE);
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemPlan> arrayList) {
                // success is "1" when the response parsed and "0" when doInBackground caught any
                // exception.
                if (success.equals("1")) {
                    // A verifyStatus of "-1" comes from a status element in the response; then no
                    // view changes, so the progress bar stays visible as onStart left it.
                    if (!verifyStatus.equals("-1")) {
                        mProgressBar.setVisibility(View.GONE);
                        nestedScrollView.setVisibility(View.VISIBLE);
                        btnProceed.setVisibility(View.VISIBLE);
                        tv_terms.setVisibility(View.VISIBLE);

                        // Appends to the shared list; getPlan runs once per onCreate, so the list
                        // is empty beforehand.
                        mListItem.addAll(arrayList);
                        displayData();
                    }
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    nestedScrollView.setVisibility(View.GONE);
                    btnProceed.setVisibility(View.GONE);
                    lyt_not_found.setVisibility(View.VISIBLE);
                    tv_terms.setVisibility(View.GONE);
                }
            }
        }, methods.getAPIRequest("subscription_list", 0, "", "", "",
                "", "", "", "", "",
                "", "", "", ""));

        loadPlan.execute();
    }

    private void displayData() {
        adapter = new PlanAdapter(PurchasesActivity.this, mListItem);
        rvPlan.setAdapter(adapter);
        // Starts with no row highlighted, matching selectedPlan == -1.
        adapter.select(-1);

        adapter.setOnItemClickListener(pos -> {
            selectedPlan = pos;
            adapter.select(pos);
            // For example, a plan with price "4.99" and currency code "USD" labels the button "Try
            // for 4.99 USD".
            String subText = "Try for "+ mListItem.get(pos).getPlanPrice() + " " + mListItem.get(pos).getPlanCurrencyCode();
            btnProceed.setText(subText);
            btnProceed.setBackgroundResource(R.drawable.bg_button_new);
            set.start();
        });

        btnProceed.setOnClickListener(v -> {
            // Logged-out users get methods.clickLogin() instead, regardless of selection.
            if (Setting.isLogged) {
                if (selectedPlan != -1) {
                    ItemPlan objPlan = mListItem.get(selectedPlan);
                    Intent intent = new Intent(PurchasesActivity.this, SelectPlanActivity.class);
                    intent.putExtra("planId", objPlan.getPlanId());
                    intent.putExtra("planName", objPlan.getPlanName());
                    intent.putExtra("planPrice", objPlan.getPlanPrice());
                    intent.putExtra("planDuration", objPlan.getPlanDuration());
                    intent.putExtra("planCurrencyCode", objPlan.getPlanCurrencyCode());
                    intent.putExtra("subscription_id", objPlan.getSubscription_id());
                    intent.putExtra("base_key", objPlan.getBase_key());
                    startActivity(intent);
                } else {
                    // Tapping proceed before choosing a row replaces the label and plays the pulse
                    // animation as a prompt.
                    btnProceed.setText("no selected");
                    set.start();
                }
            } else {
                methods.clickLogin();
            }
        });
    }

    /**
     * Builds one sequence: a 100 ms accelerating grow to 1.3 times size, then a 300 ms springy
     * shrink back to 1. It stores the sequence in set.
     */
    private void buildButtonAnimator(Button button) {
        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(button, View.SCALE_X, 1f, 1.3f);
        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(button, View.SCALE_Y, 1f, 1.3f);
        ObjectAnimator objectAnimatorTranslationZ = ObjectAnimator.ofFloat(button, View.TRANSLATION_Z, 1f, 1.3f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorScaleX, objectAnimatorScaleY, objectAnimatorTranslationZ);
        animatorSet.setDuration(100);
        animatorSet.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(button, View.SCALE_X, 1.3f, 1f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(button, View.SCALE_Y, 1.3f, 1f);
        ObjectAnimator scaleDownZ = ObjectAnimator.ofFloat(button, View.TRANSLATION_Z, 1.3f, 1f);

        // The curve overshoots, running from 0,0 through (0.5, 1.3) and (0.75, 0.8) to 1,1. On the
        // 1.3 to 1 shrink, halfway gives 1.3 - 0.3 × 1.3 = 0.91, three quarters gives 1.3 - 0.3 ×
        // 0.8 = 1.06, and it ends at 1.0.
        Path path = new Path();
        path.moveTo(0f, 0f);
        path.lineTo(0.5f, 1.3f);
        path.lineTo(0.75f, 0.8f);
        path.lineTo(1f, 1f);
        PathInterpolator elasticInterpolator = new PathInterpolator(path);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleDownX, scaleDownY, scaleDownZ);
        scaleDown.setDuration(300);
        scaleDown.setInterpolator(elasticInterpolator);

        set = new AnimatorSet();
        set.playSequentially(animatorSet, scaleDown);
    }

    /**
     * onStart is called from onPreExecute and onEnd from onPostExecute, so both run on the main
     * thread and may touch views.
     */
    public interface PlanListener {
        void onStart();
        void onEnd(String success, String verifyStatus, String message, ArrayList<ItemPlan> arrayList);
    }

    /**
     * Holds the request body and accumulates parsed plans. verifyStatus and message keep their
     * defaults "0" and "" unless the response carries a status element.
     */
    public static class LoadPlan extends AsyncTask<String, String, String> {

        private final PlanListener planListener;
        private String verifyStatus = "0";
        private String message = "";
        private final RequestBody requestBody;
        private final ArrayList<ItemPlan> arrayList;

        public LoadPlan(PlanListener planListener, RequestBody requestBody) {
            this.planListener = planListener;
            this.requestBody = requestBody;
            arrayList = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            planListener.onStart();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Blocking network call on the background thread; if the result is not valid JSON or
            // lacks "ALL_IN_ONE", the catch below returns "0".
            String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            try {
                JSONObject mainJson = new JSONObject(json);
                JSONArray jsonArray = mainJson.getJSONArray("ALL_IN_ONE");
                JSONObject jsonObject;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    // Elements carrying a "success" key are status records rather than plans; if
                    // several appear, the last one's values win.
                    if (!jsonObject.has("success")) {
                        ItemPlan itemPlan = new ItemPlan(
                                jsonObject.getString("id"),
                                jsonObject.getString("plan_name"),
                                jsonObject.getString("plan_duration"),
                                jsonObject.getString("plan_price"),
                                jsonObject.getString("currency_code"),
                                jsonObject.getString("subscription_id"),
                                jsonObject.getString("base_key")
                        );

                        // A plan missing any of the seven keys makes getString throw, which aborts
                        // the whole parse with "0" even if earlier plans were added.
                        arrayList.add(itemPlan);
                    } else {
                        verifyStatus = jsonObject.getString("success");
                        message = jsonObject.getString("msg");
                    }
                }
                return "1";
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Passes the result code plus the status fields and the list; this activity's onEnd
            // does not use message.
            planListener.onEnd(s, verifyStatus, message, arrayList);
            super.onPostExecute(s);
        }
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_purchases;
    }
}
