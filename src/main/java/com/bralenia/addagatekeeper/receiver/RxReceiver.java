/*
 * Turns Android broadcasts into RxJava Observables of Intents. One method covers receivers
 * registered on a Context, and the other covers broadcasts sent through LocalBroadcastManager
 * inside this process. Each subscription creates and registers its own receiver and passes every
 * matching Intent to the subscriber. It unregisters that receiver when the subscription is
 * disposed. The streams never complete or fail on their own; they end only by disposal, and the
 * unregister step always runs on the main thread.
 */
package com.bralenia.addagatekeeper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralenia.addagatekeeper.GatekeeperApplication;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxReceiver {

  /**
   * Registration happens at subscription, not when this method is called, so every subscriber adds
   * a separate receiver to the given context and removes it again on disposal.
   */
  public static Observable<Intent> receives(final Context context, final IntentFilter intentFilter) {
    return Observable.create(emitter -> {
      final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          emitter.onNext(intent);
        }
      };
      // From Android 14 a receiver of non-system broadcasts must say whether other apps may send
      // to it; these only take the system's and this app's own broadcasts.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        context.registerReceiver(receiver, intentFilter);
      }

      // If disposal happens on the main thread the receiver is removed at once. Otherwise the
      // removal is posted to a one-shot main-thread worker that disposes itself after running, so
      // removal completes a moment after dispose returns.
      emitter.setCancellable(() -> {
        if (Looper.getMainLooper() == Looper.myLooper()) {
          context.unregisterReceiver(receiver);
          return;
        }
        final Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
        worker.schedule(() -> {
              context.unregisterReceiver(receiver);
              worker.dispose();
            }
        );
      });
    });
  }

  /**
   * Same lifecycle as receives, but it registers with the LocalBroadcastManager of the application
   * instance. It therefore sees only broadcasts sent through that manager in this process and
   * needs no Context from the caller.
   */
  public static Observable<Intent> receivesLocal(IntentFilter intentFilter) {
    return Observable.create(emitter -> {
      final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          emitter.onNext(intent);
        }
      };
      final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(GatekeeperApplication.getInstance());

      localBroadcastManager.registerReceiver(receiver, intentFilter);

      emitter.setCancellable(() -> {
        if (Looper.getMainLooper() == Looper.myLooper()) {
          localBroadcastManager.unregisterReceiver(receiver);
          return;
        }
        final Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
        worker.schedule(() -> {
              localBroadcastManager.unregisterReceiver(receiver);
              worker.dispose();
            }
        );
      });
    });
  }

}
