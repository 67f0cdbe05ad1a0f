/*
 * Callback receiving the adapter position of a tapped photo.
 */
package com.mivorio.dev697128.app805934;

public interface OnPhotoClickListener {
    void onPhotoClick(int position);
}
