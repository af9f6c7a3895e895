package com.xuexiang.xui.widget.progress.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for XUI's small loading spinner (XUI is not served here): a plain indeterminate
 * ProgressBar.
 */
public class MiniLoadingView extends ProgressBar {

    public MiniLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
