/*
 * Turns the plan list into rows showing the name, price with currency code, duration and a radio
 * button. Row taps are passed to the listener as positions. The adapter doesn't change the
 * selection on its own. The caller has to call select, which moves the checked mark and redraws
 * the rows.
 */
package com.solvomex.rtnc.activity.subscription;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.interfaces.RvOnClickListener;

import java.util.ArrayList;

/**
 * Lists the plans; the row at the selected index shows as checked (-1 = none).
 */
public class PlanAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final ArrayList<ItemPlan> arrayList;
    private RvOnClickListener listener;
    /**
     * With -1, no row matches, so every radio button starts unchecked.
     */
    private int selected = -1;

    public PlanAdapter(Context context, ArrayList<ItemPlan> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public void setOnItemClickListener(RvOnClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void select(int position) {
        selected = position;
        // The whole list is redrawn so that the old checked row unchecks as well as the new one
        // checking.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_plan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemPlan itemPlan = arrayList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_plan_name.setText(itemPlan.getPlanName());
        // The price and currency code are joined with a space, for example "4.99 USD".
        viewHolder.tv_plan_price.setText(itemPlan.getPlanPrice() + " " + itemPlan.getPlanCurrencyCode());
        viewHolder.tv_plan_duration.setText(itemPlan.getPlanDuration());
        // The check mark is set on every bind, so a recycled row never keeps another row's check.
        viewHolder.rb_plan.setChecked(position == selected);
        viewHolder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens, so it stays correct after rows move.
                // Taps are ignored while no listener is set.
                listener.onItemClick(viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_plan_name, tv_plan_price, tv_plan_duration;
        private final RadioButton rb_plan;

        public ViewHolder(View view) {
            super(view);
            tv_plan_name = view.findViewById(R.id.tv_plan_name);
            tv_plan_price = view.findViewById(R.id.tv_plan_price);
            tv_plan_duration = view.findViewById(R.id.tv_plan_duration);
            rb_plan = view.findViewById(R.id.rb_plan);
        }
    }
}
