/*
 * Supplies LCDView instances for Dagger through its two-argument injected constructor; get() pulls
 * a Context and a Tools from the providers on every call, so each call returns a new view, which
 * still needs init(HashMap) before it has a size or text.
 */
package fr.pelsator.nds.objects;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.pelsator.nds.common.Tools;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LCDView_Factory implements Factory<LCDView> {
  private final Provider<Context> contextProvider;

  private final Provider<Tools> toolsProvider;

  public LCDView_Factory(Provider<Context> contextProvider, Provider<Tools> toolsProvider) {
    this.contextProvider = contextProvider;
    this.toolsProvider = toolsProvider;
  }

  @Override
  public LCDView get() {
    return newInstance(contextProvider.get(), toolsProvider.get());
  }

  public static LCDView_Factory create(Provider<Context> contextProvider,
      Provider<Tools> toolsProvider) {
    return new LCDView_Factory(contextProvider, toolsProvider);
  }

  public static LCDView newInstance(Context context, Tools tools) {
    return new LCDView(context, tools);
  }
}
