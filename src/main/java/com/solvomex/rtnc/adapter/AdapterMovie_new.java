package com.solvomex.rtnc.adapter;

import android.content.Context;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.item.ItemData;

import java.util.ArrayList;

/**
 * Movie cells: the live channel cells in the taller poster row.
 */
public class AdapterMovie_new extends AdapterLiveTv {

    public AdapterMovie_new(Context context, ArrayList<ItemData> arrayList, RecyclerItemClickListener listener) {
        super(context, arrayList, listener, R.layout.row_movie, "&size=300x450");
    }
}
