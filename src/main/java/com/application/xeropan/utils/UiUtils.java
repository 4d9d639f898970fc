/*
 * Static helpers grouped in regions, with a private constructor, so they are only ever called on
 * the class. Screen and resource helpers read from the given Context. Images go through the
 * ImageLoader singleton, with caching and display options chosen by ImageOption. Star helpers swap
 * star drawables, and updateStars builds on setupStars to animate new stars. Price helpers take
 * Play billing SkuDetails and either return Play's own price text or divide the micros amount into
 * a monthly price formatted by formatMicros.
 */
package com.application.xeropan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.SkuDetails;
import com.application.xeropan.R;
import com.application.xeropan.android.Settings;
import com.application.xeropan.interfaces.ClickableStringCallback;
import com.application.xeropan.models.dto.ProductInfoDTO;
import com.application.xeropan.models.dto.RankDTO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Screen sizes and notch, resources looked up by name, images, stars, spans and prices.
 */
public class UiUtils {

    /**
     * Fade-in length in milliseconds for DEFAULT images.
     */
    private static final int FADE_IN_DURATION = 300;
    /**
     * Corner radius in pixels for PROFILE images, against 20 for MEMORY_GAME.
     */
    private static final int PROFILE_CORNER_RADIUS = 1000;

    /**
     * How an image is shown: fading in or not, and with which corners.
     */
    public enum ImageOption {
        /**
         * DEFAULT fades in. NO_FADE, SQUARE and RECTANGLE appear at once without rounding. PROFILE
         * and MEMORY_GAME are shown with rounded corners.
         */
        DEFAULT,
        NO_FADE,
        SQUARE,
        RECTANGLE,
        PROFILE,
        MEMORY_GAME
    }

    private UiUtils() {
    }

    // region screen

    public static int getHeight(Context context) {
        // In pixels, from the current display metrics, so height and width follow the present
        // orientation.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isTablet(Context context) {
        // Uses the smallest width in dp, so the answer does not change when the device rotates.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * True for screens whose long side is less than 1.5 times the short one (tablet-like shapes).
     */
    public static boolean isTabletRatio(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float longSide = Math.max(metrics.heightPixels, metrics.widthPixels);
        // The short side is at least 1 so the division can't be by zero. For example, 1920x1080
        // gives 1.78, which is false, while 2048x1536 gives 1.33, which is true.
        float shortSide = Math.max(1, Math.min(metrics.heightPixels, metrics.widthPixels));
        return longSide / shortSide < 1.5f;
    }

    public static float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    private static DisplayCutout getDisplayCutout(Context context) {
        // Cutout data exists only from Android P, and only an Activity has a window to read it
        // from. Any other Context gives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity) {
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            // Root insets are null until the decor view is attached, which then reads as no
            // cutout.
            if (insets != null) {
                return insets.getDisplayCutout();
            }
        }
        return null;
    }

    public static boolean hasNotch(Context context) {
        DisplayCutout cutout = getDisplayCutout(context);
        // Only a cutout that pushes content down at the top counts. A cutout only at a side or the
        // bottom gives false.
        return cutout != null && cutout.getSafeInsetTop() > 0;
    }

    /**
     * The height of the notch at the top of the screen, 0 without one.
     */
    public static int getNotchHeight(Context context) {
        DisplayCutout cutout = getDisplayCutout(context);
        return cutout != null ? cutout.getSafeInsetTop() : 0;
    }

    /**
     * True when the system navigation bar takes room at the bottom of the screen.
     */
    public static boolean getSystemBottomNavBarVisibility(Activity activity) {
        return getSystemBottomNavBarHeight(activity) > 0;
    }

    public static int getSystemBottomNavBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // Insets are null before the decor view is attached, and the height then reads as 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null ? insets.getSystemWindowInsetBottom() : 0;
    }

    /**
     * Animations run unless the user switched them off in the settings.
     */
    public static boolean isAnimationEnabled(Context context) {
        // A null context gives false. Each call builds a new Settings to read the stored flag.
        return context != null && new Settings(context).getAnimationsEnabled();
    }

    /**
     * Sets the given margins; a null keeps that side as it is.
     */
    public static void setMargin(View view, Integer left, Integer top, Integer right, Integer bottom) {
        // Views whose layout params carry no margins are left untouched. For example, setMargin(v,
        // null, 16, null, null) changes only the top margin.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left != null ? left : params.leftMargin,
                    top != null ? top : params.topMargin,
                    right != null ? right : params.rightMargin,
                    bottom != null ? bottom : params.bottomMargin);
            // Setting the params again makes the view lay itself out with the new margins.
            view.setLayoutParams(params);
        }
    }

    public static void setEnabledAll(View view, boolean enabled) {
        // Recurses through every descendant. The view itself must not be null.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledAll(group.getChildAt(i), enabled);
            }
        }
    }

    // endregion

    // region resources by name

    public static int getResourceId(Context context, String name, String type, String packageName) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /**
     * The id of the string resource with this name, 0 when there is none.
     */
    public static int getStringResName(Context context, String name) {
        // The name is the bare resource name, looked up in the app's own package.
        return getResourceId(context, name, "string", context.getPackageName());
    }

    public static int getDrawableResName(Context context, String name) {
        return getResourceId(context, name, "drawable", context.getPackageName());
    }

    public static int getRawResName(Context context, String name) {
        return getResourceId(context, name, "raw", context.getPackageName());
    }

    /**
     * An unknown id gives ISLAND_0, as findById does.
     */
    public static IslandRes getIslandResById(int islandId) {
        return IslandRes.findById(islandId);
    }

    /**
     * An unknown or null name gives DEFAULT, since equals(null) is false for every constant.
     */
    public static ThematicRes getThematicResByIllustrationName(Context context, String illustrationName) {
        return ThematicRes.findByIllustrationName(illustrationName);
    }

    /**
     * The badge image named by the rank's medal.
     */
    public static int getUserBadgeRes(Context context, RankDTO rank) {
        // 0 stands for no badge, the same value getIdentifier gives for an unknown name.
        if (rank == null || rank.getMedal() == null) {
            return 0;
        }
        // The medal string is used as the drawable's resource name.
        return getDrawableResName(context, rank.getMedal());
    }

    public static boolean isPackageExisted(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException when no package of that name is installed,
        // which is read as false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // endregion

    // region images

    public static DisplayImageOptions createCustomImageOption(int cornerRadius) {
        // The corner radius is in pixels. Results are cached in memory and on disk like every
        // other option here.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .build();
    }

    private static DisplayImageOptions getImageOptions(ImageOption option) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        // option must not be null, since a switch on null throws. DEFAULT reaches the default
        // branch.
        switch (option) {
            case NO_FADE:
            case SQUARE:
            case RECTANGLE:
                builder.displayer(new SimpleBitmapDisplayer());
                break;
            case PROFILE:
                builder.displayer(new RoundedBitmapDisplayer(PROFILE_CORNER_RADIUS));
                break;
            case MEMORY_GAME:
                builder.displayer(new RoundedBitmapDisplayer(20));
                break;
            default:
                builder.displayer(new FadeInBitmapDisplayer(FADE_IN_DURATION));
                break;
        }
        return builder.build();
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, null, ImageOption.DEFAULT);
    }

    public static void displayImage(String url, ImageView imageView, ImageOption option) {
        displayImage(url, imageView, null, option);
    }

    public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        displayImage(url, imageView, listener, ImageOption.DEFAULT);
    }

    public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener, ImageOption option) {
        // New options are built on every call from the ImageOption.
        ImageLoader.getInstance().displayImage(url, imageView, getImageOptions(option), listener);
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        // The caller's options are used as given, with no caching flags added.
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void clearImageCache() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * The drawable decoded at the size of the given dimension (its width; the height keeps the
     * ratio).
     */
    public static Bitmap getScaledDrawable(Resources resources, int drawableRes, int dimenRes) {
        // getDimension returns the dimension already converted to pixels.
        return getScaledDrawable(resources, drawableRes, resources.getDimension(dimenRes));
    }

    /**
     * The drawable scaled to the given width in pixels, keeping its aspect ratio.
     */
    public static Bitmap getScaledDrawable(Resources resources, int drawableRes, float size) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableRes);
        if (bitmap == null) {
            return null;
        }
        // The size is truncated to whole pixels and is at least 1.
        int width = Math.max(1, (int) size);
        // Float division keeps the ratio. For example, a 200x100 bitmap with size 50.7 becomes 50
        // wide and round(50 * 100 / 200) = 25 high.
        int height = Math.max(1, Math.round(width * bitmap.getHeight() / (float) bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The output is a square as wide as the shorter side.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // The circle is painted first as a mask.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps bitmap pixels only where the circle was drawn, leaving the corners
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source square is centred. For example, 300x200 gives size 200, left 50 and top 0.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    // endregion

    // region stars

    /**
     * Fills as many of the three stars as the result has (the result screens use their own star
     * images).
     */
    public static void setupStars(Context context, ImageView star1, ImageView star2, ImageView star3, int stars, boolean resultStyle) {
        int filled = resultStyle ? R.drawable.result_star_filled : R.drawable.ic_thematic_filled_star;
        int empty = resultStyle ? R.drawable.result_star_empty : R.drawable.ic_thematic_empty_star;
        ImageView[] views = {star1, star2, star3};
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                // Stars at 0 or below leave all three empty, and 3 or more fill them all. Null
                // views are skipped.
                views[i].setImageResource(i < stars ? filled : empty);
            }
        }
    }

    /**
     * Shows the new result; the stars earned since the old result pop in.
     */
    public static void updateStars(Context context, ImageView star1, ImageView star2, ImageView star3, int oldStars, int newStars) {
        // Always uses the thematic star images, never the result ones.
        setupStars(context, star1, star2, star3, newStars, false);
        ImageView[] views = {star1, star2, star3};
        // Only stars between the old and new count animate. For example, old 1 and new 3 pop stars
        // two and three in, after 0 and 200 ms. When newStars is not above oldStars, nothing
        // animates.
        for (int i = Math.max(0, oldStars); i < Math.min(newStars, views.length); i++) {
            // With animations off, the stars set by setupStars simply appear at full size.
            if (views[i] != null && isAnimationEnabled(context)) {
                views[i].setScaleX(0f);
                views[i].setScaleY(0f);
                views[i].animate().scaleX(1f).scaleY(1f).setStartDelay(200L * (i - oldStars)).setDuration(300).start();
            }
        }
    }

    // endregion

    // region text

    /**
     * The start of the target in the text, or null when it is not there.
     */
    public static Integer findTargetTextStartIndexForSpannable(String target, String text) {
        if (target == null || text == null) {
            return null;
        }
        // Finds only the first occurrence, matching case exactly.
        int index = text.indexOf(target);
        return index >= 0 ? index : null;
    }

    /**
     * Makes the range clickable, in the given colour (bold or not), calling the callback on tap.
     */
    public static Spannable adjustClickableText(Spannable text, int start, int end, Context context, int colorRes, boolean bold, ClickableStringCallback callback) {
        // A null text or an empty or out-of-range span returns the text unchanged, with no span
        // added.
        if (text == null || start < 0 || end > text.length() || start >= end) {
            return text;
        }
        // The colour is resolved once, not on every redraw.
        final int color = ContextCompat.getColor(context, colorRes);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (callback != null) {
                    callback.execute();
                }
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(color);
                // Fake bold is used because the colour and style are applied to the paint, not the
                // font. The link underline is switched off.
                paint.setFakeBoldText(bold);
                paint.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    // endregion

    // region prices

    public static String formatPriceFromPlayStore(SkuDetails skuDetails, ProductInfoDTO productInfo) {
        // Shows the whole price by default.
        return formatPriceFromPlayStore(skuDetails, productInfo, true);
    }

    /**
     * The whole Play price when wholePrice is asked or the product spans one month; otherwise the
     * price per month (without product info, over the SKU's own subscription period).
     */
    public static String formatPriceFromPlayStore(SkuDetails skuDetails, ProductInfoDTO productInfo, boolean wholePrice) {
        if (skuDetails == null) {
            return "";
        }
        // The product's month period counts as at least 1. Without product info, the months come
        // from the SKU's period.
        int months = productInfo != null ? Math.max(1, productInfo.getMonthPeriod()) : monthsOf(skuDetails.getSubscriptionPeriod());
        if (wholePrice || months == 1) {
            // getPrice is Play's own formatted price text, so it is returned as is.
            return skuDetails.getPrice();
        }
        // Integer division of the micros. For example, 59,990,000 over 12 gives 4,999,166, shown
        // through the currency format, such as 5.00 for a two-digit currency.
        return formatMicros(skuDetails.getPriceAmountMicros() / months, skuDetails.getPriceCurrencyCode(), Locale.getDefault());
    }

    /** The months of an ISO 8601 subscription period such as P1Y or P3M (one where it names none). */
    private static int monthsOf(String period) {
        // Years and months are both optional and anything after them is ignored. A null period is
        // matched as an empty string, which fails and gives 1.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("P(?:(\\d+)Y)?(?:(\\d+)M)?.*").matcher(period == null ? "" : period);
        // P1Y gives 12, P3M gives 3 and P1Y6M gives 18. P1W matches with neither group, so its 0
        // is raised to 1.
        return !m.matches() ? 1 : Math.max(1, (m.group(1) != null ? 12 * Integer.parseInt(m.group(1)) : 0) + (m.group(2) != null ? Integer.parseInt(m.group(2)) : 0));
    }

    /**
     * The monthly price of the product, in the given locale.
     */
    public static String formatPriceForDetailedPriceCommunication(SkuDetails skuDetails, int monthPeriod, String locale) {
        if (skuDetails == null) {
            return "";
        }
        // A monthPeriod below 1 counts as 1. A null locale falls back to the device default.
        return formatMicros(skuDetails.getPriceAmountMicros() / Math.max(1, monthPeriod), skuDetails.getPriceCurrencyCode(),
                locale != null ? new Locale(locale) : Locale.getDefault());
    }

    private static String formatMicros(long micros, String currencyCode, Locale locale) {
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        try {
            // Currency.getInstance throws for a null or unknown code. The locale's own currency is
            // then kept.
            format.setCurrency(Currency.getInstance(currencyCode));
        } catch (Exception ignored) {
        }
        // Micros are millionths of the currency unit.
        return format.format(micros / 1E06);
    }

    // endregion
}
