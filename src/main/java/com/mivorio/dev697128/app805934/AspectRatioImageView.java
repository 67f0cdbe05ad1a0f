/*
 * Measures an ImageView so its drawable keeps its shape. Flags and ratios are read once from XML
 * attributes into final fields. On each measure pass the bounds start as the offered sizes minus
 * padding. When an ancestor ID and a ratio other than 1 are given, the bounds can shrink to that
 * ancestor's size times the ratio. The drawable's intrinsic size is then scaled to the bounds and
 * passed to ImageView as exact specs; otherwise the default measuring runs.
 */
package com.mivorio.dev697128.app805934;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that keeps the aspect ratio of its drawable, optionally bounded by a ratio
 * of the size of an enclosing view.
 */
public class AspectRatioImageView extends ImageView {

    /**
     * Set from bit 1 of the adjust attribute, while adjustWidth is set from bit 2, so a value of 3
     * sets both and 0 (the default) sets neither.
     */
    private final boolean adjustHeight;
    private final boolean adjustWidth;
    /**
     * View.NO_ID (the default) turns off the ancestor lookup in onMeasure.
     */
    private final int ratioParentId;
    /**
     * Multipliers on the ancestor's size, defaulting to 1; when both are 1 no ancestor is looked
     * up.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defstyleAttr) {
        super(context, attrs, defstyleAttr);

        // Styled values come from attrs, then the theme's defStyleAttr; defStyleRes 0 adds no
        // fallback style.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defstyleAttr, 0);

        adjustHeight = (typedArray.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 1;
        adjustWidth = (typedArray.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 2;

        ratioParentId = typedArray.getResourceId(R.styleable.AspectRatioImageView_ratioParent, View.NO_ID);
        widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
        heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);

        // All reads must finish before this, since a recycled TypedArray cannot be read again.
        typedArray.recycle();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth = widthMeasureSize;
        int measuredHeight = heightMeasureSize;

        double paddingX = getPaddingLeft() + getPaddingRight();
        double paddingY = getPaddingTop() + getPaddingBottom();

        double maxmeasuredWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingX,
                maxmeasuredHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingY;

        // Only the nearest ancestor with a matching ID is used, and the search stops there even if
        // it has no layout params.
        if (ratioParentId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0)) {
            // Try and find our parent view, and get the with/height from that instead.
            // The walk ends at the window's root, whose parent is not a View.
            View view = getParent() instanceof View ? (View)getParent() : null;

            while (view != null) {
                if (view.getId() == ratioParentId) {
                    ViewGroup.LayoutParams param = view.getLayoutParams();

                    if (param != null) {
                        // A fixed layout size wins over the measured one; e.g. width 400,
                        // widthRatio 0.5, horizontal padding 20 gives 180. MATCH_PARENT and
                        // WRAP_CONTENT are negative, so they fall back to the measured size.
                        double derivedWidth = (param.width > 0 ? param.width : view.getMeasuredWidth()) * widthRatio - paddingX;
                        double derivedHeight = (param.height > 0 ? param.height : view.getMeasuredHeight()) * heightRatio - paddingY;

                        // The ancestor can only tighten a bound, never widen it; a derived size of
                        // zero or less is ignored.
                        if (derivedWidth > 0 && maxmeasuredWidth > derivedWidth) {
                            maxmeasuredWidth = derivedWidth;
                        }

                        if (derivedHeight > 0 && maxmeasuredHeight > derivedHeight) {
                            maxmeasuredHeight = derivedHeight;
                        }
                    }

                    break;
                }

                ViewParent parent = view.getParent();
                view = parent instanceof View ? (View)parent : null;
            }
        }

        Drawable d = getDrawable();

        if (d != null) {
            if (adjustHeight && adjustWidth) {
                double diw = d.getIntrinsicWidth();
                double dih = d.getIntrinsicHeight();

                if (diw > 0 && dih > 0) {
                    // The smaller factor makes the image fit both bounds; e.g. bounds 300x200 and
                    // drawable 100x50 give min(3, 4) = 3, so 300x150. Math.abs keeps the factor
                    // non-negative when padding exceeds the offered size.
                    double factor = Math.min(
                            Math.abs(maxmeasuredWidth / diw), Math.abs(maxmeasuredHeight / dih)
                    );

                    // Adding 0.5 before the cast rounds to the nearest pixel. Padding is added
                    // back because the factor was applied to the content area only.
                    measuredWidth = (int) ((diw * factor) + 0.5) + (int) paddingX;
                    measuredHeight = (int) ((dih * factor) + 0.5) + (int) paddingY;
                }
                else {
                    // Intrinsic sizes are -1 for drawables without one, so no ratio exists and
                    // default measuring is used.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
            }
            else if (adjustHeight) {
                double diw = d.getIntrinsicWidth();
                //Check for divide-by-zero errors
                if (diw > 0) {
                    // The height follows the bounded width; e.g. width bound 300 and drawable
                    // 100x50 give 150 plus vertical padding. The width spec passes through
                    // unchanged.
                    measuredHeight = (int) (0.5 + maxmeasuredWidth * d.getIntrinsicHeight() / diw) + (int) paddingY;

                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
                    return;
                }
                else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
            }
            else if (adjustWidth) {
                double dih = d.getIntrinsicHeight();

                //Check for divide-by-zero errors
                if (dih > 0) {
                    // Mirrors the height case: the width follows the bounded height, and the
                    // height spec is kept.
                    measuredWidth = (int) (0.5 + maxmeasuredHeight * d.getIntrinsicWidth() / dih) + (int) paddingX;

                    super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                    return;
                }
                else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
            }
            else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Reached only when both axes are adjusted; EXACTLY makes ImageView take the computed size
        // as is.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        );
    }
}
