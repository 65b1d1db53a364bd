package com.selnenix.hulaoweishi;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor joins the library modules (the viewer SDK's
 * ZJGlideModule and its image model loaders) to it.
 */
@GlideModule
public final class MainAppGlideModule extends AppGlideModule {
}
