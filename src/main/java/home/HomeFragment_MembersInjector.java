package home;

import app.login.biometric.BiometricViewModelFactory;
import app.login.biometric2.BiometricLoginViewModel;

import com.lorvito.smartbanking.app.ui.home.HomeFragment;

import login.BinderInterface;

public final class HomeFragment_MembersInjector {
  private HomeFragment_MembersInjector() {
  }

  public static void injectBiometricViewModelFactory(HomeFragment instance, BiometricViewModelFactory factory) {
    instance.homeViewModelFactory = factory;
  }

  /** The login view model reaches the fragment through its factory field. */
  public static void injectHomeViewModel(HomeFragment instance, BiometricLoginViewModel viewModel) {
    instance.loginViewModelFactory = new BinderInterface(viewModel);
  }
}
