/*
 * Supplies MjpegController instances; create returns one shared factory from a holder class, while
 * get and newInstance each build a new controller.
 */
package fr.pelsator.nds.objects.video;

import dagger.internal.Factory;

public final class MjpegController_Factory implements Factory<MjpegController> {
  @Override
  public MjpegController get() {
    return newInstance();
  }

  public static MjpegController_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MjpegController newInstance() {
    return new MjpegController();
  }

  private static final class InstanceHolder {
    static final MjpegController_Factory INSTANCE = new MjpegController_Factory();
  }
}
