/*
 * Holds one composable lambda per piece of UI content. Each is built once, when the object is
 * first touched, so callers reuse the same instance on every recomposition instead of allocating a
 * new one. Each entry wraps a block with composableLambdaInstance, passing an integer key and
 * false for tracking, then casts the result to the function type its caller expects. Entries typed
 * with RowScope or ColumnScope receive that scope as their first parameter, so they fit slots
 * whose content runs inside a row or column. The rest take only the Composer and an Int of change
 * flags.
 */
package ru.solmetia.tltmap

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances used by the screens in MainActivityKt.
internal object ComposableSingletonsMainActivityKt {
    /**
     * The integer is a fixed key for this lambda's group, and changing it makes the runtime treat
     * the content as a new group.
     */
    internal val lambda_1: (Composer, Int) -> Unit =
        composableLambdaInstance(331960778, false, ZoomInLabel) as (Composer, Int) -> Unit
    /**
     * Names are sorted as text, not by number. So lambda_10 through lambda_19 sit between lambda_1
     * and lambda_2, and lambda_20 sits between lambda_2 and lambda_3.
     */
    internal val lambda_10: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(1106821939, false, ResetRouteLabel) as (RowScope, Composer, Int) -> Unit
    /**
     * Typed with ColumnScope, so it can only be passed where the caller supplies a column
     * receiver.
     */
    internal val lambda_11: (ColumnScope, Composer, Int) -> Unit =
        composableLambdaInstance(-1789072996, false, SetLocationPrompt) as (ColumnScope, Composer, Int) -> Unit
    internal val lambda_12: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-1595961858, false, CarModeLabel) as (RowScope, Composer, Int) -> Unit
    internal val lambda_13: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-1648183877, false, FootModeLabel) as (RowScope, Composer, Int) -> Unit
    internal val lambda_14: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(287257061, false, CreditsCloseLabel) as (RowScope, Composer, Int) -> Unit
    internal val lambda_15: (Composer, Int) -> Unit =
        composableLambdaInstance(-602224862, false, OfflineDialogTitle) as (Composer, Int) -> Unit
    internal val lambda_16: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-1439675392, false, OfflineDialogCloseLabel) as (RowScope, Composer, Int) -> Unit
    internal val lambda_17: (Composer, Int) -> Unit =
        composableLambdaInstance(-263082023, false, CreditsTitle) as (Composer, Int) -> Unit
    internal val lambda_18: (Composer, Int) -> Unit =
        composableLambdaInstance(-1196436360, false, CreditsText) as (Composer, Int) -> Unit
    internal val lambda_19: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(1992533460, false, OnboardingStartLabel) as (RowScope, Composer, Int) -> Unit
    internal val lambda_2: (Composer, Int) -> Unit =
        composableLambdaInstance(656380545, false, ZoomOutLabel) as (Composer, Int) -> Unit
    internal val lambda_20: (Composer, Int) -> Unit =
        composableLambdaInstance(1803037014, false, PreviewUnavailableText) as (Composer, Int) -> Unit
    internal val lambda_3: (Composer, Int) -> Unit =
        composableLambdaInstance(1878983170, false, MyLocationIcon) as (Composer, Int) -> Unit
    internal val lambda_4: (Composer, Int) -> Unit =
        composableLambdaInstance(-1282840833, false, SearchIcon) as (Composer, Int) -> Unit
    internal val lambda_5: (Composer, Int) -> Unit =
        composableLambdaInstance(-1009686374, false, AddressHint) as (Composer, Int) -> Unit
    internal val lambda_6: (Composer, Int) -> Unit =
        composableLambdaInstance(224377913, false, SmallSearchIcon) as (Composer, Int) -> Unit
    internal val lambda_7: (Composer, Int) -> Unit =
        composableLambdaInstance(1730834656, false, ClearSearchIcon) as (Composer, Int) -> Unit
    internal val lambda_8: (Composer, Int) -> Unit =
        composableLambdaInstance(1337620055, false, CollapseSearchIcon) as (Composer, Int) -> Unit
    internal val lambda_9: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-927988804, false, ClearSelectionLabel) as (RowScope, Composer, Int) -> Unit
}
