package com.solvomex.rtnc.fragment.fav;

import com.solvomex.rtnc.adapter.AdapterLiveTv;
import com.solvomex.rtnc.adapter.AdapterMovie_new;
import com.solvomex.rtnc.utils.NavigationUtil;

/**
 * The user's favourite movies, paged as the live channels are; a tap opens the movie's details.
 */
public class FragmentFavMovie extends FragmentFavLive {

    @Override
    protected String method() {
        return "get_favorite_movie";
    }

    @Override
    protected void open(int position) {
        NavigationUtil.MovieDetailsActivity(getActivity(), position, arrayList_fav);
    }

    @Override
    protected AdapterLiveTv newAdapter(AdapterLiveTv.RecyclerItemClickListener listener) {
        return new AdapterMovie_new(getActivity(), arrayList_fav, listener);
    }
}
