/*
 * Static helpers for Android bitmaps and drawables: decoding a file at a sample size fitted to the
 * screen, scaling into a fixed frame, clipping rounded corners, drawing a view into a bitmap,
 * blurring with a colour mask, writing to files, and null or recycled checks. The shared static
 * paint is used by clipRoundCorners, which turns its transfer mode off for the rounded shape and
 * sets SRC_IN again for the image, so the paint ends each call in SRC_IN mode. Several methods
 * read resources and display metrics through ApplicationInit.context, so that context must be set
 * before they are called. Most failures are caught and come back as null, false or a zero size.
 */
package com.tormelin.common;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.common.data.Recyclable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import effect.BlurEffect;
import effect.MaskEffect;
import helper.SystemHelper;
import storage.StoragePaths;
import utils.FileUtils;
import utils.StringUtils;

public class BitmapUtils {
    /**
     * Anti-aliased, opaque, SRC_IN paint shared by every caller; clipRoundCorners changes its
     * transfer mode between its two draws and sets SRC_IN again before returning.
     */
    public static Paint paint;
    
    static {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF424242);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * A non-null bitmap is wrapped without a Resources object, so the drawable uses the default
     * density; null gives null.
     */
    public static Drawable toDrawable(Bitmap bitmap)
    {
    	if (bitmap != null) {
			return new BitmapDrawable(bitmap);
		}
    	return null;
    }

    /**
     * Arguments come height first. A bitmap already at the target size is returned as is;
     * otherwise a new RGB_565 bitmap is returned and the input is recycled, so callers must drop
     * their reference to it. Taking the larger ratio makes the image cover the frame and crops the
     * overflow: a 200x100 bitmap into width 100, height 100 gives ratios 0.5 and 1.0, scale 1.0,
     * and dx -50 trims 50 px from each side. With no ratio below 1 and not both above 1, the scale
     * stays 1: 100x100 into width 100, height 200 gives dy 50 and black bands above and below.
     */
    public static Bitmap scaleAndCenter(Bitmap bitmap, int height, int width) {
		int bm_height = bitmap.getHeight();
		int bm_width = bitmap.getWidth();
		float scale = 1;
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		// 如果尺寸相同直接return
		if (bm_height == height && bm_width == width) {
		    return bitmap;
		}
		
		// 计算缩放倍数，宽高均放大或均缩小时取较大的倍数，否则只要有一边需要缩小也取较大的倍数，其余取1倍（不动）。
		Matrix matrix = new Matrix();
		float xProc = (float) width / (float) bm_width;
		float yProc = (float) height / (float) bm_height;
		if (height > bm_height && width > bm_width) {
			scale = Math.max(xProc, yProc);
		} else if (height < bm_height && width < bm_width) {
			scale = Math.max(xProc, yProc);
		} else {
			if (yProc < 1 || xProc < 1) {
				scale = Math.max(xProc, yProc);
			}
		}
		
		matrix.postScale(scale, scale);
		
		Bitmap bitmaps = Bitmap.createBitmap(width, height,
				defaultConfig);
		
		Canvas canvas = new Canvas(bitmaps);  
		
		// Offsets centre the scaled image; a negative value means it overflows and is cropped
		// equally on both sides.
		float dx = (width - bm_width * scale) / 2.0F;
		float dy = (height - bm_height * scale) / 2.0F;
		
		matrix.postTranslate(dx, dy);
		
		canvas.drawBitmap(bitmap, matrix, p);
		
		bitmap.recycle();
		return bitmaps;
	}
    
    public static boolean saveAsJpeg(Bitmap bitmap, int quality, String path, boolean overWrite){
    	return saveBitmap(bitmap, quality, path, overWrite,Bitmap.CompressFormat.JPEG);
    }

    /**
     * Missing parent directories are created first. If the file exists and overWrite is false, the
     * method returns true without writing, so true means the file is present, not that this bitmap
     * was written. An exception while opening or compressing gives false.
     */
    public static boolean saveBitmap(Bitmap bitmap, int quality, String path, boolean overWrite, Bitmap.CompressFormat format) {
    	File file = new File(path);
    	if(file.getParentFile()!=null&&!file.getParentFile().exists())
    	{
    		file.getParentFile().mkdirs();
    	}
    	if(file.exists())
    	{
    		if(overWrite)
    			FileUtils.delete(file);
    		else
    			return true;
    	}
        try (FileOutputStream output = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, output);
        } catch (Exception e) {
            e.printStackTrace();
        }
    	return false;
    }

    @SuppressLint("NewApi")
    public static void mergeBitmap(final Bitmap bitmap1, final Bitmap bitmap2) {

    }

    /**
     * With useDrawingCache, the view's drawing cache is built with caching switched on for the
     * build and the earlier flag put back, and the view's own cache bitmap is returned. Otherwise
     * the view is measured at exactly the given width with unspecified height, so the height
     * argument is replaced by the measured height, then laid out at the origin and drawn into an
     * RGB_565 bitmap, which has no alpha.
     */
    @SuppressLint("NewApi")
    public static Bitmap viewToBitmap(View view, int width, int height) {
        Bitmap bitmap = null;
        if (BitmapUtils.useDrawingCache) {
            if (view.getDrawingCache() == null) {
                boolean opaque = view.isDrawingCacheEnabled();
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                view.setDrawingCacheEnabled(opaque);
            }
            bitmap = view.getDrawingCache();
        }

        if (bitmap == null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
            width = view.getMeasuredWidth();
            view.layout(0, 0, width, height);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            view.draw(new Canvas(bitmap));
        }

        return bitmap;
    }

    /**
     * Chooses the drawing-cache path in viewToBitmap; false by default.
     */
    public static boolean useDrawingCache = false;

    public static final Bitmap.Config defaultConfig = Bitmap.Config.RGB_565;

    /**
     * Uses a 9 dp corner radius converted to pixels by SystemHelper.dipToPx.
     */
    public static Bitmap roundCorners(Bitmap bitmap) {
        return clipRoundCorners(bitmap, SystemHelper.dipToPx(9.0F));
    }

    /**
     * The rounded rectangle is drawn first onto a transparent ARGB_8888 bitmap as a mask; drawing
     * the image with SRC_IN then keeps only pixels where the mask is, leaving the corners
     * transparent. Null or recycled input gives null.
     */
    public static Bitmap clipRoundCorners(Bitmap bitmap, int radius) {
        Bitmap output = null;

        try {
            if (!isNullOrRecycled(bitmap)) {
                output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                // Without a transfer mode the mask is painted plainly, and the paint's opaque
                // colour makes it fully opaque inside the rounded shape.
                paint.setXfermode(null);

                final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                final RectF rectF = new RectF(rect);
                final Canvas canvas = new Canvas(output);

                canvas.drawARGB(0, 0, 0, 0);
                canvas.drawRoundRect(rectF, radius, radius, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
        return output;
    }

    /**
     * Empty or null paths give null; otherwise the file is decoded as RGB_565 at a screen-fitted
     * sample size.
     */
    public static Bitmap loadBitmap(String file) {

        if (StringUtils.isEmpty(file)) {
            return null;
        } else {
            Bitmap.Config defConfig = Bitmap.Config.RGB_565;
            return decodeFile(file, defConfig);
        }
    }

    /**
     * Decodes in two passes: a bounds-only pass fills the image size into opts,
     * SystemHelper.calculateSampleSize compares it with the screen's pixel size, and the second
     * pass decodes with that sample size. Any Throwable, out-of-memory errors included, gives
     * null.
     */
    public static Bitmap decodeFile(String filePath, Bitmap.Config prefConfig) {
        Bitmap bitmap = null;
        if (filePath == null) {
            return bitmap;
        }

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            DisplayMetrics metrics = ApplicationInit.context.getResources().getDisplayMetrics();

            BitmapFactory.decodeFile(filePath, opts);
            opts.inPreferredConfig = prefConfig;
            // Must be reset before the second decode, since a bounds-only decode returns no
            // bitmap.
            opts.inJustDecodeBounds = false;

            opts.inSampleSize = SystemHelper.calculateSampleSize(metrics.widthPixels, metrics.heightPixels, opts);

            bitmap = BitmapFactory.decodeFile(filePath, opts);
        } catch (Throwable e) {
        }
        return bitmap;
    }

    /**
     * Only a BitmapDrawable yields a bitmap; any other drawable type gives null.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable drawableNew = (BitmapDrawable) drawable;
            bitmap = drawableNew.getBitmap();
        }
        return bitmap;
    }

    /**
     * parentPath不为空时: filePath为空或为epub则取parentPath的上一级目录, filePath为zip或rar则取文件浏览器的默认目录
     */
    public static String resolvePath(String parentPath, String filePath) {
        // Examples with parentPath "/a/b/c": filePath "x.epub" or empty gives "/a/b"; "x.zip" or
        // "x.rar" gives the file browser's root storage path; "x.txt" keeps "/a/b/c". A parentPath
        // without a separator is kept whole, and an empty parentPath is returned as given.
        String mostParentPath = parentPath;
        if (!TextUtils.isEmpty(parentPath)) {
            if (!TextUtils.isEmpty(filePath) && (!filePath.endsWith(".epub"))) {
                if (filePath.endsWith(".zip")) {
                    mostParentPath = StoragePaths.getPath(FileBrowser.rootPath);
                } else if (filePath.endsWith(".rar")) {
                    mostParentPath = StoragePaths.getPath(FileBrowser.rootPath);
                }
            } else {
                int index = parentPath.lastIndexOf(File.separator);
                if (index >= 0) {
                    mostParentPath = parentPath.substring(0, index);
                }
            }
        }
        return mostParentPath;
    }

    /**
     * A zero id or any failure gives 0x0; drawables without an intrinsic size report -1 for that
     * side.
     */
    public static IntSize getDrawableSize(int resId) {
        IntSize size = new IntSize(0, 0);
        if (resId != 0) {
            try {
                Drawable drawable = ApplicationInit.context.getResources().getDrawable(resId);
                if (drawable != null) {
                    size = new IntSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return size;
    }


    /**
     * unit is a TypedValue unit code passed to applyDimension. The results are truncated, e.g. 15
     * dp at density 1.5 gives 22 px, not 23.
     */
    public static IntSize toDpSize(int width, int height, int unit) {

        Resources resources = ApplicationInit.context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // 将尺寸按给定单位转换成设备上的像素值
        float widthPx = TypedValue.applyDimension(unit, width, dm);
        float heightPx = TypedValue.applyDimension(unit, height, dm);

        return new IntSize((int)widthPx, (int)heightPx);
    }

    /**
     * bitmap == null || bitmap.isRecycled();
     * **/
    public static boolean isNullOrRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * True for null, for any drawable other than a BitmapDrawable, and for a recycled bitmap.
     */
    public static boolean isDrawableInvalid(Drawable drawable) {
        return isNullOrRecycled(getBitmapFromDrawable(drawable));
    }

    /**
     * bitmap != null && bitmap.isRecycled();
     * **/
    public static boolean isRecycled(Bitmap bitmap) {
        return bitmap != null && bitmap.isRecycled();
    }

    /**
     * True only for a BitmapDrawable whose bitmap has been recycled; null and other drawable types
     * give false.
     */
    public static boolean isDrawableRecycled(Drawable drawable) {
        return isRecycled(getBitmapFromDrawable(drawable));
    }

    /**
     * 模糊处理后叠加color遮罩层
     */
    public static Bitmap applyEffect(Bitmap bitmap, float scalingFactor, int radius, float transparency, int color) {
        return applyEffectInternal(bitmap, scalingFactor, radius, transparency, color, true);
    }

    /**
     * The bitmap is blurred by BlurEffect, using the stack or script method as chosen by
     * stackBlur, and the blurred result is then covered by a MaskEffect in the given colour. A
     * null blur result or any Throwable gives null.
     */
    public static Bitmap applyEffectInternal(Bitmap bitmap, float scalingFactor, int radius, float transparency, int color,
                                              boolean stackBlur) {
        try {
            Bitmap blur = null;
            BlurEffect scriptBlur = new BlurEffect(scalingFactor, radius, transparency, 1);
            scriptBlur.stackBlur = stackBlur;
            blur = scriptBlur.apply(bitmap);
            if (blur == null) {
                return null;
            }
            MaskEffect scriptVignette = new MaskEffect(color, true);
            bitmap = scriptVignette.apply(blur);
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static void ignore(int value){
    }
    
    /**
     * Null and already recycled bitmaps are skipped, so calling it twice does no harm.
     */
    public static void recycleBitmap(Bitmap bitmap) {
    	if (bitmap != null && !bitmap.isRecycled()) {
    		bitmap.recycle();
    	}
    }
    
    /**
     * Lets a bitmap be freed through the Recyclable release path; onRelease recycles it and clears
     * the reference, so a second release finds null and does nothing.
     */
    public static class BitmapHolder implements Recyclable {
    	public Bitmap bitmap;
    	
    	public  BitmapHolder(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
    	
		@Override
		public void onRelease() {
			recycleBitmap(bitmap);
			bitmap = null;
		}
    	
    }
    
    /**
     * Recurses into every layer of a LayerDrawable and clears the callback only on non-layer
     * drawables; the LayerDrawable's own callback is left as it is.
     */
    public static void clearCallbacks(Drawable drawable) {
    	if (drawable != null) {
			if (drawable instanceof LayerDrawable) {
				LayerDrawable layerDrawable = (LayerDrawable) drawable;
				int size = layerDrawable.getNumberOfLayers();
				for (int i = 0; i < size; i++) {
					clearCallbacks(layerDrawable.getDrawable(i));
				}
			} else {
				drawable.setCallback(null);
			}
		}
    }
    
    /**
     * 将bitmap直接写入到文件
     *
     * @param bitmap 要写入的Bitmap
     * @param dest 目标文件对象
     * @return 写入成功返回true, 写入失败返回false
     */
    public static boolean writeBitmapToFile(Bitmap bitmap, File dest, Bitmap.CompressFormat format) {
        // Null file, null bitmap or recycled bitmap gives false before anything is written.
        if (dest == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        boolean result = false;
        try {
            // A failure while creating directories or the file is only logged; the write below is
            // still attempted and its failure gives false.
            if (!dest.exists() && (dest.getParentFile() != null)) {
                dest.getParentFile().mkdirs();
                dest.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try (FileOutputStream fos = new FileOutputStream(dest);
             BufferedOutputStream bos = new BufferedOutputStream(fos);) {
            // A null format falls back to PNG, and quality is always 100.
            result = bitmap.compress(format == null ? Bitmap.CompressFormat.PNG : format, 100, bos);
            bos.flush();
        } catch (Exception e) {
            e.getMessage();
        }
        return result;
    }

    /**
     * 将bitmap直接写入到文件
     *
     * @param bitmap 要写入的Bitmap
     * @param path 目标文件对象
     * @return 写入成功返回true, 写入失败返回false
     */
    public static boolean writeBitmapToPath(Bitmap bitmap,String path, Bitmap.CompressFormat format) {
        // An empty or null path gives false without touching the file system.
        return !TextUtils.isEmpty(path) && writeBitmapToFile(bitmap, new File(path), format);
    }

    /** Frees the bitmap's pixels; a missing or freed one is left alone. */
    public static void recycle(Bitmap bitmap) {
        if (!isNullOrRecycled(bitmap)) {
            bitmap.recycle();
        }
    }

    /** A copy of the bitmap at the size given (filtered). */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
