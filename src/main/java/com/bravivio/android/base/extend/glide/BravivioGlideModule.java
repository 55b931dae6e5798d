package com.bravivio.android.base.extend.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide模块，编译时生成 GlideApp
 */
@GlideModule
public class BravivioGlideModule extends AppGlideModule {
}
