package com.norvovik.access.svg;

import com.caverock.androidsvg.SVG;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * This class provides additional support for integrating SVG images with the Glide library.
 *
 * It is needed because Glide does not inherently support SVG files.
 * You need to configure Glide to decode SVGs into a format that it can handle.
 */
@GlideModule
public class SvgModule extends AppGlideModule {

    /**
     * Registers components with the Glide instance.
     * Specifically, this registration allows Glide to decode SVG files and render them
     * as PictureDrawables, as easily as it handles other image types like JPEG or PNG.
     *
     * @param context The Android context.
     * @param glide The Glide instance.
     * @param registry The registry used to register components.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // The loader factory decodes an InputStream to SVG, and the transcoder turns SVG into a
        // PictureDrawable. append adds the decoder after any already registered for InputStream in
        // the "legacy_append" bucket, so existing decoders keep priority.
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append("legacy_append", InputStream.class, SVG.class, new SvgDecoder());
    }
}
