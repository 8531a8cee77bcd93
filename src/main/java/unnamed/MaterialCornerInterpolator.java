/*
 * Builds an absolute corner size in three steps. It reads the start corner against the source
 * bounds and the end corner against the target bounds. It then interpolates between those two
 * values using the stored progress window and scale.
 */
package unnamed;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;

/**
 * Interpolates one corner size between two bounds.
 */
public final class MaterialCornerInterpolator {
	public MaterialCornerInterpolator(
		RectF sourceBounds,
		RectF targetBounds,
		float startProgress, float endProgress, float progressScale) {
		this.sourceBounds = sourceBounds;
		this.targetBounds = targetBounds;
		this.startProgress = startProgress;
		this.endProgress = endProgress;
		this.progressScale = progressScale;
	}
	public final RectF sourceBounds;
	public final RectF targetBounds;
	public final float startProgress;
	public final float endProgress;
	public final float progressScale;
	/**
	 * Both sizes are resolved before interpolating, each against its own rectangle. The trailing
	 * false is passed unchanged to lerp.
	 */
	@NonNull
	public final AbsoluteCornerSize interpolateCornerSize(
			@NonNull CornerSize start,
			@NonNull CornerSize end) {
		return new AbsoluteCornerSize(InterpolationUtils.lerp(
				start.getCornerSize(sourceBounds),
				end.getCornerSize(targetBounds),
				startProgress,
				endProgress,
				progressScale,
				false));
	}
}
