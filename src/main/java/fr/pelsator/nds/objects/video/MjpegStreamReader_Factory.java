/*
 * Builds an MjpegStreamReader over the InputStream from its provider, reading the provider again
 * on each get; create and newInstance build the factory and the reader directly.
 */
package fr.pelsator.nds.objects.video;

import dagger.internal.Factory;
import dagger.internal.Provider;

import java.io.InputStream;

public final class MjpegStreamReader_Factory implements Factory<MjpegStreamReader> {
  private final Provider<InputStream> inputStreamProvider;

  public MjpegStreamReader_Factory(Provider<InputStream> inputStreamProvider) {
    this.inputStreamProvider = inputStreamProvider;
  }

  @Override
  public MjpegStreamReader get() {
    return newInstance(inputStreamProvider.get());
  }

  public static MjpegStreamReader_Factory create(Provider<InputStream> inputStreamProvider) {
    return new MjpegStreamReader_Factory(inputStreamProvider);
  }

  public static MjpegStreamReader newInstance(InputStream inputStream) {
    return new MjpegStreamReader(inputStream);
  }
}
