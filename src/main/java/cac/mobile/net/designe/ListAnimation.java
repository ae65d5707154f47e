/*
 * Provides two static helpers that put an entry animation on a ListView. Each catches and ignores
 * any exception, so a failure leaves the list unanimated instead of stopping the caller.
 */
package cac.mobile.net.designe;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import cac.mobile.net.R;

public class ListAnimation {

	public static void setListTranslateAnimation(ListView list) {
		try {
			AnimationSet set = new AnimationSet(true);
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(350);
			set.addAnimation(animation);

			// Slides each row down from one row-height above its place while it fades in.
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(100);
			set.addAnimation(animation);

			// The 0.5 delay starts each row half the animation's duration after the one before it.
			LayoutAnimationController controller = new LayoutAnimationController(
					set, 0.5f);
			list.setLayoutAnimation(controller);

		} catch (Exception e) {
		}
	}

	public static void setListAlphaAnimation(ListView list, Context ctx) {
		try {
			Animation animation = AnimationUtils.loadAnimation(ctx,
					R.anim.listfade);
			// Animates the whole list view at once, unlike the per-row layout animation above.
			list.startAnimation(animation);
		} catch (Exception e) {
		}
	}
}
