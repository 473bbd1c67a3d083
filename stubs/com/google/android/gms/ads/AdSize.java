// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a banner's size in dp; FULL_WIDTH
// and AUTO_HEIGHT follow the container.
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize FLUID = new AdSize(FULL_WIDTH, AUTO_HEIGHT);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
