/*
 * Holds a bitmap with a rotation in degrees, plus the width and height its bounds take once
 * rotated, recomputed whenever a non-null bitmap is set.
 */
package com.mivorio.dev130378.app146527;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class ImageHolder
{
    Bitmap bitmap;
    int rotation;
    int width, height;
    int sourceWidth, sourceHeight;

    public ImageHolder(final Bitmap bitmap, final int rotation) {
        // The remainder keeps the sign, so 450 becomes 90 and -90 stays -90.
        this.rotation = (rotation % 360);
        setBitmap(bitmap);
    }

    
    public final int getRotation() {
        return (rotation % 360);
    }

    public final void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            sourceWidth = bitmap.getWidth();
            sourceHeight = bitmap.getHeight();
            computeBounds();
        }
    }

    /** Computes the size of the bitmap's bounds after rotation. */
    final void computeBounds() {
        final Matrix m = new Matrix();
        m.preTranslate(-(sourceWidth >> 1), -(sourceHeight >> 1));
        m.postRotate(rotation);
        m.postTranslate((sourceWidth >> 1), (sourceWidth >> 1));
        final RectF boundsF =
            new RectF(0, 0, sourceWidth, sourceHeight);
        // Only the mapped size is used, which translation does not change: a 200x100 bitmap
        // rotated 90 gives width 100 and height 200.
        m.mapRect(boundsF);
        width = (int)boundsF.width();
        height = (int)boundsF.height();
    }
}
