/*
 * Declares the singleton-scoped component over the context module, with one inject method per
 * activity type; DaggerNhdsComponent implements it by filling each activity's injected fields.
 */
package fr.pelsator.nds;

import dagger.Component;

import fr.pelsator.nds.module.NhdsContextModule;
import fr.pelsator.nds.ui.DetailsActivity;
import fr.pelsator.nds.ui.FullScreenActivity;
import fr.pelsator.nds.ui.LoadingActivity;
import fr.pelsator.nds.ui.NhdsActivity;

import javax.inject.Singleton;

@Singleton
@Component(modules = { NhdsContextModule.class})
public interface NhdsComponent {
    void inject(NhdsActivity nhdsActivity);
    void inject(LoadingActivity loadingActivity);
    void inject(DetailsActivity detailsActivity);
    void inject(FullScreenActivity fullScreenActivity);
}
