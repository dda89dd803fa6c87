package com.dravonor.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class BitmapManager {
	
	private static final String TAG = BitmapManager.class.getSimpleName();
	
	/**
	 * Note the parameter order: height comes before width. The output size is exactly newWidth x
	 * newHeight. For example, 200x100 with newHeight 50 and newWidth 100 gives scale 0.5 on both
	 * axes.
	 */
	public static Bitmap getResizedBitmap(final Bitmap bm, final int newHeight, final int newWidth) {

		final int width = bm.getWidth();

		final int height = bm.getHeight();

		final float scaleWidth = ((float) newWidth) / width;

		final float scaleHeight = ((float) newHeight) / height;

		// createa matrix for the manipulation

		final Matrix matrix = new Matrix();

		// resize the bit map

		matrix.postScale(scaleWidth, scaleHeight);
		

		// recreate the new Bitmap
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

	}
	
	/**
	 * The target size is the source size times density/3: density 1.5 turns 400x200 into 200x100.
	 * That target only decides whether to shrink below the GL limit. Otherwise the bitmap is
	 * returned as decoded.
	 */
	public static Bitmap getBitmap(final Context context, final int drawableResource){

        // Get screen's density scaled down by a factor of 3
        final float densityDpi = context.getResources().getDisplayMetrics().density/3;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds=true;

        // Load just bounds
        BitmapFactory.decodeResource(context.getResources(), drawableResource, options);
        // Turn off bounds only decode mode
        options.inJustDecodeBounds=false;
        // Get source image's width and height
        final int srcWidth = options.outWidth;
        final int srcHeight = options.outHeight;
        // Get destination image size
        final int dstWidth = (int)(srcWidth*densityDpi);
        final int dstHeight = (int)(srcHeight*densityDpi);
        // Check if our image is too big for opengl
        final int maxTextureSize = getMaximumTextureSize();

        final Bitmap imageBitmap = BitmapFactory.decodeResource(context.getResources(),
                drawableResource, options);
        if(dstWidth>=maxTextureSize){
            // Too big
            final float scaling = (float)(maxTextureSize-1)/((float)dstWidth);
            float newWidth = maxTextureSize-1;
            float newHeight = (float)(dstHeight-1)*scaling;
            // A second pass runs if the height is still at or above the limit after width scaling.
            if(newHeight>=maxTextureSize) {
                // The scaling is too much
                //
                final float scaling2 = (float)(maxTextureSize-1)/newHeight;
                newHeight = maxTextureSize - 1;
                newWidth = scaling2*newWidth;
            }

            return Bitmap.createScaledBitmap(imageBitmap, (int) newWidth, (int) newHeight, false);
        } else {
            if(dstHeight>=maxTextureSize){
                // Too big
                final float scaling = (float)(maxTextureSize-1)/((float)dstHeight);
                float newHeight = maxTextureSize-1;
                float newWidth = (float)(dstWidth-1)*scaling;
                if(newWidth>=maxTextureSize) {
                    // The scaling is too much
                    //
                    final float scaling2 = (float)(maxTextureSize-1)/newWidth;
                    newWidth = maxTextureSize - 1;
                    newHeight = scaling2*newHeight;
                }

                return Bitmap.createScaledBitmap(imageBitmap, (int) newWidth, (int) newHeight, false);
            }
        }
        
        return imageBitmap;
		
	}

    /**
     * Returns the largest EGL_MAX_PBUFFER_WIDTH across all configs. It returns 0 when there are no
     * configs.
     */
    public static int getMaximumTextureSize() {
        final EGL10 egl = (EGL10) EGLContext.getEGL();
        final EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        // Initialise
        final int[] version = new int[2];
        egl.eglInitialize(display, version);

        // Query total number of configurations
        final int[] totalConfigurations = new int[1];
        // The first call passes a null list only to learn the config count, which sizes the array
        // below.
        egl.eglGetConfigs(display, null, 0, totalConfigurations);

        // Query actual list configurations
        final EGLConfig[] configurationsList = new EGLConfig[totalConfigurations[0]];
        egl.eglGetConfigs(display, configurationsList, totalConfigurations[0], totalConfigurations);

        final int[] textureSize = new int[1];
        int maximumTextureSize = 0;

        // Iterate through all the configurations to located the maximum texture size
        for (int i = 0; i < totalConfigurations[0]; i++) {
            // Only the maximum width of each configuration is checked
            egl.eglGetConfigAttrib(display, configurationsList[i], EGL10.EGL_MAX_PBUFFER_WIDTH, textureSize);

            // Keep track of the maximum texture size
            if (maximumTextureSize < textureSize[0]) {
                maximumTextureSize = textureSize[0];
            }
        }

        // Release
        egl.eglTerminate(display);

        // Return largest texture size found
        Log.i("GLHelper", "Maximum GL texture size: "+Integer.toString(maximumTextureSize));

        return maximumTextureSize;
    }
	
}
