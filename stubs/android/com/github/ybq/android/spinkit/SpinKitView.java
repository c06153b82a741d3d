// Stand-in for SpinKitView of the Android-SpinKit library (com.github.ybq:Android-SpinKit), which
// no registry reachable here serves. It is a plain indeterminate ProgressBar (the platform's
// spinner), usable in layouts.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        // SpinKit_Style and SpinKit_Color are ignored; the library draws the chosen animation.
        super(context, attrs);
        setIndeterminate(true);
    }
}
