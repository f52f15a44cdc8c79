/*
 * Builds MjpegView instances from a Context provider and a Rect provider giving the initial
 * destination rectangle; each get reads both providers and returns a new view, and newInstance
 * does the same from plain values.
 */
package fr.pelsator.nds.objects.video;

import android.content.Context;
import android.graphics.Rect;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MjpegView_Factory implements Factory<MjpegView> {
  private final Provider<Context> contextProvider;

  private final Provider<Rect> destRectProvider;

  public MjpegView_Factory(Provider<Context> contextProvider, Provider<Rect> destRectProvider) {
    this.contextProvider = contextProvider;
    this.destRectProvider = destRectProvider;
  }

  @Override
  public MjpegView get() {
    return newInstance(contextProvider.get(), destRectProvider.get());
  }

  public static MjpegView_Factory create(Provider<Context> contextProvider,
      Provider<Rect> destRectProvider) {
    return new MjpegView_Factory(contextProvider, destRectProvider);
  }

  public static MjpegView newInstance(Context context, Rect destRect) {
    return new MjpegView(context, destRect);
  }
}
