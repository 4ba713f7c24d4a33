/*
 * Holds one subscription plan as unchanging strings. PlanAdapter lists these plans, and
 * SelectPlanActivity uses them to show the chosen plan and to buy it.
 */
package com.solvomex.rtnc.activity.subscription;

public class ItemPlan {
    private final String planId;
    private final String planName;
    private final String planDuration;
    private final String planPrice;
    private final String planCurrencyCode;
    /**
     * This is the store's subscription id that SelectPlanActivity queries and buys.
     */
    private final String subscription_id;
    /**
     * A base64 public key. SelectPlanActivity checks the purchase signature against it.
     */
    private final String base_key;

    /**
     * The arguments go in field order, and all of them are strings, so the compiler won't catch
     * values passed in the wrong order.
     */
    public ItemPlan(String planId, String planName, String planDuration, String planPrice, String planCurrencyCode, String subscription_id, String base_key) {
        this.planId = planId;
        this.planName = planName;
        this.planDuration = planDuration;
        this.planPrice = planPrice;
        this.planCurrencyCode = planCurrencyCode;
        this.subscription_id = subscription_id;
        this.base_key = base_key;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPlanDuration() {
        return planDuration;
    }

    public String getPlanPrice() {
        return planPrice;
    }

    public String getPlanCurrencyCode() {
        return planCurrencyCode;
    }

    public String getSubscription_id() {
        return subscription_id;
    }

    public String getBase_key() {
        return base_key;
    }
}
