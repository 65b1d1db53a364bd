/*
 * Renders a YUV frame as one side of a split view, through one of two fixed GL programs: one shows
 * the left part of the image and one shows the right part. Each side has a thin white strip at the
 * edge that faces the other side. The constructor builds the fragment shader strings and two
 * interleaved vertex buffers whose texture U range is narrowed to the visible share.
 * initGLSplitParam then pairs those shaders with the shared vertex shader in per-side GLSplitParam
 * holders. drawYUV picks a side and a format, points the attributes into that side's buffer,
 * uploads the chroma planes, and draws the quad with the shared six-index buffer.
 */
package com.evlevio.smarthome.viewer.util.gl

import android.opengl.GLES20
import android.util.Log
import com.evlevio.smarthome.viewer.bean.YUVRenderData
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

/**
 * halfPercent is the share of the texture width each side shows. With the default 0.6 the left
 * view samples U 0..0.6 and the right view samples U 0.4..1, so the source's middle 0.4..0.6
 * appears in both.
 */
class SplitScreenRendererHelper(private val VERTEX_SHADER: String, private val halfPercent:Float = 0.6f) {

    companion object {
        /**
         * Code compares direction only against this value, so any other int, not just
         * RIGHT_HALF_SCREEN_DIRECTION, is treated as the right side.
         */
        val LEFT_HALF_SCREEN_DIRECTION = 0
        val RIGHT_HALF_SCREEN_DIRECTION = 1
        val HALF_SCREEN_DIRECTION = 0.5f

        /**
         * Half the width of the separator, in texture U units. With halfPercent 0.6 the left
         * shader whitens tc.x above about 0.598, which is 0.002/0.6, about 0.33% of the drawn
         * width.
         */
        val MID_LINE_WIDTH_HALF = 0.002f
    }

    /**
     * A full-screen quad with four vertices of five floats each, so the U of vertex n sits at
     * index 5n+3 (3, 8, 13, 18), which init overwrites for each side. V is 0 at the top vertices,
     * so the first uploaded row appears at the top.
     */
    private val originVerticesData = floatArrayOf(
        // X, Y, Z, U, V
        -1.0f, 1.0f, 0.0f, 0.0f, 0.0f,
        -1.0f, -1.0f, 0.0f, 0.0f, 1.0f,
        1.0f, -1.0f, 0.0f, 1.0f, 1.0f,
        1.0f, 1.0f, 0.0f, 1.0f, 0.0f
    )

    /**
     * Two triangles, (0,1,2) and (0,2,3), cover the quad; both sides use them.
     */
    private val mIndicesData = shortArrayOf(0, 1, 2, 0, 2, 3)
    /**
     * A direct, native-order copy of mIndicesData, passed to glDrawElements as client-side index
     * data.
     */
    private val mIndices: ShortBuffer
    private val left420PFragment: String
    private val left420SPFragment: String
    private val right420PFragment: String
    private val right420SPFragment: String

    /**
     * For the left side the separator test whitens tc.x above about 0.598, and for the right side
     * tc.x below about 0.402. The strip therefore sits at the inner edge of each view, where the
     * vertex U range ends at 0.6 or starts at 0.4. Other fragments get R = Y + 1.13983 V, G = Y -
     * 0.39465 U - 0.5806 V, B = Y + 2.03211 U, because the mat3 is filled column by column.
     */
    fun get420PFragment(direction: Int): String {

        val tc_x_line_condition = if (direction == LEFT_HALF_SCREEN_DIRECTION) {
            "tc.x > ${halfPercent - MID_LINE_WIDTH_HALF}"
        } else {
            "tc.x < ${1 - halfPercent + MID_LINE_WIDTH_HALF}"
        }

        Log.d("SplitScreen", "direction:$direction,//halfPercent:$halfPercent,//MID_LINE_WIDTH_HALF:$MID_LINE_WIDTH_HALF")
        Log.d("SplitScreen", "tc_x_line_condition:$tc_x_line_condition")

        // Chroma is sampled at the same normalized tc as luma, so the half-size U and V textures
        // line up with Y. Subtracting 0.5 centres the sampled 0..1 chroma around zero.
        val yuv420PFragment = """
            varying lowp vec2 tc;
            uniform sampler2D SamplerY;
            uniform sampler2D SamplerU;
            uniform sampler2D SamplerV;
            void main()
            {
                if ($tc_x_line_condition) {
                    gl_FragColor = vec4(1, 1, 1, 1);
                } else {
                    mediump vec3 yuv;
                    lowp vec3 rgb;
                    lowp float x = tc.x;
                    if (${if (direction == LEFT_HALF_SCREEN_DIRECTION) "tc.x > $halfPercent" else "tc.x < ${1 - halfPercent}"}) {
                        discard;
                    } else {
                        yuv.x = texture2D(SamplerY, vec2(x, tc.y)).r;
                        yuv.y = texture2D(SamplerU, vec2(x, tc.y)).r - 0.5;
                        yuv.z = texture2D(SamplerV, vec2(x, tc.y)).r - 0.5;
                        rgb = mat3(1, 1, 1, 0, -0.39465, 2.03211, 1.13983, -0.58060, 0) * yuv;
                        gl_FragColor = vec4(rgb, 1);
                    }
                }
            }
        """.trimIndent() + "\n"
        return yuv420PFragment
    }

    /**
     * A full-frame planar shader with no U restriction. isFourEyes is inserted as the GLSL literal
     * true or false. With true, fragments strictly between tc.x 0.494 and 0.506 (a band 1.2% of
     * the width) turn black after conversion; with false, none do.
     */
    fun get420PInitFragment(isFourEyes: Boolean): String {

        val tc_x_line_condition = "tc.x > 0.494 && tc.x < 0.506 && $isFourEyes"

        Log.d("SplitScreen", "get420PInitFragment==direction:$isFourEyes,//halfPercent:$halfPercent,//MID_LINE_WIDTH_HALF:$MID_LINE_WIDTH_HALF")
        Log.d("SplitScreen", "get420PInitFragment==tc_x_line_condition:$tc_x_line_condition")

        val yuv420PFragment =
            "varying lowp vec2 tc;\n" +
                    "uniform sampler2D SamplerY;\n" +
                    "uniform sampler2D SamplerU;\n" +
                    "uniform sampler2D SamplerV;\n" +
                    "void main(void)\n" +
                    "{\n" +
                    "mediump vec3 yuv;\n" +
                    "lowp vec3 rgb;\n" +
                    "yuv.x = texture2D(SamplerY, tc).r;\n" +
                    "yuv.y = texture2D(SamplerU, tc).r - 0.5;\n" +
                    "yuv.z = texture2D(SamplerV, tc).r - 0.5;\n" +
                    "rgb = mat3( 1,   1,   1,\n" +
                    "0,  -0.39465, 2.03211," +
                    "1.13983,   -0.58060,  0) * yuv;\n" +
                    "gl_FragColor = vec4(rgb, 1);\n" +
                    "if ($tc_x_line_condition) {\n" +
                    "gl_FragColor = vec4(0, 0, 0, 1);\n" + "}\n" +
                    "}\n"
        return yuv420PFragment
    }

    /**
     * The semi-planar form of get420PInitFragment. textureUV is read as two channels, U from .r
     * and V from .a, matching the LUMINANCE_ALPHA upload in drawYUV.
     */
    fun get420SPInitFragment(isFourEyes: Boolean): String {

        val tc_x_line_condition = "tc.x > 0.494 && tc.x < 0.506 && $isFourEyes"

        val yuv420SPFragment =
            "varying lowp vec2 tc;\n" +
                    "uniform sampler2D textureY;\n" +
                    "uniform sampler2D textureUV;\n" +
                    "void main(void)\n" +
                    "{\n" +
                    "mediump vec3 yuv; \n" +
                    "lowp vec3 rgb; \n" +
                    "yuv.x = texture2D(textureY, tc).r; \n" +
                    "yuv.y = texture2D(textureUV, tc).r - 0.5; \n" +
                    "yuv.z = texture2D(textureUV, tc).a - 0.5; \n" +
                    "rgb = mat3( 1,       1,         1, \n" +
                    "0,       -0.39465,  2.03211, \n" +
                    "1.13983, -0.58060,  0) * yuv; \n" +
                    "gl_FragColor = vec4(rgb, 1); \n"  +
                    "if ($tc_x_line_condition) {\n" +
                    "gl_FragColor = vec4(0, 0, 0, 1);\n" + "}\n" +
                    "}\n"
        
        return yuv420SPFragment
    }

    /**
     * The semi-planar counterpart of get420PFragment, with the same separator thresholds and
     * conversion; U and V come from .r and .a of a single texture.
     */
    fun get420SPFragment(direction: Int): String {

        val tc_x_line_condition = if (direction == LEFT_HALF_SCREEN_DIRECTION) {
            "tc.x > ${halfPercent - MID_LINE_WIDTH_HALF}"
        } else {
            "tc.x < ${1 - halfPercent + MID_LINE_WIDTH_HALF}"
        }

        val yuv420SPFragment: String = """
        varying lowp vec2 tc;
        uniform sampler2D textureY;
        uniform sampler2D textureUV;
        void main()
        {
            if ($tc_x_line_condition) {
                gl_FragColor = vec4(1, 1, 1, 1);
            } else {
                lowp float x = tc.x;
                if (${if (direction == LEFT_HALF_SCREEN_DIRECTION) "tc.x > $halfPercent" else "tc.x < ${1 - halfPercent}"}) {
                    discard;
                } else {
                    mediump vec3 yuv;
                    yuv.x = texture2D(textureY, vec2(x, tc.y)).r;
                    yuv.y = texture2D(textureUV, vec2(x, tc.y)).r - 0.5;
                    yuv.z = texture2D(textureUV, vec2(x, tc.y)).a - 0.5;
                    lowp vec3 rgb = mat3(1, 1, 1, 0, -0.39465, 2.03211, 1.13983, -0.58060, 0) * yuv;
                    gl_FragColor = vec4(rgb, 1.0);
                }
            }
        }
    """.trimIndent()
        return yuv420SPFragment
    }

    /**
     * Stays null until initGLSplitParam runs. While the chosen side's holder is null, drawYUV
     * returns without drawing.
     */
    private var leftGLParam: GLSplitParam? = null
    private var rightGLParam: GLSplitParam? = null

    /**
     * Both buffers are direct and native-order so GL can read them as client-side vertex arrays.
     */
    private val leftVertices: FloatBuffer
    private val rightVertices: FloatBuffer

    /**
     * Runs after the property initializers above it, because a Kotlin class body executes in
     * textual order, so originVerticesData and mIndicesData already exist here.
     */
    init {
        // Two bytes per short, so the six indices take 12 bytes.
        mIndices = ByteBuffer.allocateDirect(mIndicesData.size * 2)
            .order(ByteOrder.nativeOrder())
            .asShortBuffer()
        mIndices.put(mIndicesData).position(0)

        // The shader sources are fixed here from halfPercent, so a different split needs a new
        // helper.
        left420PFragment = get420PFragment(LEFT_HALF_SCREEN_DIRECTION)
        left420SPFragment = get420SPFragment(LEFT_HALF_SCREEN_DIRECTION)

        right420PFragment = get420PFragment(RIGHT_HALF_SCREEN_DIRECTION)
        right420SPFragment = get420SPFragment(RIGHT_HALF_SCREEN_DIRECTION)

        // Left side: vertices 0 and 1 on the left edge get U 0, and vertices 2 and 3 get U
        // halfPercent.
        originVerticesData[3] = 0.0f
        originVerticesData[8] = 0.0f
        originVerticesData[13] = halfPercent
        originVerticesData[18] = halfPercent
        leftVertices = ByteBuffer
            .allocateDirect(originVerticesData.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        // The copy is taken before the shared array is rewritten for the right side, so the array
        // keeps only the right-side values.
        leftVertices.put(originVerticesData).position(0)
        // Right side: U runs from 1 - halfPercent to 1, which is 0.4 to 1.0 for the default.
        originVerticesData[3] = 1 - halfPercent
        originVerticesData[8] = 1 - halfPercent
        originVerticesData[13] = 1.0f
        originVerticesData[18] = 1.0f
        rightVertices = ByteBuffer
            .allocateDirect(originVerticesData.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        rightVertices.put(originVerticesData).position(0)
    }


    /**
     * Must run before drawYUV. Each holder receives the shared VERTEX_SHADER plus that side's
     * planar and semi-planar fragments. Calling it again replaces both holders.
     */
    fun initGLSplitParam() {
        Log.d("SplitScreen", "left420PFragment:$left420PFragment")
        Log.d("SplitScreen", "left420SPFragment:$left420SPFragment")
        Log.d("SplitScreen", "right420PFragment:$right420PFragment")
        Log.d("SplitScreen", "right420SPFragment:$right420SPFragment")

        leftGLParam =
            GLSplitParam(VERTEX_SHADER, left420PFragment, left420SPFragment)
        rightGLParam =
            GLSplitParam(VERTEX_SHADER, right420PFragment, right420SPFragment)
    }

    /**
     * renderWidth and renderHeight give the luma size, and chroma is uploaded at half width and
     * half height. For 1920x1080 the UV buffer must therefore hold 960x540 two-byte texels
     * (1,036,800 bytes), and the U and V buffers 518,400 bytes each.
     */
    fun drawYUV(is420SP: Boolean, direction: Int, zoomScale: Float, yuvRenderData: YUVRenderData) {
        val vertices: FloatBuffer
        val mGLParam: GLSplitParam
        // Each of these is set in one of the two format branches below; the ones the chosen format
        // does not use stay 0 and are never read.
        var program = 0
        var zoom = 0
        var positionLoc = 0
        var texCoordLoc = 0
        var yTexture = 0
        var yLocation = 0
        var uvTexture = 0
        var uvLocation = 0
        var uTexture = 0
        var uLocation = 0
        var vTexture = 0
        var vLocation = 0

        if (direction == LEFT_HALF_SCREEN_DIRECTION) {
            vertices = leftVertices
            mGLParam = leftGLParam ?: return
        } else {
            vertices = rightVertices
            mGLParam = rightGLParam ?: return
        }
        if (is420SP) {
            program = mGLParam.YUV420SP_program
            positionLoc = mGLParam.YUV420SP_positionLoc
            texCoordLoc = mGLParam.YUV420SP_texCoordLoc
            yTexture = mGLParam.YUV420SP_yTextures[0]
            yLocation = mGLParam.YUV420SP_yLocation
            uvTexture = mGLParam.YUV420SP_uvTextures[0]
            uvLocation = mGLParam.YUV420SP_uvLocation
            zoom = mGLParam.YUV420SP_scale
        } else {
            program = mGLParam.YUV420P_program
            positionLoc = mGLParam.YUV420P_positionLoc
            texCoordLoc = mGLParam.YUV420P_texCoordLoc
            yTexture = mGLParam.YUV420P_yTextures[0]
            yLocation = mGLParam.YUV420P_yLocation
            uTexture = mGLParam.YUV420P_uTextures[0]
            uLocation = mGLParam.YUV420P_uLocation
            vTexture = mGLParam.YUV420P_vTextures[0]
            vLocation = mGLParam.YUV420P_vLocation
            zoom = mGLParam.YUV420P_scale
        }
        // The program must be current before the uniform writes and the draw below, because
        // glUniform calls apply to the active program.
        GLES20.glUseProgram(program)
        // The stride is 5 floats (20 bytes). Position reads 3 floats from offset 0, and the
        // texture coordinate reads 2 floats after the buffer is moved to index 3. The Android
        // binding starts reading at the buffer's current position, which is why position is reset
        // on every call.
        vertices.position(0)
        GLES20.glVertexAttribPointer(
            positionLoc,
            3,
            GLES20.GL_FLOAT,
            false,
            5 * 4,
            vertices
        ) // 顶点坐标
        vertices.position(3)
        GLES20.glVertexAttribPointer(
            texCoordLoc,
            2,
            GLES20.GL_FLOAT,
            false,
            5 * 4,
            vertices
        ) // 纹理坐标
        GLES20.glEnableVertexAttribArray(positionLoc)
        GLES20.glEnableVertexAttribArray(texCoordLoc)
        // Luma goes through GLUtil first. The chroma code below switches the active unit to 1 (and
        // to 2 for planar), and the glUniform1i sampler values must match those unit numbers.
        GLUtil.setGLYUVTexture(
            yTexture, yLocation, 0, yuvRenderData.renderWidth, yuvRenderData.renderHeight, yuvRenderData.yBuffer
        )
        if (is420SP) {
            // UV
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            GLES20.glBindTexture(
                GLES20.GL_TEXTURE_2D,
                uvTexture
            )
            // With LUMINANCE_ALPHA each texel is two bytes: the first becomes r (luminance) and
            // the second becomes a, which the semi-planar shader reads as U and V.
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES20.GL_LUMINANCE_ALPHA,
                yuvRenderData.renderWidth / 2,
                yuvRenderData.renderHeight / 2,
                0,
                GLES20.GL_LUMINANCE_ALPHA,
                GLES20.GL_UNSIGNED_BYTE,
                yuvRenderData.uvBuffer
            )
            // In GLES 2.0, a texture whose sides are not powers of two is only complete with
            // CLAMP_TO_EDGE wrapping and a non-mipmap filter. Clamping also stops linear filtering
            // at U 0 or 1 from blending in the opposite edge.
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR
            )
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE.toFloat()
            )
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE.toFloat()
            )
            // Binds the UV sampler to texture unit 1, where the texture was just bound.
            GLES20.glUniform1i(uvLocation, 1)
        } else {
            // U, V
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            GLES20.glBindTexture(
                GLES20.GL_TEXTURE_2D,
                uTexture
            )
            // U and V are separate one-byte-per-texel planes, each half the luma width and height.
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES20.GL_LUMINANCE,
                yuvRenderData.renderWidth / 2,
                yuvRenderData.renderHeight / 2,
                0,
                GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE,
                yuvRenderData.uBuffer
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR
            )

            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE.toFloat()
            )
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE.toFloat()
            )
            GLES20.glUniform1i(uLocation, 1)

            // V goes to unit 2 so that U stays bound on unit 1.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
            GLES20.glBindTexture(
                GLES20.GL_TEXTURE_2D,
                vTexture
            )
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES20.GL_LUMINANCE,
                yuvRenderData.renderWidth / 2,
                yuvRenderData.renderHeight / 2,
                0,
                GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE,
                yuvRenderData.vBuffer
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR
            )

            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE.toFloat()
            )
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE.toFloat()
            )
            GLES20.glUniform1i(vLocation, 2)
        }
        // zoom holds the scale uniform location taken from the holder, so zoomScale is written
        // into the active program here.
        GLES20.glUniform1f(zoom, zoomScale)
        // Six unsigned short indices from mIndices draw the two triangles. Nothing is disabled
        // afterwards, so the attribute arrays stay enabled for later draws.
        GLES20.glDrawElements(
            GLES20.GL_TRIANGLES,
            mIndicesData.size,
            GLES20.GL_UNSIGNED_SHORT,
            mIndices
        )


    }

}
