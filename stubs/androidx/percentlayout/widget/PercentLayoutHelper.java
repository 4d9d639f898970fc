// Replacement for AndroidX percentlayout's PercentLayoutHelper, which Maven does not serve: sizes and margins of children as fractions of the parent.
package androidx.percentlayout.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

/**
 * Before the host measures, {@link #adjustChildren} writes each child's percent values into its
 * layout params as pixels of the host's size less its padding; after the host lays out,
 * {@link #restoreOriginalParams} puts the values from the layout file back.
 */
public class PercentLayoutHelper {

    /** The app's attributes, in the order {@link #readAttributes} reads them. */
    private static final String[] ATTRIBUTE_NAMES = {
            "layout_widthPercent", "layout_heightPercent", "layout_marginPercent",
            "layout_marginLeftPercent", "layout_marginTopPercent", "layout_marginRightPercent",
            "layout_marginBottomPercent", "layout_marginStartPercent", "layout_marginEndPercent",
            "layout_aspectRatio"};

    private static int[] attributeIds;
    private static int[] sortedAttributeIds;

    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.fillLayoutParams(params, width, height);
                }
            }
        }
    }

    public void restoreOriginalParams() {
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.restoreLayoutParams(params);
                }
            }
        }
    }

    /** Reads the percent attributes of one child; null when it has none. */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        float[] values = readAttributes(context, attrs);
        PercentLayoutInfo info = null;
        for (float value : values) {
            if (value >= 0) {
                info = new PercentLayoutInfo();
                break;
            }
        }
        if (info == null) {
            return null;
        }
        info.widthPercent = values[0];
        info.heightPercent = values[1];
        float margin = values[2];
        info.leftMarginPercent = values[3] >= 0 ? values[3] : margin;
        info.topMarginPercent = values[4] >= 0 ? values[4] : margin;
        info.rightMarginPercent = values[5] >= 0 ? values[5] : margin;
        info.bottomMarginPercent = values[6] >= 0 ? values[6] : margin;
        info.startMarginPercent = values[7] >= 0 ? values[7] : margin;
        info.endMarginPercent = values[8] >= 0 ? values[8] : margin;
        info.aspectRatio = values[9];
        return info;
    }

    /** One value per name of ATTRIBUTE_NAMES, -1 where the attribute is absent or unknown. */
    private static float[] readAttributes(Context context, AttributeSet attrs) {
        resolveAttributeIds(context);
        float[] values = new float[ATTRIBUTE_NAMES.length];
        Arrays.fill(values, -1f);
        if (sortedAttributeIds.length == 0) {
            return values;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, sortedAttributeIds);
        try {
            for (int i = 0; i < ATTRIBUTE_NAMES.length; i++) {
                int index = Arrays.binarySearch(sortedAttributeIds, attributeIds[i]);
                if (attributeIds[i] != 0 && index >= 0) {
                    values[i] = array.getFraction(index, 1, 1, -1f);
                }
            }
        } finally {
            array.recycle();
        }
        return values;
    }

    /**
     * Looks the names up with getIdentifier in the app's own package on first use and caches the
     * ids for all later calls. AndroidX percentlayout instead reads its own compiled
     * PercentLayout_Layout styleable. Here, a name the app does not declare gets id 0 and is read
     * as unset. If the app declares none of them, every child's info is null and no percent sizing
     * happens.
     */
    private static synchronized void resolveAttributeIds(Context context) {
        if (attributeIds != null) {
            return;
        }
        Resources resources = context.getResources();
        int[] ids = new int[ATTRIBUTE_NAMES.length];
        int found = 0;
        for (int i = 0; i < ids.length; i++) {
            ids[i] = resources.getIdentifier(ATTRIBUTE_NAMES[i], "attr", context.getPackageName());
            if (ids[i] != 0) {
                found++;
            }
        }
        int[] sorted = new int[found];
        int next = 0;
        for (int id : ids) {
            if (id != 0) {
                sorted[next++] = id;
            }
        }
        Arrays.sort(sorted);
        sortedAttributeIds = sorted;
        attributeIds = ids;
    }

    /** Fractions of the parent's size; a negative value means "not set". */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;
        public float startMarginPercent = -1f;
        public float endMarginPercent = -1f;
        /** Width divided by height, used for the side that has no percent. */
        public float aspectRatio = -1f;

        private final ViewGroup.MarginLayoutParams preserved = new ViewGroup.MarginLayoutParams(0, 0);
        private boolean isPreserved;

        void fillLayoutParams(ViewGroup.LayoutParams params, int parentWidth, int parentHeight) {
            ViewGroup.MarginLayoutParams margins = params instanceof ViewGroup.MarginLayoutParams
                    ? (ViewGroup.MarginLayoutParams) params : null;
            if (!isPreserved) {
                preserved.width = params.width;
                preserved.height = params.height;
                if (margins != null) {
                    preserved.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
                    preserved.setMarginStart(margins.getMarginStart());
                    preserved.setMarginEnd(margins.getMarginEnd());
                }
                isPreserved = true;
            }
            boolean widthSet = widthPercent >= 0;
            boolean heightSet = heightPercent >= 0;
            if (widthSet) {
                params.width = Math.round(parentWidth * widthPercent);
            }
            if (heightSet) {
                params.height = Math.round(parentHeight * heightPercent);
            }
            if (aspectRatio > 0) {
                if (widthSet && !heightSet) {
                    params.height = Math.round(params.width / aspectRatio);
                } else if (heightSet && !widthSet) {
                    params.width = Math.round(params.height * aspectRatio);
                }
            }
            if (margins == null) {
                return;
            }
            if (leftMarginPercent >= 0) {
                margins.leftMargin = Math.round(parentWidth * leftMarginPercent);
            }
            if (topMarginPercent >= 0) {
                margins.topMargin = Math.round(parentHeight * topMarginPercent);
            }
            if (rightMarginPercent >= 0) {
                margins.rightMargin = Math.round(parentWidth * rightMarginPercent);
            }
            if (bottomMarginPercent >= 0) {
                margins.bottomMargin = Math.round(parentHeight * bottomMarginPercent);
            }
            if (startMarginPercent >= 0) {
                margins.setMarginStart(Math.round(parentWidth * startMarginPercent));
            }
            if (endMarginPercent >= 0) {
                margins.setMarginEnd(Math.round(parentWidth * endMarginPercent));
            }
        }

        void restoreLayoutParams(ViewGroup.LayoutParams params) {
            if (!isPreserved) {
                return;
            }
            params.width = preserved.width;
            params.height = preserved.height;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = preserved.leftMargin;
                margins.topMargin = preserved.topMargin;
                margins.rightMargin = preserved.rightMargin;
                margins.bottomMargin = preserved.bottomMargin;
                margins.setMarginStart(preserved.getMarginStart());
                margins.setMarginEnd(preserved.getMarginEnd());
            }
            isPreserved = false;
        }
    }
}
