@file:JvmName("UtilsKt")

package com.baijiayun.bjyutils.kt

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import io.reactivex.Observable
import io.reactivex.android.MainThreadDisposable

/** dp to px with the system density, so it works without a Context. */
fun getDp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

val Int.dp: Int
    /**
     * Without this name the getter would compile to getDp(int) and clash with the function above.
     */
    @JvmName("dpOf") get() = getDp(this)

fun View.removeViewFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/** Emits the view's id on each click until disposed. */
fun View.clicks(): Observable<Int> = Observable.create { emitter ->
    setOnClickListener { if (!emitter.isDisposed) emitter.onNext(it.id) }
    // MainThreadDisposable runs onDispose on the main thread. The listener is therefore cleared
    // there even when disposal happens elsewhere.
    emitter.setDisposable(object : MainThreadDisposable() {
        override fun onDispose() = setOnClickListener(null)
    })
}
