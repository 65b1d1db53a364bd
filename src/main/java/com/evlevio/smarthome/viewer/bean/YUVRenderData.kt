package com.evlevio.smarthome.viewer.bean

import java.nio.ByteBuffer

/**
 * One YUV frame to draw: the Y plane plus either the interleaved UV plane (420SP) or the U and V planes.
 */
class YUVRenderData(
    var renderWidth: Int,
    var renderHeight: Int,
    var yBuffer: ByteBuffer,
    var uvBuffer: ByteBuffer? = null,
    var uBuffer: ByteBuffer? = null,
    var vBuffer: ByteBuffer? = null
)
