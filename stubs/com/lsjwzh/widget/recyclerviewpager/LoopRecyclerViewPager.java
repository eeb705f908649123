// Stand-in for RecyclerViewPager (com.lsjwzh.widget.recyclerviewpager, not served): a
// RecyclerViewPager whose pages repeat without end in both directions. The given adapter is
// wrapped so that page p shows item p % count; scrollToPosition takes an item index and goes to
// that item in the current round, and getActualCurrentPosition gives the item index shown.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LoopRecyclerViewPager extends RecyclerViewPager {

    public LoopRecyclerViewPager(Context context) {
        super(context);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = getAdapter();
        if (old instanceof LoopAdapter) {
            ((LoopAdapter) old).release();
        }
        // This stub only wraps the adapter and stays on page 0, the first page of the first round,
        // unlike the real LoopRecyclerViewPager, which also scrolls to the middle round when the
        // adapter is set, so pages before it exist.
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(toLoopPosition(position));
    }

    /** Index, in the wrapped adapter, of the page shown. */
    public int getActualCurrentPosition() {
        int actual = getActualItemCount();
        if (actual == 0) {
            return 0;
        }
        return getCurrentPosition() % actual;
    }

    private int getActualItemCount() {
        RecyclerView.Adapter adapter = getAdapter();
        return adapter instanceof LoopAdapter ? ((LoopAdapter) adapter).inner.getItemCount() : 0;
    }

    /** The page showing item position in the round now shown (the middle round at first). */
    private int toLoopPosition(int position) {
        int actual = getActualItemCount();
        if (actual == 0) {
            return position;
        }
        int current = getCurrentPosition();
        int base;
        if (current >= actual) {
            base = current - current % actual;
        } else {
            int middle = Integer.MAX_VALUE / 2;
            base = middle - middle % actual;
        }
        return base + position;
    }

    @SuppressWarnings("unchecked")
    private static final class LoopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final RecyclerView.Adapter inner;
        private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        LoopAdapter(RecyclerView.Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() > 0 ? Integer.MAX_VALUE : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position % inner.getItemCount());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            inner.onBindViewHolder(holder, position % inner.getItemCount());
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }
    }
}
