/*
 * Compiles two shader programs in its constructor: one samples separate Y, U and V planes
 * (YUV420P), the other a Y plane plus an interleaved UV plane (YUV420SP). For each program it
 * caches the sampler, attribute and scale locations and generates one texture name per plane.
 * Callers then pass these ids to GLUtil.setGLYUVTexture and the attribute setup. All work runs in
 * init, so the instance must be built on a thread with a current GL context.
 */
package com.evlevio.smarthome.viewer.util.gl

import android.opengl.GLES20

/**
 * description 绘制YUV420P/YUV420SP的参数
 */
class GLSplitParam(
    private val vertexShader: String,
    private val fragmentShader420P: String,
    private val fragmentShader420SP: String
) {

    //YUV420P
    val YUV420P_yTextures: IntArray = IntArray(1)
    val YUV420P_uTextures: IntArray = IntArray(1)
    val YUV420P_vTextures: IntArray = IntArray(1)
    /**
     * Built from the shared vertex shader and the three-plane fragment shader; it is 0 if
     * compiling or linking failed.
     */
    val YUV420P_program: Int

    val YUV420P_yLocation: Int
    val YUV420P_uLocation: Int
    val YUV420P_vLocation: Int

    val YUV420P_positionLoc: Int
    val YUV420P_texCoordLoc: Int
    val YUV420P_scale: Int

    //YUV420SP
    var YUV420SP_yTextures: IntArray = IntArray(1)
    var YUV420SP_uvTextures: IntArray = IntArray(1)
    val YUV420SP_program: Int

    val YUV420SP_yLocation: Int
    val YUV420SP_uvLocation: Int

    val YUV420SP_positionLoc: Int
    val YUV420SP_texCoordLoc: Int
    val YUV420SP_scale: Int

    init {
        YUV420P_program = GLUtil.loadProgram(vertexShader, fragmentShader420P)

        GLES20.glEnable(GLES20.GL_TEXTURE_2D)
        // The names must match the samplers declared in the 420P fragment shader. Otherwise the
        // lookup returns -1 and later writes to that uniform are silently ignored.
        YUV420P_yLocation = GLES20.glGetUniformLocation(YUV420P_program, "SamplerY")
        GLES20.glGenTextures(1, YUV420P_yTextures, 0)

        GLES20.glEnable(GLES20.GL_TEXTURE_2D)
        YUV420P_uLocation = GLES20.glGetUniformLocation(YUV420P_program, "SamplerU")
        GLES20.glGenTextures(1, YUV420P_uTextures, 0)

        GLES20.glEnable(GLES20.GL_TEXTURE_2D)
        YUV420P_vLocation = GLES20.glGetUniformLocation(YUV420P_program, "SamplerV")
        GLES20.glGenTextures(1, YUV420P_vTextures, 0)

        YUV420P_positionLoc = GLES20.glGetAttribLocation(YUV420P_program, "vPosition")
        YUV420P_texCoordLoc = GLES20.glGetAttribLocation(YUV420P_program, "a_texCoord")
        YUV420P_scale = GLES20.glGetUniformLocation(YUV420P_program, "scale")

        // Both programs use the same vertex shader, so the same vPosition and a_texCoord names are
        // looked up for each.
        YUV420SP_program = GLUtil.loadProgram(vertexShader, fragmentShader420SP)
        GLES20.glEnable(GLES20.GL_TEXTURE_2D)
        YUV420SP_yLocation = GLES20.glGetUniformLocation(YUV420SP_program, "textureY")
        GLES20.glGenTextures(1, YUV420SP_yTextures, 0)

        GLES20.glEnable(GLES20.GL_TEXTURE_2D)
        YUV420SP_uvLocation = GLES20.glGetUniformLocation(YUV420SP_program, "textureUV")
        GLES20.glGenTextures(1, YUV420SP_uvTextures, 0)

        YUV420SP_positionLoc = GLES20.glGetAttribLocation(YUV420SP_program, "vPosition")
        YUV420SP_texCoordLoc = GLES20.glGetAttribLocation(YUV420SP_program, "a_texCoord")
        YUV420SP_scale = GLES20.glGetUniformLocation(YUV420SP_program, "scale")
    }
}
