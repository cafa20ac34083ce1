/*
 * Maps the running app's package name to one of a fixed set of paired key and secret constants,
 * falling back to the ALL pair when no name matches. getAppKey and getAppSecret use the same
 * comparison chain and share the static pkname cache, so for any package both return members of
 * the same pair. The package name is read once, lowercased and trimmed, on the first call of
 * either method; later calls ignore their Context argument.
 */
package com.cynovia.aliyunpay;

import android.content.Context;

public class AliyunConfig {
	/**
	 * Keys and secrets pair by suffix: each KEY_x constant is returned by getAppKey under the same
	 * package test that makes getAppSecret return SECRET_x.
	 */
	public static final String ALI_APP_KEY_ALL = "YOUR_ALI_APP_KEY_ALL";
	public static final String ALI_APP_KEY_BEAUTY = "YOUR_ALI_APP_KEY_BEAUTY";
	public static final String ALI_APP_KEY_SPORTS = "YOUR_ALI_APP_KEY_SPORTS";
	public static final String ALI_APP_KEY_BABYCARING = "YOUR_ALI_APP_KEY_BABYCARING";
	public static final String ALI_APP_KEY_HEALTH = "YOUR_ALI_APP_KEY_HEALTH";
	public static final String ALI_APP_KEY_FITNESS = "YOUR_ALI_APP_KEY_FITNESS";
	public static final String ALI_APP_KEY_FOODS = "YOUR_ALI_APP_KEY_FOODS";
	public static final String ALI_APP_KEY_HANDCRAFT = "YOUR_ALI_APP_KEY_HANDCRAFT";
	public static final String ALI_APP_KEY_KIDFUN = "YOUR_ALI_APP_KEY_KIDFUN";
	public static final String ALI_APP_KEY_FHOME = "YOUR_ALI_APP_KEY_FHOME";
	public static final String ALI_APP_KEY_KUNGFU = "YOUR_ALI_APP_KEY_KUNGFU";
	public static final String ALI_APP_KEY_ARTS = "YOUR_ALI_APP_KEY_ARTS";
	public static final String ALI_APP_KEY_YOGATIME = "YOUR_ALI_APP_KEY_YOGATIME";
	public static final String ALI_APP_KEY_TRAINING = "YOUR_ALI_APP_KEY_TRAINING";
	public static final String ALI_APP_KEY_TAICHI = "YOUR_ALI_APP_KEY_TAICHI";
	public static final String ALI_APP_KEY_DANCE = "YOUR_ALI_APP_KEY_DANCE";
	public static final String ALI_APP_KEY_LEISURE = "YOUR_ALI_APP_KEY_LEISURE";

	public static final String ALI_APP_SECRET_ALL = "YOUR_ALI_APP_SECRET_ALL";
	public static final String ALI_APP_SECRET_BEAUTY = "YOUR_ALI_APP_SECRET_BEAUTY";
	public static final String ALI_APP_SECRET_SPORTS = "YOUR_ALI_APP_SECRET_SPORTS";
	public static final String ALI_APP_SECRET_BABYCARING = "YOUR_ALI_APP_SECRET_BABYCARING";
	public static final String ALI_APP_SECRET_HEALTH = "YOUR_ALI_APP_SECRET_HEALTH";
	public static final String ALI_APP_SECRET_FITNESS = "YOUR_ALI_APP_SECRET_FITNESS";
	public static final String ALI_APP_SECRET_FOODS = "YOUR_ALI_APP_SECRET_FOODS";
	public static final String ALI_APP_SECRET_HANDCRAFT = "YOUR_ALI_APP_SECRET_HANDCRAFT";
	public static final String ALI_APP_SECRET_KIDFUN = "YOUR_ALI_APP_SECRET_KIDFUN";
	public static final String ALI_APP_SECRET_FHOME = "YOUR_ALI_APP_SECRET_FHOME";
	public static final String ALI_APP_SECRET_KUNGFU = "YOUR_ALI_APP_SECRET_KUNGFU";
	public static final String ALI_APP_SECRET_ARTS = "YOUR_ALI_APP_SECRET_ARTS";
	public static final String ALI_APP_SECRET_YOGATIME = "YOUR_ALI_APP_SECRET_YOGATIME";
	public static final String ALI_APP_SECRET_TRAINING = "YOUR_ALI_APP_SECRET_TRAINING";
	public static final String ALI_APP_SECRET_TAICHI = "YOUR_ALI_APP_SECRET_TAICHI";
	public static final String ALI_APP_SECRET_DANCE = "YOUR_ALI_APP_SECRET_DANCE";
	public static final String ALI_APP_SECRET_LEISURE = "YOUR_ALI_APP_SECRET_LEISURE";

	/**
	 * Cached package name shared by both lookups; once set it is never reset, so the Context of
	 * the first successful caller decides the result for every later call in the process.
	 */
	private static String pkname = null;

	public static String getAppKey(Context ctx) {
		// Only a call that finds the cache null reads the Context; if getAppInfo yields null the
		// cache stays empty and the next call tries again.
		if (null == pkname)
			pkname = getAppInfo(ctx);
		// Comparison is exact and case-sensitive against lowercase literals, which is why
		// getAppInfo lowercases first; a name that only begins with one of these, such as one with
		// an extra suffix, falls through to the ALL key.
		if (pkname.equals("com.syvivel.beauty"))
			return ALI_APP_KEY_BEAUTY;
		else if (pkname.equals("com.syvivel.sports"))
			return ALI_APP_KEY_SPORTS;
		else if (pkname.equals("com.syvivel.babycaring"))
			return ALI_APP_KEY_BABYCARING;
		else if (pkname.equals("com.syvivel.health"))
			return ALI_APP_KEY_HEALTH;
		else if (pkname.equals("com.syvivel.fitness"))
			return ALI_APP_KEY_FITNESS;
		else if (pkname.equals("com.syvivel.foods"))
			return ALI_APP_KEY_FOODS;
		else if (pkname.equals("com.syvivel.handcraft"))
			return ALI_APP_KEY_HANDCRAFT;
		else if (pkname.equals("com.syvivel.kidfun"))
			return ALI_APP_KEY_KIDFUN;
		else if (pkname.equals("com.syvivel.fhome"))
			return ALI_APP_KEY_FHOME;
		else if (pkname.equals("com.syvivel.kungfu"))
			return ALI_APP_KEY_KUNGFU;
		else if (pkname.equals("com.syvivel.arts"))
			return ALI_APP_KEY_ARTS;
		else if (pkname.equals("com.syvivel.yogatime"))
			return ALI_APP_KEY_YOGATIME;
		else if (pkname.equals("com.syvivel.training"))
			return ALI_APP_KEY_TRAINING;
		else if (pkname.equals("com.syvivel.taich"))
			return ALI_APP_KEY_TAICHI;
		else if (pkname.equals("com.syvivel.dance"))
			return ALI_APP_KEY_DANCE;
		else if (pkname.equals("com.syvivel.leisuretime"))
			return ALI_APP_KEY_LEISURE;
		else
			return ALI_APP_KEY_ALL;
	}

	/**
	 * Same chain as getAppKey, in the same order; a package added to one method needs the matching
	 * branch here, or that app would get its own key together with the ALL secret.
	 */
	public static String getAppSecret(Context ctx) {
		if (null == pkname)
			pkname = getAppInfo(ctx);
		if (pkname.equals("com.syvivel.beauty"))
			return ALI_APP_SECRET_BEAUTY;
		else if (pkname.equals("com.syvivel.sports"))
			return ALI_APP_SECRET_SPORTS;
		else if (pkname.equals("com.syvivel.babycaring"))
			return ALI_APP_SECRET_BABYCARING;
		else if (pkname.equals("com.syvivel.health"))
			return ALI_APP_SECRET_HEALTH;
		else if (pkname.equals("com.syvivel.fitness"))
			return ALI_APP_SECRET_FITNESS;
		else if (pkname.equals("com.syvivel.foods"))
			return ALI_APP_SECRET_FOODS;
		else if (pkname.equals("com.syvivel.handcraft"))
			return ALI_APP_SECRET_HANDCRAFT;
		else if (pkname.equals("com.syvivel.kidfun"))
			return ALI_APP_SECRET_KIDFUN;
		else if (pkname.equals("com.syvivel.fhome"))
			return ALI_APP_SECRET_FHOME;
		else if (pkname.equals("com.syvivel.kungfu"))
			return ALI_APP_SECRET_KUNGFU;
		else if (pkname.equals("com.syvivel.arts"))
			return ALI_APP_SECRET_ARTS;
		else if (pkname.equals("com.syvivel.yogatime"))
			return ALI_APP_SECRET_YOGATIME;
		else if (pkname.equals("com.syvivel.training"))
			return ALI_APP_SECRET_TRAINING;
		else if (pkname.equals("com.syvivel.taich"))
			return ALI_APP_SECRET_TAICHI;
		else if (pkname.equals("com.syvivel.dance"))
			return ALI_APP_SECRET_DANCE;
		else if (pkname.equals("com.syvivel.leisuretime"))
			return ALI_APP_SECRET_LEISURE;
		else
			return ALI_APP_SECRET_ALL;
	}

	/**
	 * Returns the context's package name lowercased with surrounding whitespace removed, so "
	 * MyApp.Pkg " becomes "myapp.pkg"; any exception, including the one a null context raises,
	 * yields null instead.
	 */
	private static String getAppInfo(Context context) {
		try {
			String pkName = context.getPackageName();
			return pkName.toLowerCase().trim();
		} catch (Exception e) {
			return null;
		}
	}
}
