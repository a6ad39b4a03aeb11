package ru.solmetia.tltmap

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances used by the screens in MainActivityKt.
internal object ComposableSingletonsMainActivityKt {
    /**
     * Each lambda is built once and held here, so every recomposition gets the same instance and
     * nothing is reallocated per frame. The integer is the lambda's group key and must stay unique
     * within this object. false marks the lambda as untracked, since these blocks capture no
     * changing state.
     */
    internal val lambda_1: (Composer, Int) -> Unit =
        composableLambdaInstance(331960778, false, ComposableSingletonsMainActivityKtClosure) as (Composer, Int) -> Unit
    /**
     * RowScope variants are content slots for Row-based layouts; the receiver is passed as the
     * first argument.
     */
    internal val lambda_10: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(1106821939, false, ComposableSingletonsMainActivityKtClosure2) as (RowScope, Composer, Int) -> Unit
    /**
     * ColumnScope receiver variant, used as content inside a Column.
     */
    internal val lambda_11: (ColumnScope, Composer, Int) -> Unit =
        composableLambdaInstance(-1789072996, false, ComposableSingletonsMainActivityKtClosure3) as (ColumnScope, Composer, Int) -> Unit
    internal val lambda_12: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-1595961858, false, ComposableSingletonsMainActivityKtClosure4) as (RowScope, Composer, Int) -> Unit
    internal val lambda_13: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-1648183877, false, ComposableSingletonsMainActivityKtClosure5) as (RowScope, Composer, Int) -> Unit
    internal val lambda_14: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(287257061, false, ComposableSingletonsMainActivityKtClosure6) as (RowScope, Composer, Int) -> Unit
    internal val lambda_15: (Composer, Int) -> Unit =
        composableLambdaInstance(-602224862, false, ComposableSingletonsMainActivityKtClosure7) as (Composer, Int) -> Unit
    internal val lambda_16: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-1439675392, false, ComposableSingletonsMainActivityKtClosure8) as (RowScope, Composer, Int) -> Unit
    internal val lambda_17: (Composer, Int) -> Unit =
        composableLambdaInstance(-263082023, false, ComposableSingletonsMainActivityKtClosure9) as (Composer, Int) -> Unit
    internal val lambda_18: (Composer, Int) -> Unit =
        composableLambdaInstance(-1196436360, false, ComposableSingletonsMainActivityKtClosure10) as (Composer, Int) -> Unit
    internal val lambda_19: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(1992533460, false, ComposableSingletonsMainActivityKtClosure11) as (RowScope, Composer, Int) -> Unit
    /**
     * Fields are ordered by name as text, so lambda_2 follows lambda_19.
     */
    internal val lambda_2: (Composer, Int) -> Unit =
        composableLambdaInstance(656380545, false, ComposableSingletonsMainActivityKtClosure12) as (Composer, Int) -> Unit
    internal val lambda_20: (Composer, Int) -> Unit =
        composableLambdaInstance(1803037014, false, ComposableSingletonsMainActivityKtClosure13) as (Composer, Int) -> Unit
    internal val lambda_3: (Composer, Int) -> Unit =
        composableLambdaInstance(1878983170, false, ComposableSingletonsMainActivityKtClosure14) as (Composer, Int) -> Unit
    internal val lambda_4: (Composer, Int) -> Unit =
        composableLambdaInstance(-1282840833, false, ComposableSingletonsMainActivityKtClosure15) as (Composer, Int) -> Unit
    internal val lambda_5: (Composer, Int) -> Unit =
        composableLambdaInstance(-1009686374, false, ComposableSingletonsMainActivityKtClosure16) as (Composer, Int) -> Unit
    internal val lambda_6: (Composer, Int) -> Unit =
        composableLambdaInstance(224377913, false, ComposableSingletonsMainActivityKtClosure17) as (Composer, Int) -> Unit
    internal val lambda_7: (Composer, Int) -> Unit =
        composableLambdaInstance(1730834656, false, ComposableSingletonsMainActivityKtClosure18) as (Composer, Int) -> Unit
    internal val lambda_8: (Composer, Int) -> Unit =
        composableLambdaInstance(1337620055, false, ComposableSingletonsMainActivityKtClosure19) as (Composer, Int) -> Unit
    internal val lambda_9: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-927988804, false, ComposableSingletonsMainActivityKtClosure20) as (RowScope, Composer, Int) -> Unit
}
