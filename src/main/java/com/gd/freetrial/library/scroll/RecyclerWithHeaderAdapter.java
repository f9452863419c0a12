package com.gd.freetrial.library.scroll;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Position 0 is always a placeholder header row; subclasses build only the other rows through
 * oncreateViewHolder.
 */
public abstract class RecyclerWithHeaderAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = -1616;

    private View placeHolderView;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Each header holder gets its own placeholder view; the RecyclerView adds it itself.
            placeHolderView = new View(viewGroup.getContext());
            return new RecyclerPlaceViewHolder(placeHolderView);
        } else {
            return oncreateViewHolder(viewGroup, viewType);
        }
    }

    private class RecyclerPlaceViewHolder extends RecyclerView.ViewHolder {
        public RecyclerPlaceViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The latest header holder's view; null until the first header holder has been created.
     */
    public View getPlaceHolderView(){
        return placeHolderView;
    }

    public abstract T oncreateViewHolder(ViewGroup viewGroup, int viewType);

    @Override
    public final int getItemViewType(int position) {
        // Every other position gets the base adapter's default type 0.
        return position == 0 ? TYPE_HEADER : super.getItemViewType(position);
    }
}
