package com.mivorio.dev697128.app805934;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {
	@Override
	public final void a(f_2 builder) {
		// Sets PREFER_ARGB_8888, four bytes per pixel, on the builder.
		builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}
}
