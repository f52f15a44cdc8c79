/*
 * Builds ReadAsyncTask instances from a String key provider and an MjpegController provider; each
 * get reads both providers and returns a new task. The controller's requestConnection passes the
 * stream address as the key and builds its tasks directly.
 */
package fr.pelsator.nds.objects.video;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ReadAsyncTask_Factory implements Factory<ReadAsyncTask> {
  private final Provider<String> keyProvider;

  private final Provider<MjpegController> mjpegControllerProvider;

  public ReadAsyncTask_Factory(Provider<String> keyProvider,
      Provider<MjpegController> mjpegControllerProvider) {
    this.keyProvider = keyProvider;
    this.mjpegControllerProvider = mjpegControllerProvider;
  }

  @Override
  public ReadAsyncTask get() {
    return newInstance(keyProvider.get(), mjpegControllerProvider.get());
  }

  public static ReadAsyncTask_Factory create(Provider<String> keyProvider,
      Provider<MjpegController> mjpegControllerProvider) {
    return new ReadAsyncTask_Factory(keyProvider, mjpegControllerProvider);
  }

  public static ReadAsyncTask newInstance(String key, MjpegController mjpegController) {
    return new ReadAsyncTask(key, mjpegController);
  }
}
