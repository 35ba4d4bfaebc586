/*
 * Builds and holds the drawables for an animated circle: thirty still frames, circle0 to circle29,
 * keyed by resource id, plus twenty AnimationDrawable wheels keyed by the WHEEL_*_RPM values.
 * loadCache fills the cache only when it is empty, first the frames and then the wheels. Each
 * wheel gets its frames through loadResource, which returns the cached drawable when findValue has
 * one, so the wheels share the frame drawables and their bitmaps. For WHEEL_N_RPM with N above
 * zero, the frame durations add up to about 60000 / N ms per loop. When an entry is dropped,
 * invalidateItem recycles only bitmaps that no remaining entry or frame still draws.
 */
package com.cydalin.service;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cydalin.R;
import com.cydalin.library.service.CacheProvider;
import com.cydalin.library.utils.DrawableUtils;

/**
 * The wheel entries are AnimationDrawable objects stored as V through an unchecked cast, so
 * reading a wheel back as any V other than Drawable or AnimationDrawable fails with a
 * ClassCastException at the caller.
 */
public class DrawableCache<V extends Drawable> extends CacheProvider<V>
{
	/**
	 * These are cache keys for the wheel animations, not resource ids. Each value N is the speed
	 * whose loop lasts about 60000 / N ms, and 0 keys the still wheel. Wheel keys and circle
	 * resource ids are passed to the same addValue, so they share one key space.
	 */
	public static final int WHEEL_0_RPM = 0;
	public static final int WHEEL_30_RPM = 30;
	public static final int WHEEL_35_RPM = 35;
	public static final int WHEEL_40_RPM = 40;
	public static final int WHEEL_45_RPM = 45;
	public static final int WHEEL_50_RPM = 50;
	public static final int WHEEL_55_RPM = 55;
	public static final int WHEEL_60_RPM = 60;
	public static final int WHEEL_65_RPM = 65;
	public static final int WHEEL_70_RPM = 70;
	public static final int WHEEL_75_RPM = 75;
	public static final int WHEEL_80_RPM = 80;
	public static final int WHEEL_85_RPM = 85;
	public static final int WHEEL_90_RPM = 90;
	public static final int WHEEL_95_RPM = 95;
	public static final int WHEEL_100_RPM = 100;
	public static final int WHEEL_105_RPM = 105;
	public static final int WHEEL_110_RPM = 110;
	public static final int WHEEL_115_RPM = 115;
	public static final int WHEEL_120_RPM = 120;
	
	/**
	 * Builds a still wheel: one frame, circle7, shown for 1000 ms and played once, so the
	 * animation stops on that frame instead of looping.
	 */
	private void create0RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		((AnimationDrawable)drawable).addFrame(loadResource(context, R.drawable.circle7), 1000);
		((AnimationDrawable)drawable).setOneShot(true);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * Each looping wheel follows the same steps. It takes a fresh AnimationDrawable, adds
	 * twenty-nine frames of the first duration and a last frame of the second, sets it to loop,
	 * and stores it under the wheel key. Here 29 × 66 + 86 = 2000 ms per loop, which is 60000 /
	 * 30.
	 */
	private void create30RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		// createAndAddFrames fills and returns the same object it was given, so this reassignment
		// leaves drawable unchanged.
		drawable = createAndAddFrames(drawable, context, 66, 86, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * 29 × 57 + 61 = 1714 ms per loop, close to 60000 / 35 ≈ 1714.3; the longer last frame takes
	 * up what the whole-millisecond frame time leaves over.
	 */
	private void create35RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 57, 61, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * Equal durations: 30 × 50 = 1500 ms, exactly 60000 / 40.
	 */
	private void create40RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 50, 50, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}

	/**
	 * 29 × 44 + 57 = 1333 ms, about 60000 / 45.
	 */
	private void create45RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 44, 57, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * 30 × 40 = 1200 ms, exactly 60000 / 50.
	 */
	private void create50RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 40, 40, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * 29 × 36 + 44 = 1088 ms, about 60000 / 55 ≈ 1091.
	 */
	private void create55RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 36, 44, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * 29 × 33 + 43 = 1000 ms, exactly 60000 / 60.
	 */
	private void create60RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 33, 43, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * 29 × 30 + 53 = 923 ms, about 60000 / 65 ≈ 923.1.
	 */
	private void create65RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 30, 53, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * 29 × 28 + 45 = 857 ms, about 60000 / 70 ≈ 857.1.
	 */
	private void create70RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 28, 45, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * 29 × 26 + 46 = 800 ms, exactly 60000 / 75.
	 */
	private void create75RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 26, 46, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * 30 × 25 = 750 ms, exactly 60000 / 80.
	 */
	private void create80RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 25, 25, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * 29 × 23 + 39 = 706 ms, about 60000 / 85 ≈ 705.9.
	 */
	private void create85RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 23, 39, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * 29 × 22 + 28 = 666 ms, about 60000 / 90 ≈ 666.7.
	 */
	private void create90RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 22, 28, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * 29 × 21 + 23 = 632 ms, about 60000 / 95 ≈ 631.6.
	 */
	private void create95RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 21, 23, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * 30 × 20 = 600 ms, exactly 60000 / 100.
	 */
	private void create100RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 20, 20, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * 29 × 19 + 21 = 572 ms, about 60000 / 105 ≈ 571.4.
	 */
	private void create105RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 19, 21, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * 29 × 18 + 24 = 546 ms, about 60000 / 110 ≈ 545.5.
	 */
	private void create110RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 18, 24, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * 29 × 17 + 29 = 522 ms, about 60000 / 115 ≈ 521.7.
	 */
	private void create115RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 17, 29, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * 29 × 16 + 36 = 500 ms, exactly 60000 / 120, the shortest loop.
	 */
	private void create120RpmWheel(Context context, int resourceId)
	{
		V drawable = getAnimationDrawable();
		
		drawable = createAndAddFrames(drawable, context, 16, 36, false);
		
		((AnimationDrawable)drawable).setOneShot(false);
		
		addValue(resourceId, drawable);
	}
	
	/**
	 * The cast to V is unchecked and erased at run time, so it never fails here. Every caller in
	 * this class casts the result back to AnimationDrawable before adding frames.
	 */
	@SuppressWarnings("unchecked")
	private V getAnimationDrawable()
	{
		AnimationDrawable animation = new AnimationDrawable();
		
		return (V) animation;
	}
	
	/**
	 * Dispatches to one of two frame layouts and returns the same drawable it received, now
	 * holding thirty frames. Every call in this class passes half as false.
	 */
	private V createAndAddFrames(V drawable, Context context, int intermediate, int last, boolean half)
	{
		
		if (half) {
			createHalfIntermediateAndLast(context, intermediate, last, drawable);
		} else {
			createIntermediateAndLast(context, intermediate, last, drawable);
		}
		
		return drawable;
	}
	
	/**
	 * Splits the thirty frames in two: circle0 to circle12 show for intermediate ms and circle13
	 * to circle29 for last ms. One loop therefore lasts 13 × intermediate + 17 × last.
	 */
	private void createHalfIntermediateAndLast(Context context, int intermediate, int last, V drawable) {
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle0), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle1), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle2), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle3), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle4), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle5), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle6), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle7), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle8), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle9), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle10), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle11), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle12), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle13), last);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle14), last);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle15), last);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle16), last);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle17), last);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle18), last);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle19), last);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle20), last);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle21), last);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle22), last);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle23), last);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle24), last);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle25), last);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle26), last);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle27), last);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle28), last);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle29), last);
	}
	
	/**
	 * Adds circle0 to circle28 at intermediate ms each and circle29 at last ms, in that order, so
	 * one loop lasts 29 × intermediate + last. Each frame comes from loadResource, so the wheels
	 * share the cached frame drawables rather than loading their own.
	 */
	private void createIntermediateAndLast(Context context, int intermediate, int last, V drawable) {
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle0), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle1), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle2), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle3), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle4), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle5), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle6), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle7), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle8), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle9), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle10), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle11), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle12), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle13), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle14), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle15), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle16), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle17), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle18), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle19), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle20), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle21), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle22), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle23), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle24), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle25), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle26), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle27), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle28), intermediate);
		((AnimationDrawable) drawable).addFrame(loadResource(context, R.drawable.circle29), last);
	}
	
	/**
	 * size is handed unchanged to CacheProvider. loadCache stores thirty frame entries and twenty
	 * wheels.
	 */
	public DrawableCache(int size)
	{
		super(size);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected V loadResource(Context context, int resourceId)
	{
		// On a cache hit, the stored drawable is returned as it is, so repeated calls for the same
		// id share one object and one bitmap.
		V drawable = (V) findValue(resourceId);
		
		if (drawable == null) {
			// On a miss, the drawable is loaded and stored under its resource id, so the next
			// wheel built reuses it instead of loading the image again.
			drawable = (V) DrawableUtils.loadDrawable(context, resourceId);
			addValue(resourceId, drawable);
		}
		
		return drawable;
	}
	
	@Override
	public void loadCache(Context context)
	{
		// The size check makes this fill happen once per cache. A second call with entries present
		// does nothing, and a cache that holds only some entries is not topped up.
		if (getSize() == 0) {
			// The thirty frames go in first, so the wheel builders below find them through
			// loadResource.
			add(context, R.drawable.circle0);
			add(context, R.drawable.circle1);
			add(context, R.drawable.circle2);
			add(context, R.drawable.circle3);
			add(context, R.drawable.circle4);
			add(context, R.drawable.circle5);
			add(context, R.drawable.circle6);
			add(context, R.drawable.circle7);
			add(context, R.drawable.circle8);
			add(context, R.drawable.circle9);
			add(context, R.drawable.circle10);
			add(context, R.drawable.circle11);
			add(context, R.drawable.circle12);
			add(context, R.drawable.circle13);
			add(context, R.drawable.circle14);
			add(context, R.drawable.circle15);
			add(context, R.drawable.circle16);
			add(context, R.drawable.circle17);
			add(context, R.drawable.circle18);
			add(context, R.drawable.circle19);
			add(context, R.drawable.circle20);
			add(context, R.drawable.circle21);
			add(context, R.drawable.circle22);
			add(context, R.drawable.circle23);
			add(context, R.drawable.circle24);
			add(context, R.drawable.circle25);
			add(context, R.drawable.circle26);
			add(context, R.drawable.circle27);
			add(context, R.drawable.circle28);
			add(context, R.drawable.circle29);
			
			// The wheels are built after the frames, and each is stored under its WHEEL_*_RPM
			// value.
			create0RpmWheel(context, WHEEL_0_RPM);
			create30RpmWheel(context, WHEEL_30_RPM);
			create35RpmWheel(context, WHEEL_35_RPM);
			create40RpmWheel(context, WHEEL_40_RPM);
			create45RpmWheel(context, WHEEL_45_RPM);
			create50RpmWheel(context, WHEEL_50_RPM);
			create55RpmWheel(context, WHEEL_55_RPM);
			create60RpmWheel(context, WHEEL_60_RPM);
			create65RpmWheel(context, WHEEL_65_RPM);
			create70RpmWheel(context, WHEEL_70_RPM);
			create75RpmWheel(context, WHEEL_75_RPM);
			create80RpmWheel(context, WHEEL_80_RPM);
			create85RpmWheel(context, WHEEL_85_RPM);
			create90RpmWheel(context, WHEEL_90_RPM);
			create95RpmWheel(context, WHEEL_95_RPM);
			create100RpmWheel(context, WHEEL_100_RPM);
			create105RpmWheel(context, WHEEL_105_RPM);
			create110RpmWheel(context, WHEEL_110_RPM);
			create115RpmWheel(context, WHEEL_115_RPM);
			create120RpmWheel(context, WHEEL_120_RPM);
		}
	}

	/**
	 * Frees the bitmaps behind a dropped drawable. For an animation, this includes the bitmaps of
	 * all its frames. Frames are shared by the circle entries and the wheels, so a bitmap that a
	 * drawable still cached uses is left alone.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void invalidateItem(Drawable drawable)
	{
		// A bitmap-backed entry, such as one of the circle frames, may still be a frame of a
		// cached wheel, hence the check before recycling.
		if (drawable instanceof BitmapDrawable) {
			android.graphics.Bitmap btmp = ((BitmapDrawable)drawable).getBitmap();
			
			// A recycled bitmap cannot be drawn again.
			if (!isInUse(btmp)) {
				btmp.recycle();
			}
		}
		
		// An animation is checked frame by frame, so dropping one wheel leaves alone any frame
		// that the circle entries or other wheels still hold.
		if (drawable instanceof AnimationDrawable) {
			AnimationDrawable animation = (AnimationDrawable) drawable;
			
			// Each isInUse call scans every cached entry and its frames, so dropping a wheel costs
			// about thirty full scans of the cache.
			for (int i = 0; i < animation.getNumberOfFrames(); ++i) {
				Drawable frame = animation.getFrame(i);
				
				if (frame instanceof BitmapDrawable) {
					android.graphics.Bitmap btmp = ((BitmapDrawable)frame).getBitmap();
					
					if (!isInUse(btmp)) {
						btmp.recycle();
					}
				}
			}
		}
	}
	
	/**
	 * Whether a drawable still in the cache, or a frame of one, draws the given bitmap.
	 */
	private boolean isInUse(android.graphics.Bitmap btmp)
	{
		// Bitmaps are compared by identity (==), which matches because frames share drawable
		// objects with the cache. An equal but separate bitmap counts as not in use.
		for (V cached : values()) {
			if (cached instanceof BitmapDrawable && ((BitmapDrawable)cached).getBitmap() == btmp) {
				return true;
			}
			
			if (cached instanceof AnimationDrawable) {
				AnimationDrawable animation = (AnimationDrawable) cached;
				
				for (int i = 0; i < animation.getNumberOfFrames(); ++i) {
					Drawable frame = animation.getFrame(i);
					
					if (frame instanceof BitmapDrawable && ((BitmapDrawable)frame).getBitmap() == btmp) {
						return true;
					}
				}
			}
		}
		
		// Reached when no entry or frame matched, which includes an empty cache.
		return false;
	}
}
