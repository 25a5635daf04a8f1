// Stand-in for Banner's OnBannerListener (com.youth.banner:banner 1.4, which no registry serves
// here): told which image was tapped, counted from 0 in the order setImages got them.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
