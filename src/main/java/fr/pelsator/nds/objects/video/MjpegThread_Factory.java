/*
 * Builds MjpegThread instances from providers of the controller and of the address, username and
 * password strings. Each get reads all four providers afresh and returns a new, unstarted thread;
 * newInstance does the same from plain values. The controller builds its threads directly in
 * registerPlayer.
 */
package fr.pelsator.nds.objects.video;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MjpegThread_Factory implements Factory<MjpegThread> {
  private final Provider<MjpegController> mjpegControllerProvider;

  private final Provider<String> addressProvider;

  private final Provider<String> usernameProvider;

  private final Provider<String> passwordProvider;

  public MjpegThread_Factory(Provider<MjpegController> mjpegControllerProvider,
      Provider<String> addressProvider,
      Provider<String> usernameProvider,
      Provider<String> passwordProvider) {
    this.mjpegControllerProvider = mjpegControllerProvider;
    this.addressProvider = addressProvider;
    this.usernameProvider = usernameProvider;
    this.passwordProvider = passwordProvider;
  }

  @Override
  public MjpegThread get() {
    // The three strings share one type, so their order here must match the constructor: address,
    // username, password.
    return newInstance(mjpegControllerProvider.get(), addressProvider.get(), usernameProvider.get(), passwordProvider.get());
  }

  public static MjpegThread_Factory create(Provider<MjpegController> mjpegControllerProvider,
      Provider<String> addressProvider, Provider<String> usernameProvider,
      Provider<String> passwordProvider) {
    return new MjpegThread_Factory(mjpegControllerProvider, addressProvider, usernameProvider, passwordProvider);
  }

  public static MjpegThread newInstance(MjpegController mjpegController, String address,
      String username, String password) {
    return new MjpegThread(mjpegController, address, username, password);
  }
}
