/*
 * Robolectric tests, with native graphics, of the photo index and its image loading. AsyncTask
 * loads run on real pool threads while the tests idle the main looper by hand, and waitUntil and
 * showIndex bridge the two. The tests cover launching through the launcher intent, tapping a tile
 * to open the viewer at that position, a cache miss and then a hit, a load whose view was
 * retagged, and the column count of a wide grid.
 */
package com.mivorio.dev697128.app805934;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIndexTest {

    /** Runs the main looper until the condition holds, while image tasks finish on their threads. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The loop runs at most 500 rounds of 10 ms, about five seconds, then asserts one last
        // check so a timeout fails as an assertion.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            // Idling runs the work posted to the main thread, such as each task's onPostExecute.
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the pool threads time to decode before the next check.
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    static RecyclerView showIndex(final Activity activity) throws Exception {
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    // Any tile still without a drawable means its load hasn't been delivered yet.
                    if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) return false;
                }
                // At least one child is also required, so a grid that hasn't laid out yet doesn't
                // pass as loaded.
                return grid.getChildCount() > 0;
            }
        });
        return grid;
    }

    /** Starts the app as a launcher does and writes its window to target/launch.png. */
    @Test
    public void launcherOpensIndexWithTiles() throws Exception {
        // Resolving the launcher intent through the package manager tests the manifest declaration
        // itself, not a class picked by the test.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> start = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, main.setClassName(launcher.activityInfo.packageName,
                launcher.activityInfo.name)).setup().get();

        assertTrue(activity instanceof Gallery153958);
        assertTrue(activity.getApplication() instanceof MivorioApplication);
        // The title shown in the action bar is the gallery's name.
        assertEquals("Cute Owls", ((Gallery153958) activity).getSupportActionBar().getTitle());
        RecyclerView grid = showIndex(activity);
        // Four tiles are expected on screen once all of them have drawables.
        assertEquals(4, grid.getChildCount());
        assertTrue(grid.getLayoutManager() instanceof ColumnGridLayoutManager);
        View tile = grid.getChildAt(0).findViewById(R.id.thumbnail);
        // Tiles must be square, with layout width equal to height.
        assertEquals(tile.getLayoutParams().width, tile.getLayoutParams().height);

        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // Writes to a target directory relative to the working directory; FileOutputStream throws
        // if that directory doesn't exist.
        FileOutputStream out = new FileOutputStream(new File("target", "launch.png"));
        try {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    @Test
    public void tapOnTileOpensViewerOnThatPhoto() throws Exception {
        Gallery153958 activity = Robolectric.buildActivity(Gallery153958.class).setup().get();
        // Tile 1 is the second photo, and its click must carry that position.
        showIndex(activity).getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery153958_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the assertion instead of passing as
        // position 0.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void cacheLoadsOnMissAndAnswersAtOnceOnHit() throws Exception {
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final String path = "Gallery153958/gallery_805934_697128_153958/owl_3.jpg";
        ImageCache cache = ImageCache.getInstance(view.getContext());
        view.setTag(path);
        // Robolectric gives each test a new application, so getInstance builds an empty cache and
        // the first lookup must miss, return null and start the task.
        assertNull(cache.getDrawable(path, new ImageLoadTask(view, path)));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view.getDrawable() != null;
            }
        });
        // onPostExecute cleared the tag because it still matched the path when the load finished.
        assertNull(view.getTag());
        // 96 is the intrinsic width expected of the decoded asset.
        assertEquals(96, view.getDrawable().getIntrinsicWidth());

        ImageLoadTask unused = new ImageLoadTask(view, path);
        assertSame(view.getDrawable(), cache.getDrawable(path, unused));
        // On a hit the given task stays PENDING, which proves getDrawable didn't execute it.
        assertEquals(android.os.AsyncTask.Status.PENDING, unused.getStatus());
    }

    @Test
    public void recycledViewKeepsWaitingForItsOwnPhoto() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String path = "Gallery153958/gallery_805934_697128_153958/owl_4.jpg";
        // The view is tagged for another photo, as a recycled row would be, so this load must not
        // be shown on it.
        view.setTag("Gallery153958/gallery_805934_697128_153958/owl_1.jpg");
        final ImageLoadTask task = new ImageLoadTask(view, path);
        ImageCache.getInstance(view.getContext()).getDrawable(path, task);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return task.getStatus() == android.os.AsyncTask.Status.FINISHED;
            }
        });
        // The load finished but didn't touch the view, because the tag didn't match.
        assertNull(view.getDrawable());
        // The photo was still cached. The finished task is passed again, and executing it would
        // throw, so a non-null result also proves the hit path skipped execution.
        assertNotNull(ImageCache.getInstance(view.getContext()).getDrawable(path, task));
    }

    @Test
    public void gridKeepsColumnWidthOfFullScreen() {
        int screen = DisplayUtils.getScreenWidth(RuntimeEnvironment.getApplication());
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        // The grid is laid out twice the screen width wide.
        grid.layout(0, 0, screen * 2, 100);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(grid.getContext(), 3);
        grid.setLayoutManager(manager);
        manager.onAttachedToWindow(grid);
        // Three columns per screen width gives 6 on a grid twice that wide.
        assertEquals(6, manager.getSpanCount());
        // Detaching and attaching again must leave 6, not apply the scaling a second time.
        manager.onDetachedFromWindow(grid, null);
        manager.onAttachedToWindow(grid);
        assertEquals(6, manager.getSpanCount());
    }
}
