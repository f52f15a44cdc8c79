/*
 * Gives a LibVLC instance its NhdsApplication. injectMembers takes a fresh value from the provider
 * on each call and writes it into the instance's nhdsApplication field through the static helper.
 * Callers can also use that helper directly with an application they already hold. create is
 * simply a factory around the constructor.
 */
package fr.pelsator.nds.vlcwrapper;

import dagger.MembersInjector;
import dagger.internal.Provider;

import fr.pelsator.nds.NhdsApplication;

public final class LibVLC_MembersInjector implements MembersInjector<LibVLC> {
    private final Provider<NhdsApplication> nhdsApplicationProvider;

    public LibVLC_MembersInjector(Provider<NhdsApplication> nhdsApplicationProvider) {
        this.nhdsApplicationProvider = nhdsApplicationProvider;
    }

    public static MembersInjector<LibVLC> create(Provider<NhdsApplication> nhdsApplicationProvider) {
        return new LibVLC_MembersInjector(nhdsApplicationProvider);
    }

    @Override
    public void injectMembers(LibVLC instance) {
        LibVLC_MembersInjector.injectNhdsApplication(instance, nhdsApplicationProvider.get());
    }

    public static void injectNhdsApplication(LibVLC instance, NhdsApplication nhdsApplication) {
        instance.nhdsApplication = nhdsApplication;
    }
}
