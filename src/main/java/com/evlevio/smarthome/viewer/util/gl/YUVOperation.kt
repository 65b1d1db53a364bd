package com.evlevio.smarthome.viewer.util.gl

import java.nio.ByteBuffer

object YUVOperation {
    /**
     * Output is the Y plane followed by interleaved chroma with V before U in each pair, whichever
     * branch runs. Its length is w*h*3/2, e.g. 4×2 gives 8 Y bytes plus 4 chroma bytes. The
     * argument belonging to the other branch is never read.
     */
    fun yuvSplitByteArrayToYUV(
        is420SP: Boolean,
        bytes_y: ByteArray,
        bytes_u: ByteArray,
        bytes_v: ByteArray,
        bytes_uv: ByteArray,
        yuv_w: Int,
        yuv_h: Int
    ): ByteArray {
        val yuvPlanarDataLength = yuv_w * yuv_h

        val planarData = ByteArray(yuvPlanarDataLength * 3 / 2)

        System.arraycopy(bytes_y, 0, planarData, 0, yuvPlanarDataLength)
        var uvIndex = yuvPlanarDataLength
        if (is420SP) {
            // Each input pair (a, b) is written as (b, a). An odd trailing byte is skipped. More
            // than w*h/2 bytes overruns the output and throws ArrayIndexOutOfBoundsException.
            var i = 1
            val length = bytes_uv.size
            while (i < length) {
                planarData[uvIndex++] = bytes_uv[i]
                planarData[uvIndex++] = bytes_uv[i - 1]
                i += 2
            }
        } else {

            // bytes_u and bytes_v must each hold at least (w/2)*(h/2) bytes.
            var k = 0
            for (i in 0 until yuv_h / 2) {
                for (j in 0 until yuv_w / 2) {

                    planarData[uvIndex++] = bytes_v[k]
                    planarData[uvIndex++] = bytes_u[k]
                    k++
                }
            }
        }
        return planarData
    }

    /**
     * Expects I420 planes whose chroma rows are width/2 bytes. cropPercent is the share removed.
     * For example, width 1920 with cropPercent 40 keeps 1152 columns, starting at luma 768 and
     * chroma 384 when cropping from the right. Returns the cropped Y, U and V planes. A null plane
     * throws NullPointerException from System.arraycopy.
     */
    fun cropYUV420(yData: ByteArray?, uData: ByteArray?, vData: ByteArray?, width: Int, height: Int, cropPercent: Int, cropFromRight: Boolean): Triple<ByteArray, ByteArray, ByteArray> {
        if (cropPercent !in 1..99) {
            throw IllegalArgumentException("cropPercent 值 必须在 1 - 99 之间")
        }

        var cropWidth = (100 - cropPercent) * width / 100
        // An even width keeps chroma aligned with luma: cropWidth/2 chroma columns cover exactly
        // cropWidth luma columns.
        if (cropWidth % 2 != 0) cropWidth-- // 确保为偶数（防止uv部分的裁剪歪斜）
        val cropHeight = height

        val offsetX = if (cropFromRight) (width - cropWidth) else 0
        val offsetYUVX = if (cropFromRight) (width / 2 - cropWidth / 2) else 0

        // 裁剪后的y数据
        val croppedY = ByteArray(cropWidth * cropHeight)
        val choppedUV = (cropWidth / 2) * (cropHeight / 2)
        // 裁剪后的u，v数据
        val croppedU = ByteArray(choppedUV)
        val croppedV = ByteArray(choppedUV)

        for (row in 0 until cropHeight) {
            val srcYOffset = row * width + offsetX
            val dstYOffset = row * cropWidth
            System.arraycopy(yData, srcYOffset, croppedY, dstYOffset, cropWidth)
        }

        for (row in 0 until cropHeight / 2) {
            val srcUVOffset = row * (width / 2) + offsetYUVX
            val dstUVOffset = row * (cropWidth / 2)
            System.arraycopy(uData, srcUVOffset, croppedU, dstUVOffset, cropWidth / 2)
            System.arraycopy(vData, srcUVOffset, croppedV, dstUVOffset, cropWidth / 2)
        }
        return Triple(croppedY, croppedU, croppedV)
    }

    /**
     * cropRatio is the share kept, e.g. 0.6 × 1920 = 1152. Returns the cropped Y, U and V planes,
     * flipped for reading. All three input buffers have their position moved, and it is left at the
     * end of the last row read. A buffer that is too short throws BufferUnderflowException.
     */
    fun cropYUV420(yBuffer: ByteBuffer, uBuffer: ByteBuffer, vBuffer: ByteBuffer, width: Int, height: Int, cropFromRight: Boolean, cropRatio: Float): Triple<ByteBuffer, ByteBuffer, ByteBuffer> {

        var cropWidth = (width * cropRatio).toInt()
        if (cropWidth % 2 != 0) cropWidth-- // 确保为偶数（防止uv部分的裁剪歪斜）
        val cropHeight = height

        val offsetX = if (cropFromRight) (width - cropWidth) else 0
        val offsetYUVX = if (cropFromRight) (width / 2 - cropWidth / 2) else 0

        // 裁剪后的y数据
        val croppedY = ByteBuffer.allocate(cropWidth * cropHeight)
        // cropWidth is even, so for even heights this equals (cropWidth/2)*(cropHeight/2).
        val choppedUV = cropWidth * cropHeight / 4
        // 裁剪后的u，v数据
        val croppedU = ByteBuffer.allocate(choppedUV)
        val croppedV = ByteBuffer.allocate(choppedUV)

        for (row in 0 until cropHeight) {
            val srcYOffset = row * width + offsetX
            val srcYArray = ByteArray(cropWidth)
            yBuffer.position(srcYOffset)
            yBuffer.get(srcYArray)
            croppedY.put(srcYArray)
        }

        for (row in 0 until cropHeight / 2) {
            val srcUVOffset = row * (width / 2) + offsetYUVX
            val srcUArray = ByteArray(cropWidth / 2)
            val srcVArray = ByteArray(cropWidth / 2)
            uBuffer.position(srcUVOffset)
            uBuffer.get(srcUArray)
            croppedU.put(srcUArray)

            vBuffer.position(srcUVOffset)
            vBuffer.get(srcVArray)
            croppedV.put(srcVArray)

        }
        croppedY.flip(); croppedU.flip(); croppedV.flip()
        return Triple(croppedY, croppedU, croppedV)
    }

    /**
     * Always keeps 40% of the width, and a right crop starts at 60%. For example, 1920 gives 768
     * columns with offsets 1152 (luma) and 576 (chroma). cropWidth is not rounded to even here, so
     * width 8 keeps 3 luma columns but only 1 chroma column. Returns the cropped Y, U and V planes.
     */
    fun cropYUV420P(yData: ByteArray?, uData: ByteArray?, vData: ByteArray?, width: Int, height: Int, cropFromRight: Boolean): Triple<ByteArray, ByteArray, ByteArray> {
        val cropWidth = width * 4 / 10
        val offsetX = if (cropFromRight) ((width * 6 / 10)) else 0
        // Halving first bases the offset on the chroma row width.
        val offsetYUVX = if (cropFromRight) (((width / 2 * 6 / 10))) else 0

        // Crop Y data
        val croppedY = ByteArray(cropWidth * height)
        for (row in 0 until height) {
            val srcYOffset = row * width + offsetX
            val dstYOffset = row * cropWidth
            System.arraycopy(yData, srcYOffset, croppedY, dstYOffset, cropWidth)
        }

        // Calculate UV (half resolution)
        val choppedUV = (cropWidth / 2) * (height / 2)
        val croppedU = ByteArray(choppedUV)
        val croppedV = ByteArray(choppedUV)

        // Crop U, V data
        for (row in 0 until height / 2) {
            val srcUVOffset = row * (width / 2) + offsetYUVX
            val dstUVOffset = row * (cropWidth / 2)
            System.arraycopy(uData, srcUVOffset, croppedU, dstUVOffset, cropWidth / 2)
            System.arraycopy(vData, srcUVOffset, croppedV, dstUVOffset, cropWidth / 2)
        }
        return Triple(croppedY, croppedU, croppedV)
    }
}
