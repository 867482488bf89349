/*
 * Reads the current GL framebuffer into an ARGB_8888 Bitmap. setGl must supply the GL10 first.
 * setWidth and setHeight size the region read from the bottom-left corner, which defaults to 150
 * by 150.
 */
package com.zm.tencentlogin;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ShotScreenByGL10 {
    private static int width = 150;
    private static int height = 150;

    public static void setWidth(int w) {
        width = w;
    }

    public static void setHeight(int h) {
        height = h;
    }

    public static GL10 gl;

    public static void setGl(GL10 g) {
        gl = g;
    }
    
    /**
     * glReadPixels
     *
     * @return glReadPixels截屏得到的Bitmap
     */
    public static Bitmap getShotScreenBitmap() {
        // Four bytes per RGBA pixel, so the default 150x150 region needs 90000 bytes.
        ByteBuffer rbb = ByteBuffer.allocateDirect(width * height * 4);
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, rbb);
        byte tmp1[] = new byte[width * 4];
        byte tmp2[] = new byte[width * 4];
        // rbb是反的我们现在要翻转过来
        int half = (height / 2);
        // glReadPixels returns rows bottom-up, so row y swaps with row height-1-y. With height 5,
        // half is 2: rows 0 and 4 swap, rows 1 and 3 swap, and the middle row 2 stays.
        for (int y = 0; y < half; y++) {
            ((Buffer) rbb).position(y * width * 4);
            rbb.get(tmp1, 0, tmp1.length);

            ((Buffer) rbb).position((height - 1 - y) * width * 4);
            rbb.get(tmp2, 0, tmp2.length);

            ((Buffer) rbb).position((height - 1 - y) * width * 4);
            rbb.put(tmp1);

            ((Buffer) rbb).position(y * width * 4);
            rbb.put(tmp2);
        }
        ((Buffer) rbb).position(0);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // copyPixelsFromBuffer reads from the buffer's current position, which is why the position
        // is reset to 0 after the swaps.
        bitmap.copyPixelsFromBuffer(rbb);
        System.gc();
        return bitmap;
    }

}
