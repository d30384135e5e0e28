/*
 * Makes Glide cache images by their URL without the query string.
 */
package com.ixnedex.banpeiuser.utils

import com.bumptech.glide.load.model.GlideUrl

class OssGlideUrl(internal var url: String) : GlideUrl(url) {

    override fun getCacheKey(): String {
        return if (this.url.contains("?")) {
            // The cut is at the last '?', so a?b?c gets the key a?b.
            val index = this.url.lastIndexOf("?")
            this.url.substring(0, index)
        } else {
            this.url
        }
    }

}
