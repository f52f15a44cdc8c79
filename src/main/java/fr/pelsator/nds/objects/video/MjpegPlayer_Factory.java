/*
 * Builds MjpegPlayer instances from three providers: the Context, the shared MjpegController and
 * the full-screen flag. get reads all three providers on each call and returns a new player, while
 * newInstance takes the values directly.
 */
package fr.pelsator.nds.objects.video;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MjpegPlayer_Factory implements Factory<MjpegPlayer> {
  private final Provider<Context> contextProvider;

  private final Provider<MjpegController> mjpegControllerProvider;

  private final Provider<Boolean> fullScreenProvider;

  public MjpegPlayer_Factory(Provider<Context> contextProvider,
      Provider<MjpegController> mjpegControllerProvider,
      Provider<Boolean> fullScreenProvider) {
    this.contextProvider = contextProvider;
    this.mjpegControllerProvider = mjpegControllerProvider;
    this.fullScreenProvider = fullScreenProvider;
  }

  @Override
  public MjpegPlayer get() {
    // The Boolean from the provider is unboxed here, so a null flag throws NullPointerException.
    return newInstance(contextProvider.get(), mjpegControllerProvider.get(), fullScreenProvider.get());
  }

  public static MjpegPlayer_Factory create(Provider<Context> contextProvider,
      Provider<MjpegController> mjpegControllerProvider,
      Provider<Boolean> fullScreenProvider) {
    return new MjpegPlayer_Factory(contextProvider, mjpegControllerProvider, fullScreenProvider);
  }

  public static MjpegPlayer newInstance(Context context, MjpegController mjpegController,
      boolean fullScreen) {
    return new MjpegPlayer(context, mjpegController, fullScreen);
  }
}
