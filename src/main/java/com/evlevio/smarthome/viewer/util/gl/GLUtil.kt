/*
 * Holds shared GL helpers: three quads of interleaved vertex data, shader compile and link with
 * cleanup, and the upload of a single-channel plane into a texture. loadProgram calls loadShader
 * once per stage and then links. It logs the info log and returns 0 on any failure, deleting
 * whatever it created. setGLYUVTexture picks a texture unit, binds and fills the texture, and
 * applies setGLTexParam. It then points the sampler uniform at that unit. Every call needs a
 * current GL context.
 */
package com.evlevio.smarthome.viewer.util.gl

import android.opengl.GLES20
import com.evlevio.smarthome.viewer.api.ZJLog
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * description gl帮助类 统一的gl绘制播放逻辑
 */
object GLUtil {
    private const val TAG = "GLUtil"
    /**
     * Each vertex is five floats: x, y, z, then s, t (a 20-byte stride). The corners run top-left,
     * bottom-left, bottom-right, top-right. t is 0 at the top because texture row 0 holds the
     * first image row, which keeps the picture upright.
     */
    val normalVerticesData = floatArrayOf(
        -1f, 1f, 0f, 0f, 0f,
        -1f, -1f, 0f, 0f, 1f,
        1f, -1f, 0f, 1f, 1f,
        1f, 1f, 0f, 1f, 0f
    )
    /**
     * t only spans 0 to 0.5, so the full-screen quad shows the upper half of the texture stretched
     * vertically.
     */
    val topVerticesData = floatArrayOf(
        -1f, 1f, 0f, 0f, 0f,
        -1f, -1f, 0f, 0f, 0.5f,
        1f, -1f, 0f, 1f, 0.5f,
        1f, 1f, 0f, 1f, 0f
    )
    /**
     * t spans 0.5 to 1, so the quad shows the lower half of the texture.
     */
    val bottomVerticesData = floatArrayOf(
        -1f, 1f, 0f, 0f, 0.5f,
        -1f, -1f, 0f, 0f, 1f,
        1f, -1f, 0f, 1f, 1f,
        1f, 1f, 0f, 1f, 0.5f
    )

    /**
     * 20 floats times 4 bytes gives 80 bytes. The buffer is direct and in native order so GL can
     * read it. position(0) rewinds it after put, so reads start at the first vertex.
     */
    val normalVertices: FloatBuffer = ByteBuffer.allocateDirect(normalVerticesData.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer().put(normalVerticesData).apply {
            position(0)
        }

    /**
     * All three arrays hold 20 floats, so sizing from normalVerticesData gives the same 80 bytes.
     */
    val topVertices: FloatBuffer = ByteBuffer.allocateDirect(normalVerticesData.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer().put(topVerticesData).apply {
            position(0)
        }

    val bottomVertices: FloatBuffer = ByteBuffer.allocateDirect(normalVerticesData.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer().put(bottomVerticesData).apply {
            position(0)
        }

    /**
     * Returns the linked program name, or 0 if either shader fails to compile or the link fails.
     */
    fun loadProgram(vertShaderSrc: String, fragShaderSrc: String): Int {
        val linked = IntArray(1)
        val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertShaderSrc)
        if (vertexShader == 0) {
            return 0
        }

        val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragShaderSrc)
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader)
            return 0
        }

        val program = GLES20.glCreateProgram()
        if (0 != program) {
            GLES20.glAttachShader(program, vertexShader)
            GLES20.glAttachShader(program, fragmentShader)
            GLES20.glLinkProgram(program)
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0)
            if (linked[0] == 0) {
                ZJLog.writeLogToFile(TAG, "Could not compile program $program:")
                ZJLog.writeLogToFile(TAG, GLES20.glGetProgramInfoLog(program))
                GLES20.glDeleteProgram(program)
                GLES20.glDeleteShader(vertexShader)
                GLES20.glDeleteShader(fragmentShader)
                return 0
            }
            // The shaders are attached by now, so deleting them only flags them; they are freed
            // when the program is deleted.
            GLES20.glDeleteShader(vertexShader)
            GLES20.glDeleteShader(fragmentShader)
        }
        return program
    }

    private fun loadShader(type: Int, shaderSrc: String): Int {
        val compiled = IntArray(1)
        val shader = GLES20.glCreateShader(type)
        // If glCreateShader returns 0, that 0 is returned unchanged, and loadProgram treats it as
        // failure.
        if (0 != shader) {
            GLES20.glShaderSource(shader, shaderSrc)
            GLES20.glCompileShader(shader)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
            if (compiled[0] == 0) {
                ZJLog.writeLogToFile(TAG, "Could not compile shader $type:")
                ZJLog.writeLogToFile(TAG, GLES20.glGetShaderInfoLog(shader))
                GLES20.glDeleteShader(shader)
                return 0
            }
        }
        return shader
    }

    /**
     * Acts on the currently bound 2D texture. In GLES 2.0 a non-power-of-two texture without
     * mipmaps needs CLAMP_TO_EDGE and a non-mipmap MIN filter, or it is incomplete and samples as
     * black.
     */
    fun setGLTexParam() {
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
    }

    /**
     * index selects both the texture unit and the value given to the sampler uniform. The buffer
     * is read as one byte per texel, so it must hold width*height bytes; for example, a 1280x720 Y
     * plane needs 921600 bytes.
     */
    fun setGLYUVTexture(
        textureId: Int,
        localId: Int,
        index: Int,
        width: Int,
        height: Int,
        byteBuffer: ByteBuffer
    ) {
        //激活纹理单元
        GLES20.glActiveTexture(
            when (index) {
                // Units 0, 1 and 2 cover the Y, U and V planes of the three-plane program.
                0 -> GLES20.GL_TEXTURE0
                1 -> GLES20.GL_TEXTURE1
                2 -> GLES20.GL_TEXTURE2
                else -> GLES20.GL_TEXTURE0
            }
        )
        //绑定纹理ID
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        //将平面数据上传到纹理
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_LUMINANCE,
            width,
            height,
            0,
            GLES20.GL_LUMINANCE,
            GLES20.GL_UNSIGNED_BYTE,
            byteBuffer
        )
        setGLTexParam()
        // glUniform1i writes to the program currently in use, so the caller must call glUseProgram
        // on the matching program before this.
        GLES20.glUniform1i(localId, index)

    }
}
