package com.mivorio.dev697128.app805934;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

    /**
     * Adjusts the span count so that, in adaptive grid mode, columns keep close to the width they
     * would have on the full screen.
     */
    public class ColumnGridLayoutManager extends GridLayoutManager {

        protected int requestedSpanCount;
        /**
         * A weak reference keeps the manager from holding the view alive. While it is empty,
         * computeSpanCount returns its input unchanged.
         */
        protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

        public ColumnGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        /**
         * Computes the span based on the requested span, but optimised for the number
         * of columns
         * @param spanCount Required span count
         * @return new span count that will help optimise for the number of columns
         */
        protected final int computeSpanCount(int spanCount) {
            RecyclerView recyclerView = recyclerViewRef.get();
            if (recyclerView == null) {
                return spanCount;
            }

            // A width of 0 means the view has not been laid out yet. Each such call registers its
            // own listener, which removes itself after one layout.
            if (recyclerView.getWidth() == 0) {
                //We need to compute after layout
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
                return spanCount;
            }

            Context context = recyclerView.getContext();
            if (DisplayUtils.isAdaptiveGrid(context)) {
                int width = recyclerView.getWidth();
                int screenWidth = DisplayUtils.getScreenWidth(context);
                int divideBy = spanCount;
                // spanCount must be positive, or this division throws. Example: screen 1080 and
                // span 3 give a target of 360. A width of 1440 tries 480, 360 and 288, and picks
                // 4.
                int thumbnailWidth = screenWidth / divideBy;
                int newSpan = divideBy;
                int diff = Integer.MAX_VALUE;
                for (int i = 0; i < 9; i++) {
                    divideBy = spanCount + i;
                    int newWidth = width / divideBy;
                    int newDiff = Math.abs(newWidth - thumbnailWidth);
                    if (newDiff < diff) {
                        newSpan = divideBy;
                        diff = newDiff;
                    }
                    else if (newDiff > diff) {
                        break;
                    }
                }

                return newSpan;
            }

            return spanCount;
        }

        @Override
        public void onAttachedToWindow(RecyclerView view) {
            super.onAttachedToWindow(view);

            //store a reference, we need this later
            recyclerViewRef = new WeakReference<RecyclerView>(view);
            // Recomputed on attach, because the view's width is only known from here on.
            super.setSpanCount(computeSpanCount(requestedSpanCount));
        }

        @Override
        public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
            super.onDetachedFromWindow(view, recycler);

            //clear a reference
            recyclerViewRef = new WeakReference<RecyclerView>(null);
        }

        @Override
        public void setSpanCount(int spanCount) {
            super.setSpanCount(spanCount);
            // Records the span a caller asks for, so every recomputation starts from it. Computed
            // spans are set through super and are not recorded.
            this.requestedSpanCount = spanCount;
        }


        /**
         * Wait until layout has been completed and then set the spans to optimise number of columns
         */
        protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {
            private RecyclerView recyclerView;

            public SpanUpdateListener(RecyclerView recyclerView) {
                this.recyclerView = recyclerView;
            }

            @SuppressWarnings("deprecation")
            @Override
            public final void onGlobalLayout() {
                //** First remove the listener
                // removeOnGlobalLayoutListener exists from API 16. Older versions have only the
                // deprecated name. Removing the listener first makes it run once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                else {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                //*** Update the span count
                GridLayoutManager manager = (GridLayoutManager)recyclerView.getLayoutManager();
                // Assumes the view's layout manager is a GridLayoutManager.
                if (manager == ColumnGridLayoutManager.this) {
                    ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(requestedSpanCount));
                }
                else {
                    manager.setSpanCount(computeSpanCount(requestedSpanCount));
                }
            }
        }
    }
