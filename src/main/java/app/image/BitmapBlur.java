/*
 * Blurs a bitmap with the RenderScript blur intrinsic and writes the result back into the same
 * bitmap object, which is also returned. The single static method creates a RenderScript context,
 * wraps the bitmap in an input allocation, runs the blur into a second allocation, and copies that
 * back. Cleanup sits in a finally block, so the context and allocations are released even when a
 * step throws.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class BitmapBlur {

    /**
     * Blurs the bitmap in place with RenderScript and returns it.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blurScript = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            // MIPMAP_NONE with USAGE_SCRIPT gives a plain script-usable copy of the pixels. The
            // U8_4 element below expects four 8-bit channels per pixel.
            input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            // The output takes the input's type, so the copy back into the bitmap matches its size
            // and pixel format.
            output = Allocation.createTyped(rs, input.getType());
            blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blurScript.setInput(input);
            blurScript.setRadius(radius);
            blurScript.forEach(output);
            output.copyTo(bitmap);
        } finally {
            if (rs != null) {
                // From API 23 every RenderScript context in the process is released, not only this
                // one. Older versions destroy just this context.
                if (Build.VERSION.SDK_INT >= 23) {
                    RenderScript.releaseAllContexts();
                } else {
                    rs.destroy();
                }
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blurScript != null) {
                blurScript.destroy();
            }
        }
        return bitmap;
    }

}
