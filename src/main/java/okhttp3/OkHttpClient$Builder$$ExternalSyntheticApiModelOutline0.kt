/*
 * Six static overloads of m each report whether an RxJava first, last or single stage subscriber
 * or observer has finished, by returning its isDone value.
 */
package okhttp3

import io.reactivex.rxjava3.internal.jdk8.FlowableFirstStageSubscriber
import io.reactivex.rxjava3.internal.jdk8.FlowableLastStageSubscriber
import io.reactivex.rxjava3.internal.jdk8.FlowableSingleStageSubscriber
import io.reactivex.rxjava3.internal.jdk8.ObservableFirstStageObserver
import io.reactivex.rxjava3.internal.jdk8.ObservableLastStageObserver
import io.reactivex.rxjava3.internal.jdk8.ObservableSingleStageObserver

// This class is generated automatically

object `OkHttpClient$Builder$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(subscriber: FlowableFirstStageSubscriber<*>): Boolean {
        return subscriber.isDone
    }

    @JvmStatic
    fun m(subscriber: FlowableLastStageSubscriber<*>): Boolean {
        return subscriber.isDone
    }

    @JvmStatic
    fun m(subscriber: FlowableSingleStageSubscriber<*>): Boolean {
        return subscriber.isDone
    }

    /**
     * The three Observable overloads mirror the Flowable ones above, and the argument's declared
     * type picks the overload at compile time.
     */
    @JvmStatic
    fun m(observer: ObservableFirstStageObserver<*>): Boolean {
        return observer.isDone
    }

    @JvmStatic
    fun m(observer: ObservableLastStageObserver<*>): Boolean {
        return observer.isDone
    }

    @JvmStatic
    fun m(observer: ObservableSingleStageObserver<*>): Boolean {
        return observer.isDone
    }
}
