/*
 * Robolectric tests of the viewer screen Gallery153958_Content. They cover opening at a given
 * position, paging, toggling captions across pages and through recreation, Up back to the index,
 * the pinned detail style, and how AspectRatioImageView measures. The helpers open the viewer with
 * an index_position extra and reach a page's view through the adapter's fragmentRefs, which holds
 * one reference per built page.
 */
package com.mivorio.dev697128.app805934;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    static ActivityController<Gallery153958_Content> openViewer(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery153958_Content.class)
                .putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery153958_Content.class, intent).setup();
    }

    static View page(Gallery153958_Content viewer, int position) {
        // get(position) is null for a page the pager hasn't built, so this throws for pages
        // outside the loaded window.
        return viewer.photoAdapter.fragmentRefs.get(position).get().getView();
    }

    static boolean captionShown(Gallery153958_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensOnGivenPhotoAndPages() throws Exception {
        final Gallery153958_Content viewer = openViewer(1).get();
        assertEquals(1, viewer.viewPager.getCurrentItem());
        // Page 1 is expected to carry the second photo's title and caption.
        assertEquals("Blue owl", ((TextView) page(viewer, 1).findViewById(R.id.title)).getText().toString());
        assertEquals("A blue owl at dusk.", ((TextView) page(viewer, 1).findViewById(R.id.caption)).getText().toString());
        // The photo itself arrives later, from the background load.
        PhotoIndexTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) page(viewer, 1).findViewById(R.id.photo)).getDrawable() != null;
            }
        });

        viewer.viewPager.setCurrentItem(2);
        PhotoIndexTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Selecting page 2 makes the pager build its neighbour, page 3, and the test waits
                // for that fragment to appear.
                return viewer.photoAdapter.fragmentRefs.get(3) != null;
            }
        });
        assertEquals("Red owl", ((TextView) page(viewer, 2).findViewById(R.id.title)).getText().toString());
        // The last page has no next one: it is left alone.
        viewer.onPageScrolled(3, 0f, 0);
    }

    @Test
    public void captionsToggleOnAllPagesAndSurviveRecreation() {
        ActivityController<Gallery153958_Content> controller = openViewer(1);
        Gallery153958_Content viewer = controller.get();
        // Captions show by default.
        assertTrue(captionShown(viewer, 1));

        // One toggle must hide the caption on every page that has a view: the current page 1 and
        // its neighbours 0 and 2.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertFalse(captionShown(viewer, 1));
        assertFalse(captionShown(viewer, 0));
        assertFalse(captionShown(viewer, 2));

        // After recreation the restored page must still hide its caption.
        viewer = controller.recreate().get();
        assertFalse(captionShown(viewer, viewer.viewPager.getCurrentItem()));
        // A second toggle shows the caption again on the current page.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertTrue(captionShown(viewer, viewer.viewPager.getCurrentItem()));
    }

    @Test
    public void upReturnsToIndexWhichHasNoUp() {
        Gallery153958_Content viewer = openViewer(0).get();
        // The viewer shows the Up arrow.
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up is handled: it starts the index by class name and finishes the viewer.
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(Gallery153958.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());

        Gallery153958 index = Robolectric.buildActivity(Gallery153958.class).setup().get();
        // The index itself offers no Up arrow.
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void detailStyleIsPinned() {
        Gallery153958_Content viewer = openViewer(0).get();
        // The viewer replaces the base class's default overlay with the pinned style.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getDetailOverridesResId());
        TypedValue overlay = new TypedValue();
        viewer.getTheme().resolveAttribute(R.attr.windowActionBarOverlay, overlay, true);
        // In the pinned style windowActionBarOverlay resolves to false, so the action bar doesn't
        // overlay the content.
        assertEquals(0, overlay.data);
    }

    static int[] measure(String adjust, int width, int height, int widthMode) {
        // The view is built only from the adjust attribute, with no ratio parent.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, adjust).build();
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attrs);
        // A 600 by 400 drawable gives a 3:2 ratio for the view to keep.
        view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
        // The width takes the given mode, while the height is always exact.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, widthMode),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    @Test
    public void aspectRatioImageViewKeepsDrawableRatio() {
        // Adjusting both sides from an exact 300 by 300 keeps the width at 300 and computes the
        // height: 300 × 400 / 600 = 200.
        int[] both = measure("height|width", 300, 300, View.MeasureSpec.EXACTLY);
        assertEquals(300, both[0]);
        assertEquals(200, both[1]);
        // The height follows the width, with the exact height of 100 overridden: 900 × 400 / 600 =
        // 600.
        int[] height = measure("height", 900, 100, View.MeasureSpec.AT_MOST);
        assertEquals(600, height[1]);

        // ratioParent names @id/share, which isn't an ancestor of this view, and widthRatio is
        // 0.5.
        AttributeSet unmatchedParent = Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, "height")
                .addAttribute(R.attr.ratioParent, "@id/share").addAttribute(R.attr.widthRatio, "0.5").build();
        AspectRatioImageView inWindow = new AspectRatioImageView(RuntimeEnvironment.getApplication(), unmatchedParent);
        ((ViewGroup) openViewer(0).get().findViewById(android.R.id.content)).addView(inWindow);
        // The view is attached to a real window, so the lookup for the named parent runs against
        // the viewer's layout.
        inWindow.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // With no matching parent, the exact width of 300 is kept instead of being scaled by the
        // ratio.
        assertEquals(300, inWindow.getMeasuredWidth());
    }
}
