/*
 * Two independent hot streams of heart counts: setHeart and setLocalHeart push an Int that
 * subscribers of heart and localHeart receive, but only if they subscribed before the push.
 */
package net.ky.lovealarm.libraries.eventbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object HeartEventBus {
    private val heartSubject: PublishSubject<Int> = PublishSubject.create()
    private val localHeartSubject: PublishSubject<Int> = PublishSubject.create()

    fun setHeart(heart: Int) {
        heartSubject.onNext(heart)
    }

    val heart: Observable<Int>
        get() = heartSubject

    fun setLocalHeart(heart: Int) {
        localHeartSubject.onNext(heart)
    }

    val localHeart: Observable<Int>
        get() = localHeartSubject
}
