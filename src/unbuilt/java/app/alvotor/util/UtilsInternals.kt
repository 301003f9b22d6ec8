package app.alvotor.util


import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.text.TextUtils
import android.view.View
import catalog.CatalogItem
import app.serialization.internal.q1
import color.KmlColors
import com.google.android.gms.internal.measurement.a6_2
import com.google.android.gms.internal.measurement.s8_2
import com.google.android.gms.internal.measurement.u3_2
import com.google.android.gms.internal.measurement.w4_2
import com.google.android.gms.internal.measurement.x4_2
import com.google.android.gms.internal.measurement.y4_2
import com.google.android.gms.internal.play_billing.c1_2
import com.velvovik.alvotor.R
import coords.CoordinateFormatter
import export.ExportFile
import geo.Coordinate
import geo.LatLon
import geo.Located
import geo.MeasurementSet
import org.osmdroid.util.GeoPoint
import s.e2_2
import s.k2_2
import s.l2
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.io.Serializable
import java.nio.charset.StandardCharsets
import java.util.Locale


class Utils : a3.v0_2, w4_2, f6.c_2 {

    /**
     * Always throws IllegalStateException.
     */
    override fun a(): Any {
        throw IllegalStateException()
    }

    override fun c(view: View) {}

    override fun d() {}

    fun currentTimeMillis() = System.currentTimeMillis()

    companion object {

        @JvmField
        var cachedState: i3.d_2? = null

        @JvmField
        var catalogItems: ArrayList<CatalogItem>? = null

        @JvmField
        val DEFAULT_INSTANCE = Utils()

        @JvmField
        val SHARED_INSTANCE = Utils()

        @JvmField
        val resumeToken = m5.g_2(5, "RESUME_TOKEN")

        // The position of each attribute is its index in the TypedArray read with this array.
        @JvmField
        val ATTRS_SIGN_IN_BUTTON = intArrayOf(
            R.attr.buttonSize,
            R.attr.colorScheme,
            R.attr.scopeUris
        )

        @JvmField
        val RESERVED_EVENT_NAMES = arrayOf(
            "ad_activeview",
            "ad_click",
            "ad_exposure",
            "ad_query",
            "ad_reward",
            "adunit_exposure",
            "app_clear_data",
            "app_exception",
            "app_remove",
            "app_store_refund",
            "app_store_subscription_cancel",
            "app_store_subscription_convert",
            "app_store_subscription_renew",
            "app_upgrade",
            "app_update",
            "ga_campaign",
            "error",
            "first_open",
            "first_visit",
            "in_app_purchase",
            "notification_dismiss",
            "notification_foreground",
            "notification_open",
            "notification_receive",
            "os_update",
            "session_start",
            "session_start_with_rollout",
            "user_engagement",
            "ad_impression",
            "screen_view",
            "ga_extra_parameter",
            "app_background",
            "firebase_campaign"
        )

        @JvmField
        val AD_IMPRESSION_EVENTS = arrayOf("ad_impression")

        @JvmField
        val RESERVED_PARAM_PREFIXES = arrayOf(
            "_aa", "_ac", "_xa", "_aq", "_ar", "_xu", "_cd", "_ae", "_ui",
            "app_store_refund", "app_store_subscription_cancel",
            "app_store_subscription_convert", "app_store_subscription_renew", "_ug",
            "_au", "_cmp", "_err", "_f", "_v", "_iap", "_nd", "_nf", "_no", "_nr",
            "_ou", "_s", "_ssr", "_e", "_ai", "_vs", "_ep", "_ab", "_cmp"
        )

        @JvmField
        val ECOMMERCE_EVENT_NAMES = arrayOf(
            "purchase",
            "refund",
            "add_payment_info",
            "add_shipping_info",
            "add_to_cart",
            "add_to_wishlist",
            "begin_checkout",
            "remove_from_cart",
            "select_item",
            "select_promotion",
            "view_cart",
            "view_item",
            "view_item_list",
            "view_promotion",
            "ecommerce_purchase",
            "purchase_refund",
            "set_checkout_option",
            "checkout_progress",
            "select_content",
            "view_search_results"
        )

        @JvmField
        val NO_OP_INSTANCE = Utils()

        @JvmField
        val UNIT_SCALE = b2.d_2(1.0f, 1.0f)

        @JvmField
        val NO_OP_FLAG = x1.k_2(false)

        // Order matters here. TypedArray indexes follow the positions in this array, and
        // obtainStyledAttributes expects ascending ids, which keeps the android.R.attr entries
        // ahead of the app attributes.
        @JvmField
        val ATTRS_APP_BAR = intArrayOf(
            android.R.attr.background,
            android.R.attr.touchscreenBlocksFocus,
            android.R.attr.keyboardNavigationCluster,
            R.attr.elevation,
            R.attr.expanded,
            R.attr.liftOnScroll,
            R.attr.liftOnScrollTargetViewId,
            R.attr.statusBarForeground
        )
        @JvmField
        val ATTRS_APP_BAR_LAYOUT = intArrayOf(
            R.attr.layout_scrollFlags,
            R.attr.layout_scrollInterpolator
        )
        @JvmField
        val ATTRS_BADGE = intArrayOf(
            R.attr.backgroundColor,
            R.attr.badgeGravity,
            R.attr.badgeTextColor,
            R.attr.horizontalOffset,
            R.attr.maxCharacterCount,
            R.attr.number,
            R.attr.verticalOffset
        )
        @JvmField
        val ATTRS_PROGRESS_INDICATOR = intArrayOf(
            android.R.attr.indeterminate,
            R.attr.hideAnimationBehavior,
            R.attr.indicatorColor,
            R.attr.minHideDelay,
            R.attr.showAnimationBehavior,
            R.attr.showDelay,
            R.attr.trackColor,
            R.attr.trackCornerRadius,
            R.attr.trackThickness
        )
        @JvmField
        val ATTRS_BOTTOM_APP_BAR = intArrayOf(
            R.attr.backgroundTint,
            R.attr.elevation,
            R.attr.fabAlignmentMode,
            R.attr.fabAnimationMode,
            R.attr.fabCradleMargin,
            R.attr.fabCradleRoundedCornerRadius,
            R.attr.fabCradleVerticalOffset,
            R.attr.hideOnScroll,
            R.attr.paddingBottomSystemWindowInsets,
            R.attr.paddingLeftSystemWindowInsets,
            R.attr.paddingRightSystemWindowInsets
        )
        @JvmField
        val ATTRS_ITEM_TRANSLATION = intArrayOf(R.attr.itemHorizontalTranslationEnabled)
        @JvmField
        val ATTRS_BOTTOM_SHEET = intArrayOf(
            android.R.attr.maxWidth,
            android.R.attr.elevation,
            R.attr.backgroundTint,
            R.attr.behavior_draggable,
            R.attr.behavior_expandedOffset,
            R.attr.behavior_fitToContents,
            R.attr.behavior_halfExpandedRatio,
            R.attr.behavior_hideable,
            R.attr.behavior_peekHeight,
            R.attr.behavior_saveFlags,
            R.attr.behavior_skipCollapsed,
            R.attr.gestureInsetBottomIgnored,
            R.attr.paddingBottomSystemWindowInsets,
            R.attr.paddingLeftSystemWindowInsets,
            R.attr.paddingRightSystemWindowInsets,
            R.attr.paddingTopSystemWindowInsets,
            R.attr.shapeAppearance,
            R.attr.shapeAppearanceOverlay
        )
        @JvmField
        val ATTRS_CARD_VIEW = intArrayOf(
            android.R.attr.minWidth,
            android.R.attr.minHeight,
            R.attr.cardBackgroundColor,
            R.attr.cardCornerRadius,
            R.attr.cardElevation,
            R.attr.cardMaxElevation,
            R.attr.cardPreventCornerOverlap,
            R.attr.cardUseCompatPadding,
            R.attr.contentPadding,
            R.attr.contentPaddingBottom,
            R.attr.contentPaddingLeft,
            R.attr.contentPaddingRight,
            R.attr.contentPaddingTop
        )
        @JvmField
        val ATTRS_CHIP = intArrayOf(
            android.R.attr.textAppearance,
            android.R.attr.textSize,
            android.R.attr.textColor,
            android.R.attr.ellipsize,
            android.R.attr.maxWidth,
            android.R.attr.text,
            android.R.attr.checkable,
            R.attr.checkedIcon,
            R.attr.checkedIconEnabled,
            R.attr.checkedIconTint,
            R.attr.checkedIconVisible,
            R.attr.chipBackgroundColor,
            R.attr.chipCornerRadius,
            R.attr.chipEndPadding,
            R.attr.chipIcon,
            R.attr.chipIconEnabled,
            R.attr.chipIconSize,
            R.attr.chipIconTint,
            R.attr.chipIconVisible,
            R.attr.chipMinHeight,
            R.attr.chipMinTouchTargetSize,
            R.attr.chipStartPadding,
            R.attr.chipStrokeColor,
            R.attr.chipStrokeWidth,
            R.attr.chipSurfaceColor,
            R.attr.closeIcon,
            R.attr.closeIconEnabled,
            R.attr.closeIconEndPadding,
            R.attr.closeIconSize,
            R.attr.closeIconStartPadding,
            R.attr.closeIconTint,
            R.attr.closeIconVisible,
            R.attr.ensureMinTouchTargetSize,
            R.attr.hideMotionSpec,
            R.attr.iconEndPadding,
            R.attr.iconStartPadding,
            R.attr.rippleColor,
            R.attr.shapeAppearance,
            R.attr.shapeAppearanceOverlay,
            R.attr.showMotionSpec,
            R.attr.textEndPadding,
            R.attr.textStartPadding
        )
        @JvmField
        val ATTRS_CHIP_GROUP = intArrayOf(
            R.attr.checkedChip,
            R.attr.chipSpacing,
            R.attr.chipSpacingHorizontal,
            R.attr.chipSpacingVertical,
            R.attr.selectionRequired,
            R.attr.singleLine,
            R.attr.singleSelection
        )
        @JvmField
        val ATTRS_CIRCULAR_PROGRESS = intArrayOf(
            R.attr.indicatorDirectionCircular,
            R.attr.indicatorInset,
            R.attr.indicatorSize
        )
        @JvmField
        val ATTRS_CLOCK_FACE = intArrayOf(
            R.attr.clockFaceBackgroundColor,
            R.attr.clockNumberTextColor
        )
        @JvmField
        val ATTRS_CLOCK_HAND = intArrayOf(
            R.attr.clockHandColor,
            R.attr.materialCircleRadius,
            R.attr.selectorSize
        )
        @JvmField
        val ATTRS_COLLAPSING_TOOLBAR = intArrayOf(
            R.attr.collapsedTitleGravity,
            R.attr.collapsedTitleTextAppearance,
            R.attr.contentScrim,
            R.attr.expandedTitleGravity,
            R.attr.expandedTitleMargin,
            R.attr.expandedTitleMarginBottom,
            R.attr.expandedTitleMarginEnd,
            R.attr.expandedTitleMarginStart,
            R.attr.expandedTitleMarginTop,
            R.attr.expandedTitleTextAppearance,
            R.attr.extraMultilineHeightEnabled,
            R.attr.forceApplySystemWindowInsetTop,
            R.attr.maxLines,
            R.attr.scrimAnimationDuration,
            R.attr.scrimVisibleHeightTrigger,
            R.attr.statusBarScrim,
            R.attr.title,
            R.attr.titleCollapseMode,
            R.attr.titleEnabled,
            R.attr.toolbarId
        )
        @JvmField
        val ATTRS_COLLAPSING_TOOLBAR_LAYOUT = intArrayOf(
            R.attr.layout_collapseMode,
            R.attr.layout_collapseParallaxMultiplier
        )
        @JvmField
        val ATTRS_EXTENDED_FAB = intArrayOf(
            R.attr.collapsedSize,
            R.attr.elevation,
            R.attr.extendMotionSpec,
            R.attr.hideMotionSpec,
            R.attr.showMotionSpec,
            R.attr.shrinkMotionSpec
        )
        @JvmField
        val ATTRS_FAB_BEHAVIOR = intArrayOf(
            R.attr.behavior_autoHide,
            R.attr.behavior_autoShrink
        )
        @JvmField
        val ATTRS_FLOATING_ACTION_BUTTON = intArrayOf(
            android.R.attr.enabled,
            R.attr.backgroundTint,
            R.attr.backgroundTintMode,
            R.attr.borderWidth,
            R.attr.elevation,
            R.attr.ensureMinTouchTargetSize,
            R.attr.fabCustomSize,
            R.attr.fabSize,
            R.attr.hideMotionSpec,
            R.attr.hoveredFocusedTranslationZ,
            R.attr.maxImageSize,
            R.attr.pressedTranslationZ,
            R.attr.rippleColor,
            R.attr.shapeAppearance,
            R.attr.shapeAppearanceOverlay,
            R.attr.showMotionSpec,
            R.attr.useCompatPadding
        )
        @JvmField
        val ATTRS_FAB_BEHAVIOR_SINGLE = intArrayOf(R.attr.behavior_autoHide)
        @JvmField
        val ATTRS_FLOW = intArrayOf(
            R.attr.itemSpacing,
            R.attr.lineSpacing
        )
        @JvmField
        val ATTRS_FOREGROUND = intArrayOf(
            android.R.attr.foreground,
            android.R.attr.foregroundGravity,
            R.attr.foregroundInsidePadding
        )
        @JvmField
        val ATTRS_SYSTEM_WINDOW_INSETS = intArrayOf(
            R.attr.paddingBottomSystemWindowInsets,
            R.attr.paddingLeftSystemWindowInsets,
            R.attr.paddingRightSystemWindowInsets,
            R.attr.paddingTopSystemWindowInsets
        )
        @JvmField
        val ATTRS_INDETERMINATE_PROGRESS = intArrayOf(
            R.attr.indeterminateAnimationType,
            R.attr.indicatorDirectionLinear
        )
        @JvmField
        val ATTRS_INPUT_TYPE = intArrayOf(android.R.attr.inputType)
        @JvmField
        val ATTRS_MATERIAL_BUTTON = intArrayOf(
            android.R.attr.background,
            android.R.attr.insetLeft,
            android.R.attr.insetRight,
            android.R.attr.insetTop,
            android.R.attr.insetBottom,
            android.R.attr.checkable,
            R.attr.backgroundTint,
            R.attr.backgroundTintMode,
            R.attr.cornerRadius,
            R.attr.elevation,
            R.attr.icon,
            R.attr.iconGravity,
            R.attr.iconPadding,
            R.attr.iconSize,
            R.attr.iconTint,
            R.attr.iconTintMode,
            R.attr.rippleColor,
            R.attr.shapeAppearance,
            R.attr.shapeAppearanceOverlay,
            R.attr.strokeColor,
            R.attr.strokeWidth
        )
        @JvmField
        val ATTRS_MATERIAL_BUTTON_TOGGLE_GROUP = intArrayOf(
            R.attr.checkedButton,
            R.attr.selectionRequired,
            R.attr.singleSelection
        )
        @JvmField
        val ATTRS_MATERIAL_CALENDAR = intArrayOf(
            android.R.attr.windowFullscreen,
            R.attr.dayInvalidStyle,
            R.attr.daySelectedStyle,
            R.attr.dayStyle,
            R.attr.dayTodayStyle,
            R.attr.nestedScrollable,
            R.attr.rangeFillColor,
            R.attr.yearSelectedStyle,
            R.attr.yearStyle,
            R.attr.yearTodayStyle
        )
        @JvmField
        val ATTRS_MATERIAL_ITEM = intArrayOf(
            android.R.attr.insetLeft,
            android.R.attr.insetRight,
            android.R.attr.insetTop,
            android.R.attr.insetBottom,
            R.attr.itemFillColor,
            R.attr.itemShapeAppearance,
            R.attr.itemShapeAppearanceOverlay,
            R.attr.itemStrokeColor,
            R.attr.itemStrokeWidth,
            R.attr.itemTextColor
        )
        @JvmField
        val ATTRS_MATERIAL_CARD = intArrayOf(
            android.R.attr.checkable,
            R.attr.cardForegroundColor,
            R.attr.checkedIcon,
            R.attr.checkedIconMargin,
            R.attr.checkedIconSize,
            R.attr.checkedIconTint,
            R.attr.rippleColor,
            R.attr.shapeAppearance,
            R.attr.shapeAppearanceOverlay,
            R.attr.state_dragged,
            R.attr.strokeColor,
            R.attr.strokeWidth
        )
        @JvmField
        val ATTRS_MATERIAL_CHECKBOX = intArrayOf(
            R.attr.buttonTint,
            R.attr.useMaterialThemeColors
        )
        @JvmField
        val ATTRS_MATERIAL_RADIO_BUTTON = intArrayOf(
            R.attr.buttonTint,
            R.attr.useMaterialThemeColors
        )
        @JvmField
        val ATTRS_MATERIAL_SHAPE = intArrayOf(
            R.attr.shapeAppearance,
            R.attr.shapeAppearanceOverlay
        )
        @JvmField
        val ATTRS_LINE_HEIGHT = intArrayOf(
            android.R.attr.letterSpacing,
            android.R.attr.lineHeight,
            R.attr.lineHeight
        )
        @JvmField
        val ATTRS_LINE_HEIGHT_TEXT = intArrayOf(
            android.R.attr.textAppearance,
            android.R.attr.lineHeight,
            R.attr.lineHeight
        )
        @JvmField
        val ATTRS_MATERIAL_TOOLBAR = intArrayOf(
            R.attr.navigationIconTint,
            R.attr.subtitleCentered,
            R.attr.titleCentered
        )
        @JvmField
        val ATTRS_NAVIGATION_RAIL = intArrayOf(
            R.attr.backgroundTint,
            R.attr.elevation,
            R.attr.itemBackground,
            R.attr.itemIconSize,
            R.attr.itemIconTint,
            R.attr.itemRippleColor,
            R.attr.itemTextAppearanceActive,
            R.attr.itemTextAppearanceInactive,
            R.attr.itemTextColor,
            R.attr.labelVisibilityMode,
            R.attr.menu
        )
        @JvmField
        val ATTRS_NAVIGATION_HEADER = intArrayOf(
            R.attr.headerLayout,
            R.attr.menuGravity
        )
        @JvmField
        val ATTRS_NAVIGATION_VIEW = intArrayOf(
            android.R.attr.background,
            android.R.attr.fitsSystemWindows,
            android.R.attr.maxWidth,
            R.attr.elevation,
            R.attr.headerLayout,
            R.attr.itemBackground,
            R.attr.itemHorizontalPadding,
            R.attr.itemIconPadding,
            R.attr.itemIconSize,
            R.attr.itemIconTint,
            R.attr.itemMaxLines,
            R.attr.itemShapeAppearance,
            R.attr.itemShapeAppearanceOverlay,
            R.attr.itemShapeFillColor,
            R.attr.itemShapeInsetBottom,
            R.attr.itemShapeInsetEnd,
            R.attr.itemShapeInsetStart,
            R.attr.itemShapeInsetTop,
            R.attr.itemTextAppearance,
            R.attr.itemTextColor,
            R.attr.menu,
            R.attr.shapeAppearance,
            R.attr.shapeAppearanceOverlay
        )
        @JvmField
        val ATTRS_MATERIAL_CIRCLE = intArrayOf(R.attr.materialCircleRadius)
        @JvmField
        val ATTRS_RANGE_SLIDER = intArrayOf(
            R.attr.minSeparation,
            R.attr.values
        )
        @JvmField
        val ATTRS_SCRIM_INSET = intArrayOf(R.attr.insetForeground)
        @JvmField
        val ATTRS_OVERLAP_TOP = intArrayOf(R.attr.behavior_overlapTop)
        @JvmField
        val ATTRS_SHAPE = intArrayOf(
            R.attr.cornerFamily,
            R.attr.cornerFamilyBottomLeft,
            R.attr.cornerFamilyBottomRight,
            R.attr.cornerFamilyTopLeft,
            R.attr.cornerFamilyTopRight,
            R.attr.cornerSize,
            R.attr.cornerSizeBottomLeft,
            R.attr.cornerSizeBottomRight,
            R.attr.cornerSizeTopLeft,
            R.attr.cornerSizeTopRight
        )
        @JvmField
        val ATTRS_CONTENT_PADDING = intArrayOf(
            R.attr.contentPadding,
            R.attr.contentPaddingBottom,
            R.attr.contentPaddingEnd,
            R.attr.contentPaddingLeft,
            R.attr.contentPaddingRight,
            R.attr.contentPaddingStart,
            R.attr.contentPaddingTop,
            R.attr.shapeAppearance,
            R.attr.shapeAppearanceOverlay,
            R.attr.strokeColor,
            R.attr.strokeWidth
        )
        @JvmField
        val ATTRS_SLIDER = intArrayOf(
            android.R.attr.enabled,
            android.R.attr.value,
            android.R.attr.stepSize,
            android.R.attr.valueFrom,
            android.R.attr.valueTo,
            R.attr.haloColor,
            R.attr.haloRadius,
            R.attr.labelBehavior,
            R.attr.labelStyle,
            R.attr.thumbColor,
            R.attr.thumbElevation,
            R.attr.thumbRadius,
            R.attr.thumbStrokeColor,
            R.attr.thumbStrokeWidth,
            R.attr.tickColor,
            R.attr.tickColorActive,
            R.attr.tickColorInactive,
            R.attr.tickVisible,
            R.attr.trackColor,
            R.attr.trackColorActive,
            R.attr.trackColorInactive,
            R.attr.trackHeight
        )
        @JvmField
        val ATTRS_SNACKBAR = intArrayOf(
            android.R.attr.maxWidth,
            R.attr.actionTextColorAlpha,
            R.attr.animationMode,
            R.attr.backgroundOverlayColorAlpha,
            R.attr.backgroundTint,
            R.attr.backgroundTintMode,
            R.attr.elevation,
            R.attr.maxActionInlineWidth
        )
        @JvmField
        val ATTRS_MATERIAL_THEME = intArrayOf(R.attr.useMaterialThemeColors)
        @JvmField
        val ATTRS_TAB_ITEM = intArrayOf(
            android.R.attr.icon,
            android.R.attr.layout,
            android.R.attr.text
        )
        @JvmField
        val ATTRS_TAB_LAYOUT = intArrayOf(
            R.attr.tabBackground,
            R.attr.tabContentStart,
            R.attr.tabGravity,
            R.attr.tabIconTint,
            R.attr.tabIconTintMode,
            R.attr.tabIndicator,
            R.attr.tabIndicatorAnimationDuration,
            R.attr.tabIndicatorAnimationMode,
            R.attr.tabIndicatorColor,
            R.attr.tabIndicatorFullWidth,
            R.attr.tabIndicatorGravity,
            R.attr.tabIndicatorHeight,
            R.attr.tabInlineLabel,
            R.attr.tabMaxWidth,
            R.attr.tabMinWidth,
            R.attr.tabMode,
            R.attr.tabPadding,
            R.attr.tabPaddingBottom,
            R.attr.tabPaddingEnd,
            R.attr.tabPaddingStart,
            R.attr.tabPaddingTop,
            R.attr.tabRippleColor,
            R.attr.tabSelectedTextColor,
            R.attr.tabTextAppearance,
            R.attr.tabTextColor,
            R.attr.tabUnboundedRipple
        )
        @JvmField
        val ATTRS_TEXT_APPEARANCE = intArrayOf(
            android.R.attr.textSize,
            android.R.attr.typeface,
            android.R.attr.textStyle,
            android.R.attr.textColor,
            android.R.attr.textColorHint,
            android.R.attr.textColorLink,
            android.R.attr.shadowColor,
            android.R.attr.shadowDx,
            android.R.attr.shadowDy,
            android.R.attr.shadowRadius,
            android.R.attr.fontFamily,
            android.R.attr.textFontWeight,
            R.attr.fontFamily,
            R.attr.fontVariationSettings,
            R.attr.textAllCaps,
            R.attr.textLocale
        )
        @JvmField
        val ATTRS_TEXT_INPUT_LAYOUT_FOCUSED = intArrayOf(R.attr.textInputLayoutFocusedRectEnabled)
        @JvmField
        val ATTRS_TEXT_INPUT_LAYOUT = intArrayOf(
            android.R.attr.enabled,
            android.R.attr.textColorHint,
            android.R.attr.maxWidth,
            android.R.attr.minWidth,
            android.R.attr.hint,
            R.attr.boxBackgroundColor,
            R.attr.boxBackgroundMode,
            R.attr.boxCollapsedPaddingTop,
            R.attr.boxCornerRadiusBottomEnd,
            R.attr.boxCornerRadiusBottomStart,
            R.attr.boxCornerRadiusTopEnd,
            R.attr.boxCornerRadiusTopStart,
            R.attr.boxStrokeColor,
            R.attr.boxStrokeErrorColor,
            R.attr.boxStrokeWidth,
            R.attr.boxStrokeWidthFocused,
            R.attr.counterEnabled,
            R.attr.counterMaxLength,
            R.attr.counterOverflowTextAppearance,
            R.attr.counterOverflowTextColor,
            R.attr.counterTextAppearance,
            R.attr.counterTextColor,
            R.attr.endIconCheckable,
            R.attr.endIconContentDescription,
            R.attr.endIconDrawable,
            R.attr.endIconMode,
            R.attr.endIconTint,
            R.attr.endIconTintMode,
            R.attr.errorContentDescription,
            R.attr.errorEnabled,
            R.attr.errorIconDrawable,
            R.attr.errorIconTint,
            R.attr.errorIconTintMode,
            R.attr.errorTextAppearance,
            R.attr.errorTextColor,
            R.attr.expandedHintEnabled,
            R.attr.helperText,
            R.attr.helperTextEnabled,
            R.attr.helperTextTextAppearance,
            R.attr.helperTextTextColor,
            R.attr.hintAnimationEnabled,
            R.attr.hintEnabled,
            R.attr.hintTextAppearance,
            R.attr.hintTextColor,
            R.attr.passwordToggleContentDescription,
            R.attr.passwordToggleDrawable,
            R.attr.passwordToggleEnabled,
            R.attr.passwordToggleTint,
            R.attr.passwordToggleTintMode,
            R.attr.placeholderText,
            R.attr.placeholderTextAppearance,
            R.attr.placeholderTextColor,
            R.attr.prefixText,
            R.attr.prefixTextAppearance,
            R.attr.prefixTextColor,
            R.attr.shapeAppearance,
            R.attr.shapeAppearanceOverlay,
            R.attr.startIconCheckable,
            R.attr.startIconContentDescription,
            R.attr.startIconDrawable,
            R.attr.startIconTint,
            R.attr.startIconTintMode,
            R.attr.suffixText,
            R.attr.suffixTextAppearance,
            R.attr.suffixTextColor
        )
        @JvmField
        val ATTRS_TEXT_VIEW_MATERIAL = intArrayOf(
            android.R.attr.textAppearance,
            R.attr.enforceMaterialTheme,
            R.attr.enforceTextAppearance
        )
        @JvmField
        val ATTRS_TEXT_VIEW_LAYOUT = intArrayOf(
            android.R.attr.textAppearance,
            android.R.attr.padding,
            android.R.attr.layout_margin,
            android.R.attr.minWidth,
            android.R.attr.minHeight,
            android.R.attr.text,
            R.attr.backgroundTint
        )

        @JvmStatic
        fun getResourceName(v: View, resId: Int): Int {
            return m7.b_2.b(resId, v.context, v.javaClass.canonicalName)
        }

        // Checks a link destination, either in angle brackets or with balanced parentheses.
        @JvmStatic
        fun isValidLinkDestination(scanner: i3.c_2): Boolean {
            // Empty input is never a destination.
            val hasNext = scanner.f()
            val result = false
            if (!hasNext) {
                return false
            }
            // In the angle-bracket form, a newline or a second '<' fails the destination. On
            // success the scanner is left past the closing '>'.
            if (scanner.j('<')) {
                while (scanner.f()) {
                    val c = scanner.l()
                    if (c == '\n' || c == '<') {
                        break
                    }
                    if (c == '>') {
                        scanner.i()
                        return true
                    }
                    // The backslash is skipped. The next char is consumed with it only when
                    // a0.h_2.R accepts that char; otherwise the next pass examines it as an
                    // ordinary char.
                    if (c == '\\') {
                        scanner.i()
                        if (!a0.h_2.R(scanner.l())) {
                            continue
                        }
                    }
                    scanner.i()
                }
                return false
            }
            // In the bare form, parentheses must balance, and more than 32 open levels fail the
            // whole destination. For example, "a(b)c" ends at depth 0, while 33 nested '(' return
            // false.
            var parens = 0
            var empty = true
            while (scanner.f()) {
                val c = scanner.l()
                if (c != ' ') {
                    if (c == '\\') {
                        scanner.i()
                        if (a0.h_2.R(scanner.l())) {
                            scanner.i()
                        }
                        empty = false
                        continue
                    }
                    if (c == '(') {
                        if (++parens > 32) {
                            return result
                        }
                        scanner.i()
                        empty = false
                        continue
                    }
                    // An unmatched ')' ends the destination, leaving the scanner on that ')'.
                    if (c == ')') {
                        if (parens == 0) {
                            break
                        }
                        parens--
                        scanner.i()
                        empty = false
                        continue
                    }
                    if (!Character.isISOControl(c)) {
                        scanner.i()
                        empty = false
                        continue
                    }
                }
                // Reached on a space or a control char: the destination ends there and is valid
                // only if something was consumed before it.
                return !empty
            }
            // Running out of input and stopping at an unmatched ')' both count as valid, whatever
            // was consumed.
            return true
        }

        // Checks link text up to the closing bracket; a nested opening bracket is invalid.
        @JvmStatic
        fun isValidLinkText(scanner: i3.c_2): Boolean {
            // The closing ']' is left unconsumed, and running out of input also returns true.
            while (scanner.f()) {
                when (scanner.l()) {
                    '[' -> return false
                    '\\' -> {
                        scanner.i()
                        if (!a0.h_2.R(scanner.l())) {
                            continue
                        }
                    }
                    ']' -> return true
                    else -> {}
                }
                scanner.i()
            }
            return true
        }

        // Checks a link title up to [endDelimiter], skipping escaped characters.
        @JvmStatic
        fun isValidLinkTitle(scanner: i3.c_2, endDelimiter: Char): Boolean {
            // The end delimiter is left unconsumed. When the delimiter is ')', an unescaped '('
            // fails the title; for other delimiters '(' is ordinary text.
            while (scanner.f()) {
                val c = scanner.l()
                if (c == '\\') {
                    scanner.i()
                    if (!a0.h_2.R(scanner.l())) {
                        continue
                    }
                } else {
                    if (c == endDelimiter) {
                        return true
                    }
                    if (endDelimiter == ')' && c == '(') {
                        return false
                    }
                }
                scanner.i()
            }
            return true
        }

        // A context with no element for qa.d1_2.b_2.v passes. One whose element is no longer
        // active throws what that element's p() returns.
        @JvmStatic
        fun ensureActive(context: z9.g_2) {
            val job = context.a(qa.d1_2.b_2.v)
            if (job != null && !job.isActive) {
                throw job.p()
            }
        }

        @JvmStatic
        fun throwUnexpectedElement(expectation: String, h: db.h_2): Unit {
            throw IllegalArgumentException("Element ${h::class} is not a $expectation")
        }

        // Any content that oa.n.Z0 does not match against "true" or "false" gives null.
        @JvmStatic
        fun asBooleanOrNull(primitive: db.y_2): Boolean? {
            val content = primitive.e()
            return if (oa.n.Z0(content, "true")) true else if (oa.n.Z0(content, "false")) false else null
        }

        // q1 wrappers are unwrapped recursively until an ab.b_2 is reached.
        @JvmStatic
        fun getKClassOrNull(e: ab.e): ma.c_2? = when (e) {
            is ab.b_2 -> e.b
            is q1 -> getKClassOrNull(e.a)
            else -> null
        }

        // Only strings that oa.h_2.a.a accepts are parsed. A NumberFormatException still yields
        // null rather than escaping.
        @JvmStatic
        fun asDoubleOrNull(primitive: db.y_2): Double? {
            val str = primitive.e()
            try {
                if (oa.h_2.a.a(str)) {
                    return str.toDouble()
                }
            } catch (e: NumberFormatException) {
            }
            return null
        }

        @JvmStatic
        fun getJavaClass(c: ma.c_2): Class<*> = (c as kotlin.jvm.internal.c_2).e()

        // Primitive classes map to their wrapper types, for example int to Integer and void to
        // Void. Reference classes come back unchanged.
        @JvmStatic
        fun getBoxedJavaClass(c: ma.c_2): Class<*> {
            val jClass = (c as kotlin.jvm.internal.c_2).e()
            return if (jClass.isPrimitive) {
                when (jClass.name) {
                    "boolean" -> java.lang.Boolean::class.java
                    "byte" -> java.lang.Byte::class.java
                    "char" -> java.lang.Character::class.java
                    "short" -> java.lang.Short::class.java
                    "int" -> java.lang.Integer::class.java
                    "long" -> java.lang.Long::class.java
                    "float" -> java.lang.Float::class.java
                    "double" -> java.lang.Double::class.java
                    "void" -> java.lang.Void::class.java
                    else -> jClass
                }
            } else {
                jClass
            }
        }

        // Passes the exception to every registered handler, then to the thread's uncaught exception handler.
        @JvmStatic
        fun handleCoroutineException(g: z9.g_2, e: Throwable) {
            // Each failing handler is reported to the current thread's uncaught exception handler
            // at once, and the loop carries on. So the thread's handler can run once per failing
            // handler, plus once at the end.
            @Suppress("UNCHECKED_CAST")
            for (handler in va.d_2.a as List<qa.w_2>) {
                try {
                    handler.f(g, e)
                } catch (t: Throwable) {
                    val reported: Throwable
                    // A handler that rethrows the same exception has it reported unchanged. Any
                    // other failure is wrapped with t as the cause, and the wrapper and e are
                    // passed to g6.a_2.i.
                    if (e === t) {
                        reported = e
                    } else {
                        reported = RuntimeException("Exception while trying to handle coroutine exception", t)
                        g6.a_2.i(reported, e)
                    }
                    val thread = Thread.currentThread()
                    thread.uncaughtExceptionHandler.uncaughtException(thread, reported)
                }
            }
            // Failures in this step are ignored so that the final report below always runs.
            try {
                g6.a_2.i(e, va.e(g))
            } catch (t: Throwable) {
            }
            val thread = Thread.currentThread()
            thread.uncaughtExceptionHandler.uncaughtException(thread, e)
        }

        @JvmStatic
        fun applyIntrinsicSize(modifier: p0.f_2): p0.f_2 {
            // r.g_2.c(1) yields an ordinal: 0 picks v.v0_2.v, 1 picks v.u0_2.v, and any other
            // value throws s8_2.
            val ordinal = r.g_2.c(1)
            val intrinsic: p0.f_2
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw s8_2()
                }
                intrinsic = v.u0_2.v
            } else {
                intrinsic = v.v0_2.v
            }
            return modifier.R(intrinsic)
        }

        @JvmStatic
        fun requireJob(context: z9.g_2): qa.d1_2 =
            context.a(qa.d1_2.b_2.v)
                ?: throw IllegalStateException(("Current context doesn't contain Job in it: $context"))

        // A context without that element counts as active here, while requireJob throws for it.
        @JvmStatic
        fun isJobActive(context: z9.g_2): Boolean = context.a(qa.d1_2.b_2.v)?.isActive ?: true

        // Fills the north-west and south-east corners of the box around all points.
        @JvmStatic
        fun computeBounds(items: List<*>, northWest: LatLon, southEast: LatLon): Boolean {
            // An empty list returns false and leaves both corners unchanged. Every element must be
            // a Coordinate, or the cast throws.
            if (items.size == 0) return false
            val firstLatitude = (items[0] as Coordinate).latitude()
            val firstLongitude = (items[0] as Coordinate).longitude()
            northWest.latitude = firstLatitude
            northWest.longitude = firstLongitude
            val latitude = (items[0] as Coordinate).latitude()
            val longitude = (items[0] as Coordinate).longitude()
            southEast.latitude = latitude
            southEast.longitude = longitude

            // northWest takes the largest latitude and the smallest longitude; southEast takes the
            // smallest latitude and the largest longitude. For points (10, 20) and (12, 18) that
            // gives northWest (12, 18) and southEast (10, 20).
            for (i in 1 until items.size) {
                if ((items[i] as Coordinate).latitude() > northWest.latitude) northWest.latitude = (items[i] as Coordinate).latitude()

                if ((items[i] as Coordinate).latitude() < southEast.latitude) southEast.latitude = (items[i] as Coordinate).latitude()

                if ((items[i] as Coordinate).longitude() < northWest.longitude) northWest.longitude = (items[i] as Coordinate).longitude()

                if ((items[i] as Coordinate).longitude() > southEast.longitude) southEast.longitude = (items[i] as Coordinate).longitude()
            }
            return true
        }

        @JvmStatic
        fun isOutOfBounds(change: e1.q_2, size: Long): Boolean {
            // The width is the high 32 bits of size. A position exactly on the right or bottom
            // edge still counts as inside.
            val position = change.c
            val x = t0.c_2.c(position)
            val y = t0.c_2.d(position)
            val height = b2.i_2.b(size)
            return x < 0.0f || x > (size shr 32).toInt() || y < 0.0f || y > height
        }

        // Only pointers of type 1 get the extra touch padding around the bounds.
        @JvmStatic
        fun isOutOfBoundsPadded(change: e1.q_2, size: Long, extendedTouchPadding: Long): Boolean {
            // The padding's e part widens the box on the left and right, and its c part on the top
            // and bottom.
            if (change.h != 1) {
                return isOutOfBounds(change, size)
            }
            val position = change.c
            val x = t0.c_2.c(position)
            val y = t0.c_2.d(position)
            val left = -t0.f_2.e(extendedTouchPadding)
            val right = t0.f_2.e(extendedTouchPadding) + (size shr 32).toInt()
            val top = -t0.f_2.c(extendedTouchPadding)
            val height = b2.i_2.b(size).toFloat()
            val bottom = t0.f_2.c(extendedTouchPadding) + height
            return x < left || x > right || y < top || y > bottom
        }

        // The overlay's alpha is scaled by alphaFraction and rounded before t2.a_2.b combines it
        // with the background; alpha 200 at 0.5 becomes 100.
        @JvmStatic
        fun compositeOverlay(alphaFraction: Float, backgroundColor: Int, overlayColor: Int): Int {
            return t2.a_2.b(t2.a_2.c(overlayColor, Math.round(Color.alpha(overlayColor) * alphaFraction)), backgroundColor)
        }

        @JvmStatic
        fun String.interleave(other: String): String {
            val length1 = length
            val length2 = other.length
            val delta = length1 - length2

            // This string must be as long as other or one char longer. "abc".interleave("xy")
            // gives "axbyc"; any other pair of lengths throws IllegalArgumentException.
            require(!(delta < 0 || delta > 1)) { "Invalid input received" }

            val stringBuilder = StringBuilder(length1 + length2)

            repeat(length1) { i ->
                stringBuilder.append(this[i])
                if (other.length > i) {
                    stringBuilder.append(other[i])
                }
            }
            return stringBuilder.toString()
        }

        // Cuts long input down to the part around the offset for error messages.
        @JvmStatic
        fun shortenForMessage(offset: Int, input: CharSequence): CharSequence {
            // Inputs shorter than 200 chars are returned whole.
            if (input.length < 200) {
                return input
            }
            val ellipsis = "....."
            // Offset -1 keeps only the last 60 chars. Since the input has at least 200 chars here,
            // the leading "....." is always added.
            if (offset == -1) {
                val start = input.length - 60
                if (start <= 0) {
                    return input
                }
                return "....." + input.subSequence(start, input.length).toString()
            }
            // Otherwise a 60-char window around the offset is kept, with "....." on each side that
            // was cut. For length 500 and offset 100 that is chars 70 to 130; for offset 10 it is
            // chars 0 to 40, with only the trailing ellipsis.
            val start = offset - 30
            val end = offset + 30
            val prefix = if (start <= 0) "" else "....."
            val suffix = if (end >= input.length) "" else ellipsis
            val builder = StringBuilder(prefix)
            val from = if (start < 0) 0 else start
            val length = input.length
            return builder.append(input.subSequence(from, if (end > length) length else end).toString())
                .append(suffix).toString()
        }

        // A no-op animator as long as the longest child keeps the set running for the full time.
        @JvmStatic
        fun playTogether(set: AnimatorSet, animators: ArrayList<Animator>) {
            val size = animators.size
            var totalDuration = 0L
            for (i in 0 until size) {
                val animator = animators[i]
                val startDelay = animator.startDelay
                totalDuration = Math.max(totalDuration, animator.duration + startDelay)
            }
            // The 0-to-0 filler lasts as long as the longest delay plus duration. For children of
            // 300 ms after a 100 ms delay and 250 ms with no delay, it lasts 400 ms.
            val filler: Animator = ValueAnimator.ofInt(0, 0)
            filler.duration = totalDuration
            // The filler goes at the front of the caller's own list, which grows by one.
            animators.add(0, filler)
            set.playTogether(animators)
        }

        @JvmStatic
        fun getCursorOffset(change: e1.q_2, inserting: Boolean): Long {
            val previousPosition = change.f
            var offset = t0.c_2.e(change.c, previousPosition)
            if (!inserting && change.b()) {
                offset = t0.c_2.b
            }
            return offset
        }

        @JvmStatic
        fun rememberSavedState(composer: e0.i_2): l2 {
            // Each composer.e opens a group that a later composer.C closes. The two pairs nest, so
            // they must stay matched and keep their group keys.
            composer.e(-1464256199)
            val inputs = arrayOfNulls<Any>(0)
            val saver = l2.i
            val initial: Int = 0
            composer.e(1157296644)
            val changed = composer.E(initial)
            var cached = composer.g()
            // A new e2_2(0) is stored only when initial changed or the slot still holds the empty
            // marker e0.i_2.a_2.a. Otherwise the stored object is reused.
            if (changed || cached === e0.i_2.a_2.a) {
                cached = e2_2(0)
                composer.z(cached)
            }
            composer.C()
            val state = a.a_2.B(inputs, saver, cached as ga.a_2, composer, 4) as l2
            composer.C()
            return state
        }

        // Fills every unset span and paragraph attribute of the style with its default.
        @JvmStatic
        fun withDefaults(style: o1.x_2, direction: b2.k_2): o1.x_2 {
            val spanStyle = style.a
            val foreground = spanStyle.a.e(o1.s_2.v)
            val fontSizeIn = spanStyle.b
            // Size, letter spacing and line height count as unset when g6.a_2.d0 holds for them,
            // and then take the o1.t_2 or o1.m_2 defaults.
            val fontSize = if (g6.a_2.d0(fontSizeIn)) o1.t_2.a else fontSizeIn
            val fontWeightIn = spanStyle.c
            val fontWeight = if (fontWeightIn == null) t1.d0_2.z else fontWeightIn
            val fontStyleIn = spanStyle.d
            val fontStyle = t1.w_2(if (fontStyleIn != null) fontStyleIn.a else 0)
            val fontSynthesisIn = spanStyle.e
            val fontSynthesis = t1.x_2(if (fontSynthesisIn != null) fontSynthesisIn.a else 1)
            val fontFamilyIn = spanStyle.f
            val fontFamily = if (fontFamilyIn == null) t1.n.v else fontFamilyIn
            val featureSettingsIn = spanStyle.g
            val featureSettings = if (featureSettingsIn == null) "" else featureSettingsIn
            val letterSpacingIn = spanStyle.h
            val letterSpacing = if (g6.a_2.d0(letterSpacingIn)) o1.t_2.b else letterSpacingIn
            val baselineShiftIn = spanStyle.i
            val baselineShift = a2.a_2(if (baselineShiftIn != null) baselineShiftIn.a else 0.0f)
            val geometricTransformIn = spanStyle.j
            val geometricTransform = if (geometricTransformIn == null) a2.k_2.c else geometricTransformIn
            val localeListIn = spanStyle.k
            val localeList = if (localeListIn == null) w1.f_2.a.a() else localeListIn
            val unspecifiedColor = u0.u_2.l
            val backgroundIn = spanStyle.l
            // Background counts as unset when it equals u0.u_2.l, not when it is null.
            val background = if (backgroundIn == unspecifiedColor) o1.t_2.c else backgroundIn
            val decorationIn = spanStyle.m
            val decoration = if (decorationIn == null) a2.h_2.b else decorationIn
            val shadowIn = spanStyle.n
            val shadow = if (shadowIn == null) u0.n0_2.d else shadowIn
            val drawStyleIn = spanStyle.o
            val drawStyle = if (drawStyleIn == null) w0.g_2.v else drawStyleIn
            val resolvedSpan = o1.r_2(
                foreground, fontSize, fontWeight, fontStyle, fontSynthesis, fontFamily, featureSettings,
                letterSpacing, baselineShift, geometricTransform, localeList, background, decoration, shadow, drawStyle
            )
            val paragraphStyle = style.b
            val textAlign = a2.g_2(paragraphStyle.j)
            val textDirectionIn = paragraphStyle.b
            var textDirection: Int
            // Direction value 3 resolves from the layout direction: ordinal 0 gives 4 and ordinal
            // 1 gives 5. Any other ordinal throws s8_2 in both branches.
            if (textDirectionIn != null && textDirectionIn.a == 3) {
                val ordinal = direction.ordinal
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        throw s8_2()
                    }
                    textDirection = 5
                } else {
                    textDirection = 4
                }
            } else {
                // An unset direction becomes 1 for ordinal 0 and 2 for ordinal 1. Any other set
                // value is kept as it is.
                textDirection = 1
                if (textDirectionIn == null) {
                    val ordinal = direction.ordinal
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            throw s8_2()
                        }
                        textDirection = 2
                    }
                } else {
                    textDirection = textDirectionIn.a
                }
            }
            val resolvedDirection = a2.i_2(textDirection)
            val lineHeightIn = paragraphStyle.c
            val lineHeight = if (g6.a_2.d0(lineHeightIn)) o1.m_2.a else lineHeightIn
            val textIndentIn = paragraphStyle.d
            val textIndent = if (textIndentIn == null) a2.l_2.c else textIndentIn
            val platformStyle = paragraphStyle.e_3
            val lineHeightStyle = paragraphStyle.f
            val lineBreak = a2.e(paragraphStyle.k)
            val hyphens = a2.d_2(paragraphStyle.l)
            val textMotionIn = paragraphStyle.i
            val textMotion = if (textMotionIn == null) a2.m_2.c else textMotionIn
            val resolvedParagraph = o1.l_2(
                textAlign, resolvedDirection, lineHeight, textIndent, platformStyle, lineHeightStyle,
                lineBreak, hyphens, textMotion
            )
            // style.c is passed through without defaults.
            return o1.x_2(resolvedSpan, resolvedParagraph, style.c)
        }

        @JvmStatic
        fun throwInvalidFloatingPoint(lexer: eb.a_2, result: Number): Nothing {
            eb.a_2.p(
                lexer,
                "Unexpected special floating-point value " + result +
                    ". By default, non-finite floating point values are prohibited because they do not conform JSON specification",
                0, "It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'", 2
            )
            // Reached only if eb.a_2.p returns; it keeps the Nothing return type valid.
            throw NullPointerException()
        }

        // shortenForMessage with offset -1 keeps only the tail of a long output.
        @JvmStatic
        fun invalidFloatingPointMessage(value: Number, key: String, output: String): String {
            return "Unexpected special floating-point value " + value + " with key " + key +
                ". By default, non-finite floating point values are prohibited because they do not conform JSON specification. It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'\nCurrent output: " +
                shortenForMessage(-1, output)
        }

        // catalogItems must be set first, or the !! throws. The first item with the id wins, and
        // an id that is not found gives null.
        @JvmStatic
        fun findEntry(id: Int): CatalogItem? {
            for (item in catalogItems!!) {
                if (item.id == id) {
                    return item
                }
            }
            return null
        }

        @JvmStatic
        fun scroll(modifier: p0.f_2, state: l2): p0.f_2 {
            return p0.e.a(modifier, androidx.compose.ui.platform.q1.a_5, k2_2(state, null, true, false, true))
        }

        @JvmStatic
        fun invalidFloatingPointException(value: Number, output: String): eb.n {
            return eb.n(
                "Unexpected special floating-point value " + value +
                    ". By default, non-finite floating point values are prohibited because they do not conform JSON specification. It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'\nCurrent output: " +
                    shortenForMessage(-1, output)
            )
        }

        @JvmStatic
        fun invalidKeyException(keyDescriptor: ab.e): eb.n {
            return eb.n(
                "Value of type '" + keyDescriptor.a() +
                    "' can't be used in JSON as a key in the map. It should have either primitive or enum kind, but its kind is '" +
                    keyDescriptor.e() +
                    "'.\nUse 'allowStructuredMapKeys = true' in 'Json {}' builder to convert such maps to [key1, value1, key2, value2,...] arrays."
            )
        }

        // A negative offset leaves the message without the offset prefix.
        @JvmStatic
        fun decodingException(offset: Int, message: String): eb.l_2 {
            return eb.l_2(if (offset >= 0) "Unexpected JSON token at offset $offset: $message" else message)
        }

        // Maps a zero-based index to the values 1..6; unknown indexes give 1.
        @JvmStatic
        fun fromIndex(index: Int): Int {
            val values = intArrayOf(1, 2, 3, 4, 5, 6)
            for (i in 0 until 6) {
                val value = values[i]
                val ordinal = value - 1
                if (ordinal == index) {
                    return value
                }
            }
            return 1
        }

        @JvmStatic
        fun decodingExceptionAt(message: String, input: CharSequence, offset: Int): eb.l_2 {
            return decodingException(offset, message + "\nJSON input: " + shortenForMessage(offset, input))
        }

        // Calls a named function on the object; only hasOwnProperty is built in.
        @JvmStatic
        fun callFunction(
            target: com.google.android.gms.internal.measurement.k_2,
            call: com.google.android.gms.internal.measurement.s_2,
            runtime: m2.a_2,
            args: ArrayList<Any?>
        ): com.google.android.gms.internal.measurement.o_2 {
            val name = call.v
            // Own members are checked first, so an own member named hasOwnProperty replaces the
            // built-in one.
            if (target.i(name)) {
                val value = target.m(name)
                if (value !is com.google.android.gms.internal.measurement.i_2) {
                    throw IllegalArgumentException(String.format("%s is not a function", name))
                }
                return value.a(runtime, args)
            }
            if ("hasOwnProperty" != name) {
                throw IllegalArgumentException(String.format("Object has no function %s", name))
            }
            // u3_2.h checks the argument list for hasOwnProperty before args[0] is read.
            u3_2.h("hasOwnProperty", 1, args)
            // The argument is evaluated by the runtime and its g() result is used as the member
            // name. The method returns o_2.f when the member exists and o_2.g otherwise.
            if (target.i(runtime.d(args[0] as com.google.android.gms.internal.measurement.o_2).g())) {
                return com.google.android.gms.internal.measurement.o_2.f
            }
            return com.google.android.gms.internal.measurement.o_2.g
        }

        // Numbers go to db.r_2 with the flag false, while stringPrimitive passes true. In both
        // methods null gives db.u_2.
        @JvmStatic
        fun numberPrimitive(number: Number?): db.y_2 {
            if (number == null) {
                return db.u_2
            }
            return db.r_2(number, false)
        }

        // Suppliers that are already wrapped come back unchanged, so wrappers never nest.
        // Serializable ones get x4_2 and the rest get y4_2.
        @JvmStatic
        fun wrapSupplier(supplier: w4_2): w4_2 {
            if (supplier !is y4_2 && supplier !is x4_2) {
                return if (supplier is Serializable) x4_2(supplier) else y4_2(supplier)
            }
            return supplier
        }

        @JvmStatic
        fun stringPrimitive(value: String?): db.y_2 {
            if (value == null) {
                return db.u_2
            }
            return db.r_2(value, true)
        }

        // This is the inverse of booleanToByte: 1 is true, 0 is false, and any other byte,
        // including the -1 used for null, is null.
        @JvmStatic
        fun byteToBoolean(value: Byte): Boolean? {
            if (value.toInt() != 0) {
                if (value.toInt() != 1) {
                    return null
                }
                return true
            }
            return false
        }

        // Escapes the bytes like a C literal, with octal escapes outside printable ASCII.
        @JvmStatic
        fun escapeBytes(bytes: a6_2): String {
            val builder = StringBuilder(bytes.i())
            for (i in 0 until bytes.i()) {
                var value = bytes.e(i).toInt()
                val escaped: String
                // 34, 39 and 92 each get a backslash before them, as the escaped strings below
                // show, so the output can sit inside a quoted literal.
                if (value != 34) {
                    if (value != 39) {
                        if (value != 92) {
                            when (value) {
                                7 -> escaped = "\\a"
                                8 -> escaped = "\\b"
                                9 -> escaped = "\\t"
                                10 -> escaped = "\\n"
                                11 -> escaped = "\\v"
                                12 -> escaped = "\\f"
                                13 -> escaped = "\\r"
                                else -> {
                                    // Bytes outside 32..126 become a backslash and three octal
                                    // digits. The masks keep only the low eight bits, so 200 and
                                    // -56 both print as \310.
                                    if (value < 32 || value > 126) {
                                        builder.append('\\')
                                        builder.append((((value ushr 6) and 3) + 48).toChar())
                                        builder.append((((value ushr 3) and 7) + 48).toChar())
                                        value = (value and 7) + 48
                                    }
                                    builder.append(value.toChar())
                                    // Printable chars and the last octal digit are appended here
                                    // directly and skip the shared append below.
                                    continue
                                }
                            }
                        } else {
                            escaped = "\\\\"
                        }
                    } else {
                        escaped = "\\'"
                    }
                } else {
                    escaped = "\\\""
                }
                builder.append(escaped)
            }
            return builder.toString()
        }

        // True only when d is set and g is not; becameReleased checks the reverse case.
        @JvmStatic
        fun becamePressed(change: e1.q_2): Boolean {
            return !change.g && change.d
        }

        // Decodes a four-byte UTF-8 sequence into a surrogate pair at chars[position] and
        // chars[position + 1], so the caller must leave two free slots. Any malformed byte throws
        // what c1_2.a() returns, and chars is left untouched.
        @JvmStatic
        @Throws(c1_2::class)
        fun decodeFourBytes(first: Byte, second: Byte, third: Byte, fourth: Byte, chars: CharArray, position: Int) {
            // The shifted sum packs the lead byte's low bits with the second byte, so one test
            // rejects code points below U+10000 (lead 0xF0 with a second byte under 0x90) and
            // above U+10FFFF (lead 0xF4 with a second byte of 0x90 or more, or any higher lead).
            if (isNotContinuationByte(second) || (second + 112 + (first.toInt() shl 28)) shr 30 != 0 ||
                isNotContinuationByte(third) || isNotContinuationByte(fourth)
            ) {
                throw c1_2.a()
            }
            val codePoint = ((first.toInt() and 7) shl 18) or ((second.toInt() and 0x3f) shl 12) or
                ((third.toInt() and 0x3f) shl 6) or (fourth.toInt() and 0x3f)
            // 55232 is 0xD800 minus (0x10000 >> 10), so the plane offset drops out here. For
            // U+1F600 (F0 9F 98 80) this gives 0xD83D, and the next line gives 0xDE00.
            chars[position] = ((codePoint ushr 10) + 55232).toChar()
            // 56320 is 0xDC00, the low-surrogate base; the bottom ten bits of the code point are
            // added to it.
            chars[position + 1] = ((codePoint and 0x3ff) + 56320).toChar()
        }

        @JvmStatic
        fun becameReleased(change: e1.q_2): Boolean {
            return change.g && !change.d
        }

        // True for the same reference, including two nulls. A null value against anything else is
        // false; otherwise String.equals decides, so a non-String other is false.
        @JvmStatic
        fun stringEquals(value: String?, other: Any?): Boolean {
            if (value !== other) {
                val result = false
                if (value == null) {
                    return result
                }
                if (!value.equals(other)) {
                    return false
                }
            }
            return true
        }

        // alpha runs from 0 to 255 and scales the color's own alpha with integer division: 200 and
        // 128 give 100.
        @JvmStatic
        fun multiplyAlpha(color: Int, alpha: Int): Int {
            return t2.a_2.c(color, Color.alpha(color) * alpha / 255)
        }

        // Mixes the bits of a hash code.
        @JvmStatic
        fun mixHash(hash: Int): Int {
            // These are the MurmurHash3 32-bit constants c1 (0xcc9e2d51) and c2 (0x1b873593).
            // Multiplying in Long and then taking toInt keeps the low 32 bits, which matches
            // wrapping Int arithmetic.
            return (Integer.rotateLeft((hash * -862048943L).toInt(), 15) * 461845907L).toInt()
        }

        // Decodes a three-byte UTF-8 sequence into one char; E2 82 AC yields U+20AC.
        @JvmStatic
        @Throws(c1_2::class)
        fun decodeThreeBytes(first: Byte, second: Byte, third: Byte, chars: CharArray, position: Int) {
            var lead = first
            if (!isNotContinuationByte(second)) {
                // After lead 0xE0 (-32), the second byte must be at least 0xA0 (-96). A lower
                // value would be an overlong form of a code point below U+0800.
                if (lead.toInt() == -32) {
                    if (second < -96) {
                        throw c1_2.a()
                    }
                    lead = -32
                }
                // After lead 0xED (-19), the second byte must stay below 0xA0. This rejects
                // encodings of the surrogates U+D800 to U+DFFF.
                if (lead.toInt() == -19) {
                    if (second >= -96) {
                        throw c1_2.a()
                    }
                    lead = -19
                }
                if (!isNotContinuationByte(third)) {
                    chars[position] = (((lead.toInt() and 0xf) shl 12) or ((second.toInt() and 0x3f) shl 6) or
                        (third.toInt() and 0x3f)).toChar()
                    return
                }
            }
            throw c1_2.a()
        }

        // Decodes a two-byte UTF-8 sequence into one char; C3 A9 yields U+00E9.
        @JvmStatic
        @Throws(c1_2::class)
        fun decodeTwoBytes(first: Byte, second: Byte, chars: CharArray, position: Int) {
            // Leads 0xC0 and 0xC1 (below -62) could only encode code points under 0x80, so they
            // are rejected as overlong.
            if (first < -62 || isNotContinuationByte(second)) {
                throw c1_2.a()
            }
            chars[position] = (((first.toInt() and 0x1f) shl 6) or (second.toInt() and 0x3f)).toChar()
        }

        // Signed bytes 0 to 127 are the ASCII range, which UTF-8 stores in a single byte.
        @JvmStatic
        fun isSingleByte(value: Byte): Boolean {
            return value >= 0
        }

        // null maps to -1 so that it stays distinct from false.
        @JvmStatic
        fun booleanToByte(value: Boolean?): Byte {
            return if (value != null) (if (value) 1.toByte() else 0.toByte()) else (-1).toByte()
        }

        // Continuation bytes are 0x80 to 0xBF, which are -128 to -65 as signed bytes. Anything
        // above -65 is a lead byte or an ASCII byte.
        @JvmStatic
        fun isNotContinuationByte(value: Byte): Boolean {
            return value > -65
        }
    }
}
