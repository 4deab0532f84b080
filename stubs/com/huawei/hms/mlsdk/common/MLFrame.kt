// Stand-in for Huawei ML Kit's input frame (com.huawei.hms.mlsdk.common, not served): holds the
// picture to analyse.
package com.huawei.hms.mlsdk.common

import android.graphics.Bitmap

class MLFrame private constructor(val bitmap: Bitmap?) {
    class Creator {
        private var bitmap: Bitmap? = null

        fun setBitmap(bitmap: Bitmap?): Creator {
            this.bitmap = bitmap
            return this
        }

        fun create() = MLFrame(bitmap)
    }
}
