/*
 * Stand-in (not the vendor's code) for youth Banner 1.4's com.youth.banner.listener.OnBannerListener: hears a
 * tap on the banner's image at a position.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
