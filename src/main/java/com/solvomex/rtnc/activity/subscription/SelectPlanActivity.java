/*
 * Shows the plan passed in through the intent extras and sells its subscription_id through Play
 * billing. The buy button stays disabled until the connection is made and the store has returned
 * the subscription's details. Purchase updates come back on the UI thread. Each purchased item
 * whose signature passes the check is acknowledged if needed, turns Setting.isPurchases on and is
 * reported to the server. Every other result only shows a status message. The billing connection
 * is closed when the activity is destroyed.
 */
package com.solvomex.rtnc.activity.subscription;

import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.asyncTask.LoadSuccess;
import com.solvomex.rtnc.ifSupported.IsRTL;
import com.solvomex.rtnc.ifSupported.IsScreenshot;
import com.solvomex.rtnc.ifSupported.IsStatusBar;
import com.solvomex.rtnc.ifSupported.IsToolBarColor;
import com.solvomex.rtnc.interfaces.SuccessListener;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.List;

import lk.nemosofts.androidsdk.ProCompatActivity;

/**
 * Shows the plan chosen in PurchasesActivity and buys its subscription_id through Play billing.
 * Only a purchased subscription whose signature verifies against the plan's base_key is recorded
 * with the server ("transaction") and unlocks Setting.isPurchases.
 */
public class SelectPlanActivity extends ProCompatActivity {

    private Methods methods;
    private BillingClient billingClient;
    private SkuDetails skuDetails;
    private TextView tv_status;
    private Button btn_buy;
    private String planId, planName, planPrice, planDuration, planCurrencyCode, subscription_id, base_key;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar_select_plan);
        setSupportActionBar(toolbar);
        // This assumes the layout's toolbar has become the action bar, because the result is not
        // checked for null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        IsToolBarColor.ifSupported(this, toolbar, getWindow(), getSupportActionBar(), "");
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        methods = new Methods(this);

        // All of the plan fields come from the intent. The key and subscription id control
        // billing, and the rest are sent back to the server with the transaction.
        planId = getIntent().getStringExtra("planId");
        planName = getIntent().getStringExtra("planName");
        planPrice = getIntent().getStringExtra("planPrice");
        planDuration = getIntent().getStringExtra("planDuration");
        planCurrencyCode = getIntent().getStringExtra("planCurrencyCode");
        subscription_id = getIntent().getStringExtra("subscription_id");
        base_key = getIntent().getStringExtra("base_key");

        TextView tv_name = findViewById(R.id.tv_select_plan_name);
        TextView tv_price = findViewById(R.id.tv_select_plan_price);
        TextView tv_duration = findViewById(R.id.tv_select_plan_duration);
        tv_status = findViewById(R.id.tv_select_plan_status);
        btn_buy = findViewById(R.id.btn_select_plan_buy);
        tv_name.setText(planName);
        tv_price.setText(planPrice + " " + planCurrencyCode);
        tv_duration.setText(planDuration);
        tv_status.setText(R.string.loading);

        // The buy button works only once the store has returned the subscription's details.
        btn_buy.setEnabled(false);
        btn_buy.setOnClickListener(v -> billingClient.launchBillingFlow(this,
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()));

        // Billing callbacks are moved to the UI thread before onPurchasesUpdated runs, because it
        // updates views.
        billingClient = BillingClient.newBuilder(this)
                .setListener((billingResult, purchases) -> runOnUiThread(() -> onPurchasesUpdated(billingResult, purchases)))
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The subscription details are queried only after setup reports OK. Any other
                    // code leaves the button disabled and shows billing as unavailable.
                    querySku();
                } else {
                    setStatus(getString(R.string.billing_unavailable));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After a disconnect, the status is shown but nothing reconnects.
                setStatus(getString(R.string.billing_unavailable));
            }
        });
    }

    @Override
    protected boolean setDarkMode() {
        return ApplicationUtil.isDarkMode();
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.activity_select_plan;
    }

    private void querySku() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(subscription_id))
                .setType(BillingClient.SkuType.SUBS)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, list) -> runOnUiThread(() -> {
            // Only the first result is used, since exactly one id is queried. An empty or failed
            // reply keeps the button disabled.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                skuDetails = list.get(0);
                tv_status.setText("");
                btn_buy.setEnabled(true);
            } else {
                setStatus(getString(R.string.billing_unavailable));
            }
        }));
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Each purchase is handled on its own, so a batch can unlock the app and also show
            // "not completed" for another item.
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
                    // Already acknowledged purchases skip this step. The acknowledge result is not
                    // checked.
                    if (!purchase.isAcknowledged()) {
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> {
                        });
                    }
                    // The flag is set before the server call. A failed report only changes the
                    // status text and does not undo the unlock.
                    Setting.isPurchases = true;
                    sendTransaction();
                } else {
                    setStatus(getString(R.string.purchase_not_completed));
                }
            }
        } else {
            // A cancelled or failed billing flow returns a non-OK code or null and ends here.
            setStatus(getString(R.string.purchase_not_completed));
        }
    }

    /**
     * Play signs the purchase data with SHA1withRSA; base_key is the app's base64 X.509 public key.
     */
    private boolean isSignatureValid(String signedData, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            // The key is decoded from base64 into an X.509 spec for an RSA public key, and the
            // signature is decoded from base64 before it is verified.
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base_key, Base64.DEFAULT))));
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void sendTransaction() {
        new LoadSuccess(new SuccessListener() {
            @Override
            public void onStart() {
                // The button is disabled when reporting starts, so the same purchase can't be
                // started again from this screen.
                btn_buy.setEnabled(false);
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message) {
                if (success.equals("1")) {
                    tv_status.setText(message);
                } else {
                    tv_status.setText(R.string.server_no_conn);
                }
            }
        }, methods.getAPIRequest("transaction", 0, planId, planName, planPrice, planDuration, planCurrencyCode,
                "", "", "", Setting.itemUser.getId(), "", "", "")).execute();
    }

    private void setStatus(String text) {
        // Callers may run on a billing thread, so the status text and toast are always posted to
        // the UI thread.
        runOnUiThread(() -> {
            tv_status.setText(text);
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onDestroy() {
        // The billing connection opened in onCreate is closed before the activity is torn down.
        billingClient.endConnection();
        super.onDestroy();
    }
}
