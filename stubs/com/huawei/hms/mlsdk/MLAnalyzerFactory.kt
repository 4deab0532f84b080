// Stand-in for Huawei ML Kit's analyzer factory (com.huawei.hms.mlsdk, not served): hands out the
// image segmentation stand-in.
package com.huawei.hms.mlsdk

import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting

class MLAnalyzerFactory private constructor() {
    fun getImageSegmentationAnalyzer(setting: MLImageSegmentationSetting) = MLImageSegmentationAnalyzer(setting)

    companion object {
        private val instance = MLAnalyzerFactory()

        @JvmStatic
        fun getInstance() = instance
    }
}
