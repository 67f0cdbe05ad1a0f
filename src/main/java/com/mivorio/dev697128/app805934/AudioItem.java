/*
 * Parcelable that carries no fields. writeToParcel writes nothing, and CREATOR builds a new
 * instance without reading anything. A parcel round trip therefore yields a fresh, empty item. The
 * private constructor leaves CREATOR as the only shown source of instances.
 */
package com.mivorio.dev697128.app805934;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable audio item that carries no data.
 */
public final class AudioItem implements Parcelable {

    private AudioItem() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    public static final Parcelable.Creator<AudioItem> CREATOR
            = new Parcelable.Creator<AudioItem>() {
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
