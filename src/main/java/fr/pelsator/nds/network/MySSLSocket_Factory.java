/*
 * Dagger Factory for MySSLSocket. A single factory instance is shared, while each get builds a
 * new, unconnected socket.
 */
package fr.pelsator.nds.network;

import dagger.internal.Factory;

public final class MySSLSocket_Factory implements Factory<MySSLSocket> {
  @Override
  public MySSLSocket get() {
    return newInstance();
  }

  public static MySSLSocket_Factory create() {
    // The holder class creates the shared factory on first use, and every call returns that same
    // instance.
    return InstanceHolder.INSTANCE;
  }

  public static MySSLSocket newInstance() {
    return new MySSLSocket();
  }

  private static final class InstanceHolder {
    static final MySSLSocket_Factory INSTANCE = new MySSLSocket_Factory();
  }
}
