package app.download.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.io.File;
import java.io.Serializable;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import text.codec.core.StringDecoder;

public class ImageLoader {

	static {
		StringDecoder.decode("");
	}
	
	/**
	 * Converts a dip value to px
	 * @param context App context
	 * @param dp Value in dp
	 * @return Converted value in px
	 */
	public static int dpToPx(Context context, float dp){
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
	
	private static DrawableTypeRequest<Drawable> fromDrawable(Context context, Drawable drawable){
		return Glide.with(context)
		.load(drawable);
	}
	
	private static DrawableTypeRequest<Uri> fromUri(Context context, Uri uri){
		return Glide.with(context)
		.load(uri);
	}
	
	private static DrawableTypeRequest<Serializable> fromSerializable(Context context, Serializable resourceId){
		return Glide.with(context)
		.load(resourceId);
	}
	
	/**
	 * Fits and crops to rounded corner image
	 * @param context App context
	 * @param imageView To load image into
	 * @param uri Image uri
	 */
	public static void loadUri(Context context, ImageView imageView, Uri uri){
		loadInternal(context, imageView, uri, 0, 0, false,
				true, 0, RoundedCornersTransformation.CornerType.ALL, true);
	}
	
	/**
	 * Loads a serializable source into provided ImageView
	 * @param context App context
	 * @param imageView To load image into
	 * @param resourceId Image serializable
	 */
	public static void loadSerializable(Context context, ImageView imageView, Serializable resourceId) {
		loadWithSize(context, imageView, resourceId, 0, 0);
	}
	
	/**
	 * Loads a serializable into provided ImageView with rounded corners
	 * @param context App context
	 * @param imageView To load image into
	 * @param resourceId Image serializable
	 * @param placeHolderResourceId Corner radius in px, 6dp is used if not positive
	 */
	public static void loadWithPlaceholder(Context context, ImageView imageView, Serializable resourceId, int placeHolderResourceId) {
		loadInternal(context, imageView, resourceId, 0, 0, false,
				true, placeHolderResourceId, RoundedCornersTransformation.CornerType.ALL, true);
	}
	
	/**
	 * Loads a serializable into provided ImageView with given placeholder and error drawables
	 * @param context App context
	 * @param imageView To load image into
	 * @param resourceId Image serializable
	 * @param placeholderResourceId Drawable used for loading state
	 * @param errorResourceId Drawable used for failure state
	 */
	public static void loadWithSize(Context context, ImageView imageView, Serializable resourceId, int placeholderResourceId, int errorResourceId) {
		loadInternal(context, imageView, resourceId, placeholderResourceId, errorResourceId, false,
				false, 0, RoundedCornersTransformation.CornerType.ALL, true);
	}
	
	public static void loadWithMode(Context context, ImageView imageView, Serializable resourceId, boolean isFit) {
		if (isFit) {
			loadFitted(context, imageView, resourceId);
		} else {
			loadSerializable(context, imageView, resourceId);
		}
	}
	
	private static void loadInternal(Context context, ImageView imageView, Object sourceObject, int placeholderResourceId,
							  int errorResourceId, boolean isCircle, boolean isFitAndCrop, int placeholderImageResId, RoundedCornersTransformation.CornerType corners, boolean transition) {
		
		if (imageView == null) {
			return;
		}
		
		if (sourceObject == null) {
			if (placeholderResourceId > 0) {
				sourceObject = placeholderResourceId;
			} else if (errorResourceId > 0) {
				sourceObject = errorResourceId;
			}
		}
		
		if (imageView.getVisibility() == View.INVISIBLE || imageView.getVisibility() == View.GONE) {
			imageView.setVisibility(View.VISIBLE);
		}
		
		DrawableRequestBuilder<?> request = null;
		
		if (sourceObject instanceof Serializable) {
			request = ImageLoader.fromSerializable(context, (Serializable) sourceObject);
		} else if (sourceObject instanceof Uri) {
			request = ImageLoader.fromUri(context, (Uri) sourceObject);
		} else if (sourceObject instanceof Drawable) {
			request = ImageLoader.fromDrawable(context, (Drawable) sourceObject);
		}
		
		if (request == null) {
			return;
		}
		
		request.crossFade();
		request.skipMemoryCache(!transition);
		if (sourceObject instanceof File) {
			File file = (File) sourceObject;
			if (file.getAbsolutePath() != null && file.getAbsolutePath().toLowerCase().endsWith(StringDecoder.decode(""))) {
				request.diskCacheStrategy(DiskCacheStrategy.NONE);
			}
		}
		
		if (placeholderResourceId > 0) {
			request.placeholder(placeholderResourceId);
		}
		
		if (errorResourceId > 0) {
			request.error(errorResourceId);
		}
		
		if (isCircle) {
			request.bitmapTransform(new Transformation[]{new CropCircleTransformation(context)});
		} else {
			if (isFitAndCrop && SettingsManager.isShowAds(context)) {
				int radius = placeholderImageResId;
				if (radius <= 0) {
					radius = ImageLoader.dpToPx(context, 6);
				}
				request.bitmapTransform(new Transformation[]{new CenterCrop(context), new RoundedCornersTransformation(context, radius, 0, corners)});
			}
		}
		
		request.into(imageView);
	}
	
	/**
	 * Loads a serializable into provided ImageView
	 * @param context App context
	 * @param imageView To load image into
	 * @param resourceId Image serializable
	 */
	public static void loadCircle(Context context, ImageView imageView, Serializable resourceId) {
		loadCircleWithSize(context, imageView, resourceId, 0, 0);
	}
	
	/**
	 * Loads a serializable into provided ImageView with given placeholder and error drawables
	 * @param context App context
	 * @param imageView To load image into
	 * @param resourceId Image serializable
	 * @param placeholderResourceId Drawable used for loading state
	 * @param errorResourceId Drawable used for failure state
	 */
	public static void loadCircleWithSize(Context context, ImageView imageView, Serializable resourceId, int placeholderResourceId, int errorResourceId) {
		loadInternal(context, imageView, resourceId, placeholderResourceId, errorResourceId, true,
				false, 0, null, true);
	}
	
	/**
	 * Loads a serializable into provided ImageView
	 * @param context App context
	 * @param imageView To load image into
	 * @param resourceId Image serializable
	 */
	public static void loadFitted(Context context, ImageView imageView, Serializable resourceId) {
		loadFittedWithSize(context, imageView, resourceId, 0, 0);
	}
	
	/**
	 * Loads a serializable into provided ImageView with given placeholder and error drawables
	 * @param context App context
	 * @param imageView To load image into
	 * @param resourceId Image serializable
	 * @param placeHolderResourceId Drawable used for loading state
	 * @param errorResourceId Drawable used for failure state
	 */
	public static void loadFittedWithSize(Context context, ImageView imageView, Serializable resourceId, int placeHolderResourceId, int errorResourceId) {
		loadInternal(context, imageView, resourceId, placeHolderResourceId, errorResourceId, false,
				true, 0, RoundedCornersTransformation.CornerType.ALL, true);
	}
}
