/*
 * Abstract base for the app's screens. onCreate asks the subclass hooks in a fixed order: whether
 * to lay the detail style over the theme, which content view to set, whether to show the action
 * bar, and whether to offer Up. Up opens the first class in getParentClassNamesArray with
 * CLEAR_TOP and finishes this screen. ParentChecker answers reachability from that same array.
 */
package com.mivorio.dev697128.app805934;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: the subclass's hooks decide the detail style, the content view, the
 * action bar and its Up button.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The overlay must be applied before super.onCreate builds the window and action bar
            // from the theme. The force flag lets it replace values the theme already sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // The content view is set after super.onCreate, so getSupportActionBar below can find a
        // bar.
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            // The Up arrow shows exactly when isParentReachable is true, the same condition
            // onOptionsItemSelected checks before handling home.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // When the screen is reachable, the array must have at least one entry; entry 0 names
            // the parent class inside this package's context.
            Intent intent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            // CLEAR_TOP brings back an existing parent instance in the task and closes the screens
            // above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Finishing also drops this screen in case the parent wasn't in the task.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * The style laid over the theme of a detail activity.
     */
    protected int getDetailOverridesResId() {
        // This is the default overlay; the viewer overrides it with the pinned style, as
        // PhotoViewerTest checks.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called when an ad may be loaded after the screen has shown.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public static class ParentChecker {
        /**
         * The first of the activity's parent classes is its parent, unless it names the activity itself.
         */
        public boolean isReachable(Activity activity, String style) {
            // The cast throws ClassCastException for an activity that isn't a MivorioActivity.
            String[] parents = ((MivorioActivity) activity).getParentClassNamesArray();
            // An empty array gives false, and so does a first entry equal to the activity's own
            // class name; only a different first class counts as reachable.
            return parents.length > 0 && !parents[0].equals(activity.getClass().getName());
        }
    }
}
