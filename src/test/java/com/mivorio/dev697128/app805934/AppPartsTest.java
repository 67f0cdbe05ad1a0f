/*
 * Robolectric checks of two things. The manifest must declare exactly one Glide module, a
 * GlideConfiguration that asks for ARGB_8888 decoding. AudioItem's creator must build an item from
 * an empty parcel and make arrays of the asked length.
 */
package com.mivorio.dev697128.app805934;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

    @Test
    public void glideFindsConfigurationThatPrefersArgb8888() throws Exception {
        // ManifestParser reads the Glide modules listed in the test application's manifest
        // metadata.
        List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);

        GlideBuilder builder = new GlideBuilder(RuntimeEnvironment.getApplication());
        modules.get(0).applyOptions(RuntimeEnvironment.getApplication(), builder);
        // The builder's chosen format is read from its private decodeFormat field by reflection;
        // this breaks if Glide renames the field.
        Field format = GlideBuilder.class.getDeclaredField("decodeFormat");
        format.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format.get(builder));
    }

    @Test
    public void audioItemComesBackFromParcel() {
        Parcel parcel = Parcel.obtain();
        // The parcel is fresh and empty, so createFromParcel must cope with reading no written
        // data.
        parcel.setDataPosition(0);
        assertTrue(AudioItem.CREATOR.createFromParcel(parcel) instanceof AudioItem);
        assertEquals(2, AudioItem.CREATOR.newArray(2).length);
        parcel.recycle();
    }
}
