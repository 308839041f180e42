/*
 * Declares the app's Glide module; its empty body keeps Glide defaults.
 */
package com.syvanix.Models;

import com.bumptech.glide.module.AppGlideModule;

@com.bumptech.glide.annotation.GlideModule
public class MyAppGlideModule extends AppGlideModule {

}
