package com.umeng.commonsdk;

import android.content.Context;

// Stand-in for Umeng's analytics SDK (an analytics service, not rebuilt): init does nothing.
public class UMConfigure {

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
