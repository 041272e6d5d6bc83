/*
 * Shows the newest I420 frame with OpenGL ES 2.0 and hands the data from any caller thread to the
 * GL render thread. writeSample copies the three planes into buffers, sets bNewFrame and asks the
 * view to redraw. onSurfaceCreated builds the shader program, three textures and the quad's vertex
 * buffers. onDrawFrame uploads the planes only when bNewFrame is set, then draws a full-screen
 * quad whose fragment shader turns the Y, U and V samples into RGB. The buffers, size and flag are
 * shared by both threads and touched only while holding lock.
 */
package com.milanor.cam.utils;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws I420 (YUV420P) frames on a GLSurfaceView. writeSample only keeps the frame and asks for a
 * redraw; the GL work is done on the view's render thread.
 */
public class MyRender implements GLSurfaceView.Renderer {
    private static final String VERTEX_SHADER =
            "attribute vec4 aPos;\n" +
            "attribute vec2 aTex;\n" +
            "varying vec2 vTex;\n" +
            "void main() {\n" +
            "    gl_Position = aPos;\n" +
            "    vTex = aTex;\n" +
            "}\n";
    /**
     * Each plane is a one-channel texture, so .r is its byte divided by 255. U and V are centred
     * on zero before the full-range YUV-to-RGB mix. Example: y = 0.5 and u = v = 0.5 centre to 0
     * and 0, so the pixel is mid grey (0.5, 0.5, 0.5).
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTex;\n" +
            "uniform sampler2D texY;\n" +
            "uniform sampler2D texU;\n" +
            "uniform sampler2D texV;\n" +
            "void main() {\n" +
            "    float y = texture2D(texY, vTex).r;\n" +
            "    float u = texture2D(texU, vTex).r - 0.5;\n" +
            "    float v = texture2D(texV, vTex).r - 0.5;\n" +
            "    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n" +
            "}\n";
    /**
     * Corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right), covering
     * clip space from -1 to 1.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture v is flipped against the vertices, so the frame's first row, uploaded as texture row
     * 0, lands at the top of the screen.
     */
    private static final float[] TEXCOORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final GLSurfaceView mView;
    private final Object lock = new Object();
    private ByteBuffer yBuf, uBuf, vBuf;
    private int mWidth, mHeight;
    /**
     * Set when the buffers hold a frame not yet uploaded to the textures; onDrawFrame clears it
     * after the upload.
     */
    private boolean bNewFrame = false;
    private int program;
    private final int[] textures = new int[3];
    private FloatBuffer vertexBuf, texBuf;

    public MyRender(GLSurfaceView view) {
        mView = view;
        // Asks for the ES 2.0 context the shaders need; GLSurfaceView accepts this only before
        // setRenderer is called.
        mView.setEGLContextClientVersion(2);
    }

    public void writeSample(byte[] yuv, int w, int h) {
        synchronized (lock) {
            // I420 layout: w*h Y bytes, then U and V of w*h/4 each. For 640x480, Y is 307200
            // bytes, U starts at 307200 and V at 384000, each 76800 long, so yuv needs at least
            // 460800 bytes.
            int ySize = w * h;
            // Buffers are allocated on the first frame and again only when the size changes;
            // otherwise every frame reuses them.
            if (yBuf == null || w != mWidth || h != mHeight) {
                mWidth = w;
                mHeight = h;
                yBuf = ByteBuffer.allocate(ySize);
                uBuf = ByteBuffer.allocate(ySize / 4);
                vBuf = ByteBuffer.allocate(ySize / 4);
            }
            // clear, put, flip leaves position 0 and limit at the plane size, which is the range
            // glTexImage2D reads.
            yBuf.clear();
            yBuf.put(yuv, 0, ySize).flip();
            uBuf.clear();
            uBuf.put(yuv, ySize, ySize / 4).flip();
            vBuf.clear();
            vBuf.put(yuv, ySize + ySize / 4, ySize / 4).flip();
            bNewFrame = true;
        }
        // Called after lock is released, so the render thread, which takes the same lock in
        // onDrawFrame, is not held up.
        mView.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        GLES20.glGenTextures(3, textures, 0);
        for (int tex : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        vertexBuf = toBuffer(VERTICES);
        texBuf = toBuffer(TEXCOORDS);
        synchronized (lock) {
            // A new surface comes with new, empty textures, so a frame kept from before is marked
            // for upload again.
            bNewFrame = yBuf != null;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The quad fills the whole viewport, so the picture is stretched to the view's shape.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (lock) {
            // No frame has arrived yet, so the screen stays black from the clear above.
            if (yBuf == null) {
                return;
            }
            if (bNewFrame) {
                // Plane rows are tightly packed, and a plane width such as w/2 need not be a
                // multiple of 4, so the default alignment of 4 would skew the rows.
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                upload(0, yBuf, mWidth, mHeight);
                // U and V are half the width and half the height of Y.
                upload(1, uBuf, mWidth / 2, mHeight / 2);
                upload(2, vBuf, mWidth / 2, mHeight / 2);
                bNewFrame = false;
            }
        }
        GLES20.glUseProgram(program);
        int aPos = GLES20.glGetAttribLocation(program, "aPos");
        int aTex = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glEnableVertexAttribArray(aPos);
        GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 0, vertexBuf);
        GLES20.glEnableVertexAttribArray(aTex);
        GLES20.glVertexAttribPointer(aTex, 2, GLES20.GL_FLOAT, false, 0, texBuf);
        String[] names = {"texY", "texU", "texV"};
        for (int i = 0; i < 3; i++) {
            // Texture i goes on unit i, and the sampler named names[i] is told to read unit i.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, names[i]), i);
        }
        // Four vertices drawn as a strip make two triangles that cover the screen.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void upload(int i, ByteBuffer buf, int w, int h) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
        // GL_LUMINANCE stores each byte as one grey value, which the shader reads back through .r.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buf);
    }

    private static int loadShader(int type, String src) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, src);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer toBuffer(float[] data) {
        // Vertex data must sit in a direct buffer in native byte order, at 4 bytes per float. The
        // position is reset to 0 so GL reads from the first value.
        FloatBuffer fb = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(data).position(0);
        return fb;
    }
}
