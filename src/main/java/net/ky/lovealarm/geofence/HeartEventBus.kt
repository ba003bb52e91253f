/*
 * Passes Int heart values from producers to subscribers over two independent RxJava PublishSubject
 * channels, one general and one local.
 */
package net.ky.lovealarm.geofence

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object HeartEventBus {
    /**
     * A PublishSubject keeps no history, so subscribers miss values sent before they subscribe.
     */
    private var heartSubject: PublishSubject<Int> = PublishSubject.create()
    private var localHeartSubject: PublishSubject<Int> = PublishSubject.create()

    fun setHeart(heart: Int) {
        heartSubject.onNext(heart)
    }

    fun getHeart(): Observable<Int> {
        return heartSubject
    }

    fun setLocalHeart(heart: Int) {
        localHeartSubject.onNext(heart)
    }

    fun getLocalHeart(): Observable<Int> {
        return localHeartSubject
    }
}
