package androidx.paging

import android.view.View

/**
 * A class the shrinker merged. The role written here is the view binding of `widget_step_circle`
 * (StepCircle): [root], the check mark in [g] and the step label in [h]. Its other role, the
 * call-center listener that App and AppComponent2 build with (context, CallCenterPreferences,
 * AppContextHolder), comes with the background-jobs issue.
 */
class a(@JvmField val root: View, @JvmField val g: Any?, @JvmField val h: Any?)
