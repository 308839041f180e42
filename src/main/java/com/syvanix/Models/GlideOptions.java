package com.syvanix.Models;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests keeps as its defaults. It adds nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions {
}
