// Stand-in for Google AdMob (Mobile Ads SDK): the view of a native ad's media, inflated from layouts.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

/** A plain frame that keeps the media content given to it; it draws nothing. */
public class MediaView extends FrameLayout {

    private MediaContent mediaContent;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(MediaContent mediaContent) {
        // Only kept; the SDK's MediaView also displays the image or video.
        this.mediaContent = mediaContent;
    }
}
