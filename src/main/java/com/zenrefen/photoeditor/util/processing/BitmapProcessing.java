package com.zenrefen.photoeditor.util.processing;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicConvolve3x3;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class BitmapProcessing {

	/**
	 * set color matrix into Bitmap
	 *
	 * @param cm
	 * @param src
	 * @return dstbmp
	 */
	public static Bitmap setColorMatrix(Bitmap src, ColorMatrix cm) {
		// A source with a null config, which some formats return, makes createBitmap throw here.
		Bitmap dstbmp = Bitmap.createBitmap((int) src.getWidth(),
				(int) src.getHeight(), src.getConfig());
		Canvas canvas = new Canvas(dstbmp);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(src, 0, 0, paint);
		return dstbmp;
	}

	/**
	 * helper for clipping corner of the original given image
	 *
	 * @param bitmap     the image to clip
	 * @param pixels the radius of corner
	 * @return the clipped image
	 */
	public static Bitmap setRoundImage(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// The canvas starts fully transparent so that SRC_IN below keeps the source only where the
		// rounded rectangle was drawn; the fill color matters only through its alpha.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * helper methods for changing brightness
	 *
	 * @param bitmap  the image to change brightness
	 * @param percent the value to change brightness to
	 * @return the changed brightness
	 */
	public static Bitmap setBrightness(Bitmap bitmap, int percent) {
		// The offset column adds percent to R, G and B directly on the 0 to 255 scale, so percent
		// is a level, not a percentage.
		ColorMatrix cm = new ColorMatrix(new float[] { 1, 0, 0, 0, percent, 0,
				1, 0, 0, percent, 0, 0, 1, 0, percent, 0, 0, 0, 1, 0 });
		Bitmap dstbmp = Bitmap.createBitmap((int) bitmap.getWidth(),
				(int) bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(dstbmp);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return dstbmp;
	}

	/**
	 * helper method for changing contrast for Bitmap
	 *
	 * @param bitmap        Source to change contrast
	 * @param contrastValue value to change contrast to
	 * @return Image with new contrast
	 */
	public static Bitmap setContrast(Bitmap bitmap, float contrastValue) {
		// Scale 1 plus contrastValue; the offset keeps mid-grey (127.5) fixed. Example:
		// contrastValue 1 gives scale 2 and an offset of -127.5.
		float scale = contrastValue + 1f;
		float brightness = (-0.5f * scale + 0.5f) * 255.0f;
		float[] array = { scale, 0, 0, 0, 0 + brightness, 0, scale, 0, 0, 0
				+ brightness, 0, 0, scale, 0, 0 + brightness, 0, 0, 0, 1, 0 };
		Bitmap dstbmp = Bitmap.createBitmap((int) bitmap.getWidth(),
				(int) bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(dstbmp);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix(array);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return dstbmp;
	}

	/**
	 * give value to reduce or ingrease saturation of a given image bitmap
	 *
	 * @param bitmap 		the image use to render satuartion to
	 * @param saturation 	The value to give saturation to rendered image (negative
	 *               		let the rendered image is greyscale)
	 * @return the rendered image with change in saturation
	 */
	public static Bitmap setSaturation(Bitmap bitmap, float saturation) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(saturation);
		Bitmap dstbmp = Bitmap.createBitmap((int) bitmap.getWidth(),
				(int) bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(dstbmp);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return dstbmp;
	}

	/**
	 * helper method for use RenderScript to create new sharpened image
	 * of the source
	 *
	 * @param context    	the context of the application
	 * @param sharpenValue 	the value use as sharpen indicator when change sharpen
	 * @return the sharpened image
	 */
	public static Bitmap setSharpness(Context context, Bitmap bitmap,
			float sharpenValue) {
		float normalizedSharpenValue = sharpenValue * 0.25f * 0.5f;
		// Each of the eight neighbors gets -sharpenValue/8 and the center gets sharpenValue+1, so
		// the kernel sums to 1 and flat areas keep their brightness. Example: 0.8 gives neighbors
		// -0.1 and center 1.8.
		float centerValue = sharpenValue + 1f;
		float[] mask = { -normalizedSharpenValue, -normalizedSharpenValue,
				-normalizedSharpenValue, -normalizedSharpenValue, centerValue,
				-normalizedSharpenValue, -normalizedSharpenValue,
				-normalizedSharpenValue, -normalizedSharpenValue
		};
		Bitmap dstBmp = Bitmap.createBitmap((int) bitmap.getWidth(),
				(int) bitmap.getHeight(), bitmap.getConfig());
		RenderScript rs = RenderScript.create(context);
		Allocation allocationIn = Allocation.createFromBitmap(rs, bitmap);
		Allocation allocationOut = Allocation.createFromBitmap(rs, dstBmp);
		// U8_4 assumes four 8-bit channels, so the input bitmap must be ARGB_8888.
		ScriptIntrinsicConvolve3x3 convolution = ScriptIntrinsicConvolve3x3
				.create(rs, Element.U8_4(rs));
		convolution.setInput(allocationIn);
		convolution.setCoefficients(mask);
		convolution.forEach(allocationOut);
		allocationOut.copyTo(dstBmp);
		// Destroying the context releases its native resources; the pixels were already copied
		// into dstBmp.
		rs.destroy();
		return dstBmp;
	}

	/**
	 * helper method for use RenderScript to blur the given image
	 *
	 * @param context    the context of the application
	 * @param blurValue the value use to indicate indensity of blur
	 * @param bitmap     the source image to render blur
	 * @return the source presents blur by given value
	 */
	public static Bitmap setBlur(Context context, Bitmap bitmap,
			float blurValue) {
		Bitmap dstBmp = Bitmap.createBitmap((int) bitmap.getWidth(),
				(int) bitmap.getHeight(), Config.ARGB_8888);
		RenderScript rs = RenderScript.create(context);
		ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs,
				Element.U8_4(rs));
		Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
		Allocation tmpOut = Allocation.createFromBitmap(rs, dstBmp);
		// RenderScript accepts only a blur radius greater than 0 and up to 25; values outside that
		// range throw.
		theIntrinsic.setRadius(blurValue);
		theIntrinsic.setInput(tmpIn);
		theIntrinsic.forEach(tmpOut);
		tmpOut.copyTo(dstBmp);
		rs.destroy();
		return dstBmp;
	}

	/**
	 * helper method for change exposure of the given source
	 *
	 * @param bitmap 	source image to change exposure
	 * @param exposurevalue 	value to change exposure
	 * @return the output of the given source image exposure changed (bigger
	 *         value can cause image become blank)
	 */
	public static Bitmap setExposure(Bitmap bitmap, float exposurevalue) {
		// A factor of exposurevalue/10 scales RGB, so 10 leaves the image unchanged and 0 makes it
		// black.
		float value = exposurevalue / 10;
		float[] color_matrix = { value, 0, 0, 0, 0, 0, value, 0, 0, 0, 0, 0,
				value, 0, 0, 0, 0, 0, 1, 0 };
		ColorMatrix cm = new ColorMatrix(color_matrix);
		Bitmap dstbmp = Bitmap.createBitmap((int) bitmap.getWidth(),
				(int) bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(dstbmp);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return dstbmp;
	}

	/**
	 * helper method for setting warmth of the given bitmap source
	 *
	 * @param bitmap      source of warmth to set
	 * @param warmthvalue the value for warmth
	 * @return image presented with given warmth value
	 */
	public static Bitmap setWarmth(Bitmap bitmap, float warmthvalue) {
		float r = warmthvalue;
		float g = warmthvalue / 2;
		float b = warmthvalue / 4;
		// The fifth column adds the shift directly on the 0 to 255 scale. Example: warmthvalue 20
		// adds 20, 10 and 5 to R, G and B.
		float[] color_matrix = { 1, 0, 0, 0, r, 0, 1, 0, 0, g, 0, 0, 1, 0, b, 0,
				0, 0, 1, 0 };
		ColorMatrix cm = new ColorMatrix(color_matrix);
		Bitmap dstbmp = Bitmap.createBitmap((int) bitmap.getWidth(),
				(int) bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(dstbmp);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return dstbmp;
	}

	/**
	 * helper method for setting cold of the given bitmap source
	 *
	 * @param bitmap     source of cold to set
	 * @param coldvalue the value for cold
	 * @return image presented with given cold value
	 */
	public static Bitmap setCold(Bitmap bitmap, float coldvalue) {
		float r = coldvalue / 4;
		float g = coldvalue / 2;
		float b = coldvalue;
		// Same layout as setWarmth with the channel weights swapped so blue gets the full value.
		float[] color_matrix = { 1, 0, 0, 0, r, 0, 1, 0, 0, g, 0, 0, 1, 0, b, 0,
				0, 0, 1, 0 };
		ColorMatrix cm = new ColorMatrix(color_matrix);
		Bitmap dstbmp = Bitmap.createBitmap((int) bitmap.getWidth(),
				(int) bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(dstbmp);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return dstbmp;
	}

	/**
	 * draws a glow of the given color and size along all four edges of the
	 * image
	 *
	 * @param bmp  the image to render glow on
	 * @param color the color of the glow
	 * @param size  the size of the glow
	 * @return the image rendered with glow on its inner border
	 */
	public static Bitmap setInnerGlow(Bitmap bmp, int color, int size) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		Bitmap dstbmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(dstbmp);
		// Each edge gets a gradient from color to transparent over size pixels, with CLAMP keeping
		// pixels past size transparent. The corners are painted twice, so they come out stronger.
		LinearGradient lg = new LinearGradient(width / 2, 0, width / 2, size,
				color, Color.TRANSPARENT, TileMode.CLAMP);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setShader(lg);
		canvas.drawRect(new RectF(0, 0, width, size), paint);
		LinearGradient lg2 = new LinearGradient(0, height / 2, size,
				height / 2, color, Color.TRANSPARENT, TileMode.CLAMP);
		Paint paint2 = new Paint();
		paint2.setDither(true);
		paint2.setShader(lg2);
		canvas.drawRect(new RectF(0, 0, size, height), paint2);
		LinearGradient lg3 = new LinearGradient(width / 2, height, width / 2,
				height - size, color, Color.TRANSPARENT, TileMode.CLAMP);
		Paint paint3 = new Paint();
		paint3.setDither(true);
		paint3.setShader(lg3);
		canvas.drawRect(new RectF(0, height - size, width, height), paint3);
		LinearGradient lg4 = new LinearGradient(width, height / 2,
				width - size, height / 2, color, Color.TRANSPARENT,
				TileMode.CLAMP);
		Paint paint4 = new Paint();
		paint4.setDither(true);
		paint4.setShader(lg4);
		canvas.drawRect(new RectF(width - size, 0, width, height), paint4);
		return BitmapProcessing.overlay(bmp, dstbmp);
	}

	/**
	 * applies a vignette to the image: negative values give a white
	 * vignette, positive values a black one, zero leaves the image unchanged.
	 *
	 * @param img
	 *            Currently selected image.
	 * @param vignette
	 *            Currently selected vignette.
	 *
	 */
	public static Bitmap setVignette(Bitmap img, int vignette) {

		Bitmap filteredImage = img;
		// Zero returns the same instance and no new bitmap, so callers must not recycle the result
		// separately from the input in that case.
		if (vignette > 0) {
			filteredImage = BitmapProcessing.setVignetteBlack(img, vignette);
		} else if (vignette < 0) {
			// The sign only chooses the color; the helpers take the magnitude.
			filteredImage = BitmapProcessing.setVignetteWhite(img,
					vignette * -1);
		}
		return filteredImage;
	}

	/** vignette white **/
	private static Bitmap setVignetteWhite(Bitmap img, int vignette) {

		Bitmap output = Bitmap.createBitmap(img.getWidth(), img.getHeight(),
				Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		canvas.drawBitmap(img, 0, 0, paint);

		if (img.getWidth() < img.getHeight()) {
			// The radius shrinks as vignette grows: 2 percent of the larger side, times vignette /
			// 3. Integer division happens first, so sides under 50 pixels give 0 and no change.
			// Example: height 1000, vignette 30 gives 200, so the radius is 800. Values above 150
			// make the radius negative, which RadialGradient rejects.
			vignette = (img.getHeight() * 2 / 100) * vignette / 3;
			vignette = img.getHeight() - vignette;
		} else {
			vignette = (img.getWidth() * 2 / 100) * vignette / 3;
			vignette = img.getWidth() - vignette;
		}

		Rect rect = new Rect(0, 0, img.getWidth(), img.getHeight());
		RectF rectf = new RectF(rect);

		int[] colors = { Color.TRANSPARENT, Color.TRANSPARENT, Color.WHITE };
		// The center tenth of the radius stays clear; beyond the radius CLAMP fills with solid
		// white.
		float[] positions = { 0.0f, 0.1f, 1.0f };
		RadialGradient shader = new RadialGradient(rect.centerX(),
				rect.centerY(), vignette, colors, positions, TileMode.CLAMP);

		paint = new Paint();
		paint.setShader(shader);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setAlpha(255);
		canvas.drawRect(rectf, paint);

		return output;
	}

	private static Bitmap setVignetteBlack(Bitmap img, int vignette) {

		Bitmap output = Bitmap.createBitmap(img.getWidth(), img.getHeight(),
				Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		canvas.drawBitmap(img, 0, 0, paint);

		if (img.getWidth() < img.getHeight()) {
			// Same radius rule as the white vignette; see the example there.
			vignette = (img.getHeight() * 2 / 100) * vignette / 3;
			vignette = img.getHeight() - vignette;
		} else {
			vignette = (img.getWidth() * 2 / 100) * vignette / 3;
			vignette = img.getWidth() - vignette;
		}

		Rect rect = new Rect(0, 0, img.getWidth(), img.getHeight());
		RectF rectf = new RectF(rect);

		int[] colors = { Color.TRANSPARENT, Color.TRANSPARENT, Color.BLACK };
		// The center tenth of the radius stays clear; beyond the radius CLAMP fills with solid
		// black.
		float[] positions = { 0.0f, 0.1f, 1.0f };
		RadialGradient shader = new RadialGradient(rect.centerX(),
				rect.centerY(), vignette, colors, positions, TileMode.CLAMP);

		paint = new Paint();
		paint.setShader(shader);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setAlpha(255);
		canvas.drawRect(rectf, paint);

		return output;
	}

	/**
	 * helper method to rotate the given Bitmap to any degree.
	 * 
	 * @param source
	 *            image to rotate
	 * @param degree
	 *            degree to rotate
	 * @return rotated image with given degree
	 */
	public static Bitmap setRotation(Bitmap source, float degree) {
		final int squareSize;// make a square empty Bitmap so it won't be
		// clipped when rotated at any degree
		final int offsetX;
		final int offsetY;
		if (source.getHeight() > source.getWidth()) {
			squareSize = source.getHeight();
			offsetX = (source.getHeight() - source.getWidth()) / 2;
			offsetY = 0;
		} else {
			squareSize = source.getWidth();
			offsetX = 0;
			offsetY = (source.getWidth() - source.getHeight()) / 2;
		}

		Bitmap bmResult = Bitmap.createBitmap(squareSize, squareSize,
				source.getConfig());
		Canvas canvas = new Canvas(bmResult);

		Matrix matrix = new Matrix();
		canvas.translate(offsetX, offsetY);
		matrix.setRotate(degree, source.getWidth() / (float) 2,
				source.getHeight() / (float) 2);
		canvas.drawBitmap(source, matrix, null);

		// The source is centered in a square so that any rotation stays inside the canvas.
		// Swapping the offsets and the width and height then crops the swapped rectangle, which
		// fits a 90 or 270 degree turn; other angles lose their corners. Example: for 400x300,
		// squareSize is 400 and offsetY is 50, and the crop is 300x400 starting at x 50.
		Bitmap result = Bitmap.createBitmap(bmResult, offsetY, // clip it to
																// swapped
																// size
				offsetX, source.getHeight(), source.getWidth());

		return result;
	}

	/**
	 * helper method for flip given image
	 *
	 * @param bitmap            the bitmap to flip
	 * @param flipHorizontally whether to flip horizontall (true) or vertirally (false)
	 * @return the flipped image
	 */
	public static Bitmap flipBitmap(Bitmap bitmap, boolean flipHorizontally) {
		Bitmap dstBmp = Bitmap.createBitmap((int) bitmap.getWidth(),
				(int) bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(dstBmp);
		Matrix matrix = new Matrix();
		if (flipHorizontally) {
			matrix.postScale(-1, 1, bitmap.getWidth() / 2f,
					bitmap.getHeight() / 2f);
		} else {
			matrix.postScale(1f, -1f, bitmap.getWidth() / 2f,
					bitmap.getHeight() / 2f);
		}
		canvas.drawBitmap(bitmap, matrix, null);
		return dstBmp;
	}

	/**
	 * helper method to change selected hue to source image bitmap
	 *
	 * @param source   image source to render hue
	 * @param newValue determine the intensive of hue render.
	 * @return image rendered with hue
	 */
	public static Bitmap setHue(Bitmap source, float newValue) {
		// newValue is taken as an angle in radians; 0 gives the identity matrix. The weights are
		// luminance coefficients, so grey pixels keep their value through the rotation.
		float cos = (float) Math.cos(newValue);
		float sin = (float) Math.sin(newValue);
		float lump = 0.213f;
		float lumg = 0.715f;
		float lumb = 0.072f;
		float[] mat = new float[] { lump + cos * (1 - lump) + sin * (-lump),
				lumg + cos * (-lumg) + sin * (-lumg), lumb + cos * (-lumb) + sin * (1 - lumb),
				0, 0, lump + cos * (-lump) + sin * (0.143f),
				lumg + cos * (1 - lumg) + sin * (0.140f),
				lumb + cos * (-lumb) + sin * (-0.283f), 0, 0,
				lump + cos * (-lump) + sin * (-(1 - lump)),
				lumg + cos * (-lumg) + sin * (lumg),
				lumb + cos * (1 - lumb) + sin * (lumb), 0, 0, 0, 0, 0, 1, 0 };
		ColorMatrix cm = new ColorMatrix(mat);
		return setColorMatrix(source, cm);
	}

	/**
	 * decodes the image at the given content URI, subsampling it when it is
	 * larger than the given width and height.
	 *
	 * @param contxt 	Current Context of application
	 * @param path   	content URI of image
	 * @param width  	maximum width of bitmap
	 * @param height 	maximum height of bitmap
	 * @return bitmap if loading successful from path, else null.
	 */
	public static Bitmap getBitmap(Context contxt, String path, int width,
	                               int height) {
		ContentResolver resolver = contxt.getContentResolver();
		Bitmap output;
		try {
			Uri URIPath = Uri.parse(path);
			InputStream in = resolver.openInputStream(URIPath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the image dimensions are read here; no pixel memory is allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			if (in != null) {
				in.close();
			}
			float scale = 1f;
			// Searches for the smallest scale, in steps of 0.01, at which both decoded dimensions
			// fit inside width and height. Example: 4000x3000 into 1000x1000 stops near 4.0. The
			// loop cost grows with the ratio, and a width or height of zero or below never ends
			// it.
			while ((options.outWidth / scale > width)
					|| (options.outHeight / scale > height)) {
				scale += 0.01f;
			}
			in = resolver.openInputStream(URIPath);
			if (scale > 1.0f) {
				int outWidth = options.outWidth;
				int outHeight = options.outHeight;
				options = new BitmapFactory.Options();
				// inSampleSize takes the truncated scale, so a scale of 1.5 decodes at full size
				// and the rescale below brings it within the requested bounds. The decoder may
				// also round this value itself.
				options.inSampleSize = (int) scale;
				output = BitmapFactory.decodeStream(in, null, options);
				// decodeStream returns null for data it cannot decode, and this line would then
				// throw rather than return null. Only IOException is caught below.
				int height1 = output.getHeight();
				int width1 = output.getWidth();
				// Scaling to the original size divided by scale fits the result inside the bounds.
				output = Bitmap.createScaledBitmap(output,
						Math.max(1, (int) (outWidth / scale)),
						Math.max(1, (int) (outHeight / scale)), true);
				System.gc();
			} else {
				output = BitmapFactory.decodeStream(in);
			}

			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		return output;
	}

	/**
	 * scales the given bitmap down, keeping its aspect ratio, so that it fits
	 * within the desired width and height. A bitmap that already fits is
	 * returned unchanged.
	 *
	 * @param bmp    source bitmap to get
	 * @param width  the desired width of the bitmap
	 * @param height the desired height of the bitmap.
	 * @return the scaled bitmap, or the source if it already fits.
	 */
	public static Bitmap getBitmap(Bitmap bmp, int width, int height) {
		float scale = 1f;
		// Same 0.01-step search as the URI overload; the result keeps the aspect ratio because
		// both sides are divided by the same scale.
		while ((bmp.getWidth() / scale > width)
				|| (bmp.getHeight() / scale > height)) {
			scale += 0.01f;
		}
		if (scale > 1.0f) {
			// Filtering is off, so a downscale can look aliased.
			bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() / scale),
					(int) (bmp.getHeight() / scale), false);
			System.gc();
		}
		return bmp;
	}

	/**
	 * helper method to draw the second Bitmap over the first one
	 *
	 * @param bmp1 the bottom image, which also gives the size of the result
	 * @param bmp2 the image drawn on top
	 * @return the combined image
	 */
	public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(),
				bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, 0, 0, null);
		// bmp2 is drawn at the origin without scaling, so any part outside bmp1's size is cut off.
		canvas.drawBitmap(bmp2, 0, 0, null);
		return bmOverlay;
	}

	public static class ImagePixelizationAsyncTask extends AsyncTask<Object, Void, BitmapDrawable> {

		private final Context context;
		private final ImageView imageView;

		public ImagePixelizationAsyncTask(Context context, ImageView imageView) {
			super();
			this.context = context;
			this.imageView = imageView;
		}

		@Override
		protected void onPreExecute() {
			// at this point i can access to GUI, i am in UI thread so i can update it
		}

		@Override
		protected BitmapDrawable doInBackground(Object... params) {
			// shrink the image, then scale it back up without filtering
			float pixelFactor = (float)params[0];
			Bitmap originalImageBM = (Bitmap)params[1];
			int width = originalImageBM.getWidth();
			int height =  originalImageBM.getHeight();
			int scaledWidth = (int) (width * pixelFactor);
			int scaledHeight = (int) (height * pixelFactor);
			Bitmap pixelizedBitmap;
			//check to prevent exception if it will try to scale bitmap into 0 by 0
			if (scaledWidth <= 0) {
				scaledWidth = 1;
			}
			if (scaledHeight <= 0) {
				scaledHeight = 1;
			}
			// pixelFactor acts inversely: the target size is width / (width * pixelFactor), so a
			// larger factor gives a smaller intermediate bitmap and bigger blocks. Example: width
			// 1000, factor 0.05 gives scaledWidth 50 and a 20-pixel-wide intermediate. scaledWidth
			// is clamped to at least 1 above, so the division cannot be by zero.
			pixelizedBitmap = Bitmap.createScaledBitmap(originalImageBM,
					width / scaledWidth,
					height / scaledHeight,
					false);
			// Scaling back up without filtering turns each source pixel into a flat block;
			// filtering here would smooth the blocks away.
			pixelizedBitmap = Bitmap.createScaledBitmap(pixelizedBitmap,
					width,
					height,
					false);
			BitmapDrawable pixelizedBitmapDrawable;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				pixelizedBitmapDrawable = new BitmapDrawable(context.getResources(),
						pixelizedBitmap);
				// Turning off filtering stops the drawable from smoothing the pixel blocks when it
				// is drawn scaled.
				pixelizedBitmapDrawable.setFilterBitmap(false);
			} else {
				pixelizedBitmapDrawable = new BitmapDrawable(context.getResources(),
						pixelizedBitmap);
			}
			return pixelizedBitmapDrawable;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// here i can update GUI while the async task is executed
		}

		@Override
		protected void onPostExecute(BitmapDrawable resultString) {
			// back on the UI thread: show the result
			this.imageView.setImageBitmap(resultString.getBitmap());

		}
	}

}
