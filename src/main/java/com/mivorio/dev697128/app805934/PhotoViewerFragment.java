/*
 * Builds one viewer page from its argument bundle: the path, the title, the caption and whether
 * the caption shows. onCreateView tags the photo view with its path and asks the shared ImageCache
 * for the drawable. On a miss, the ImageLoadTask fills the view later. The caption view is held
 * only while the page's view exists. setCaptionVisible writes the choice into the arguments first,
 * so a page whose view isn't made yet, or which is restored later, starts in the current state.
 */
package com.mivorio.dev697128.app805934;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_SHOW_CAPTION = "show_caption";

    private ImageCache imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean showCaption, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_SHOW_CAPTION, showCaption);
        fragment.setArguments(args);
        // The cache goes into a plain field, not the bundle, so the fragment that the system
        // rebuilds lacks it.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        String path = args.getString(ARG_PATH);

        // A page that the pager restores after the activity is recreated was not handed the cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before the lookup, so a task started by a miss can recognise that this
        // view still wants this path.
        photo.setTag(path);
        // Every call builds a new task. On a hit the task is never executed.
        BitmapDrawable drawable = imageCache.getDrawable(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag on a hit matches what onPostExecute does after a load.
            photo.setTag(null);
        }
        // The photo's long press opens the hosting activity's context menu, and that activity
        // handles the chosen item.
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // GONE rather than INVISIBLE, so a hidden caption takes no room in the layout.
        captionView.setVisibility(args.getBoolean(ARG_SHOW_CAPTION) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is destroyed, setCaptionVisible only updates the arguments, and the
        // fragment stops holding the old view.
        captionView = null;
    }

    /**
     * Shows or hides the caption, faded when animate; a page without its view yet takes the state
     * when the view is made.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // getArguments returns the bundle given in newInstance, so this write is what onCreateView
        // reads for the next view.
        getArguments().putBoolean(ARG_SHOW_CAPTION, visible);
        if (captionView == null) {
            return;
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            // The fade runs from alpha 0 to 1 when showing and from 1 to 0 when hiding; visibility
            // is already set when it starts.
            Animation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            // The duration is the platform's short animation time, read from the system resources.
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
    }
}
