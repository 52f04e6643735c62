package settings;

import com.lorvito.smartbanking.app.ui.home.settings.SettingsFragment;

public final class SettingsFragment_MembersInjector {
  private SettingsFragment_MembersInjector() {
  }

  public static void injectSettingsUseCase(SettingsFragment instance, SettingsUseCase settingsUseCase) {
    instance.settingsUseCase = settingsUseCase;
  }
}
