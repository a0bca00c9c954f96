/*
 * Holds the integer resource IDs for views, layouts, the dialog animation style and the
 * placeholder image. They are grouped by resource kind and each is set once in a static
 * initializer.
 */
package com.priratec.crosspromote;

@SuppressWarnings("ALL")
public final class ResourceIds {
    /**
     * Passed to findViewById, both for the activity screen and for each list row.
     */
    public static final class ViewIds {
        public static final int actionButton;
        public static final int descriptionView;
        public static final int iconView;
        public static final int listView;
        public static final int priceView;
        public static final int titleView;
        public static final int toolbar;

        static {
            actionButton = 2131296338;
            descriptionView = 2131296799;
            iconView = 2131296505;
            listView = 2131296542;
            priceView = 2131296339;
            titleView = 2131296800;
            toolbar = 2131296590;
        }
    }

    /**
     * Applied to the loading dialog's window animations.
     */
    public static final class StyleIds {
        public static final int windowAnimations;

        static {
            windowAnimations = 2131886732;
        }
    }

    /**
     * activityLayout is the CrossPromote screen content; appItemLayout is inflated once for each
     * list row.
     */
    public static final class LayoutIds {
        public static final int activityLayout;
        public static final int appItemLayout;

        static {
            activityLayout = 2131492894;
            appItemLayout = 2131492972;
        }
    }

    /**
     * Shown by ImageLoader while an icon loads and when loading fails.
     */
    public static final class DrawableIds {
        public static final int placeholderImage;

        static {
            placeholderImage = 2131230922;
        }
    }
}
