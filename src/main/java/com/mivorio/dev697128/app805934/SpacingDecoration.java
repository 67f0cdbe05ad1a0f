/*
 * Turns a dp spacing into pixels once and puts half of it on all four sides of every item.
 * Neighbouring items are therefore a full spacing apart, and the outer edges get half.
 */
package com.mivorio.dev697128.app805934;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves the given spacing, in dp, between the items of a list or grid: half of it on each side.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public SpacingDecoration(Context context, float spacingDp) {
        // At density 2, 8 dp gives 16 px and halfSpacing 8. The int cast truncates, so 5 px gives
        // 2.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
