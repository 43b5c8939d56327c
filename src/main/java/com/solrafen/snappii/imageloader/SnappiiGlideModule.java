package com.solrafen.snappii.imageloader;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Makes Glide generate GlideApp.
 */
@GlideModule
public final class SnappiiGlideModule extends AppGlideModule {
}
