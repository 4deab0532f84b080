// Stand-in for Huawei ML Kit's image segmentation (com.huawei.hms.mlsdk.imgseg, not served): the
// analyzer finds no body in the picture; it hands back the picture it was given as the foreground,
// through a task whose success listeners run on the main thread.
package com.huawei.hms.mlsdk.imgseg

import android.graphics.Bitmap
import com.huawei.hmf.tasks.Task
import com.huawei.hms.mlsdk.common.MLFrame
import java.io.IOException

class MLImageSegmentationSetting private constructor(val analyzerType: Int) {
    class Factory {
        private var analyzerType = 0

        fun setAnalyzerType(type: Int): Factory {
            analyzerType = type
            return this
        }

        fun create() = MLImageSegmentationSetting(analyzerType)
    }
}

class MLImageSegmentation(val foreground: Bitmap?)

class MLImageSegmentationAnalyzer(val setting: MLImageSegmentationSetting) {
    fun asyncAnalyseFrame(frame: MLFrame): Task<MLImageSegmentation> = Task(MLImageSegmentation(frame.bitmap))

    @Throws(IOException::class)
    fun stop() {
    }
}
