package common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lorvito.smartbanking.app.ui.MainFragment;
import com.lorvito.smartbanking.app.ui.changepassword.ChangePasswordFragment;
import com.lorvito.smartbanking.app.ui.changepassword.ChangePasswordSuccessfulFragment;
import com.lorvito.smartbanking.app.ui.home.contact.ContactFragment;
import com.lorvito.smartbanking.app.ui.home.environments.EnvironmentsFragment;
import com.lorvito.smartbanking.app.ui.home.settings.SettingsFragment;
import com.lorvito.smartbanking.app.ui.logout.LogoutFragment;

import config.ConfigFragmentInjector;
import credentials.CredentialsDetailFragmentInjector;
import credentials.CredentialsFragmentInjector;
import rootdetection.RootDetectionFragmentInjector;
import settings.SettingsDetailFragmentInjector;
import settings.SettingsFragmentInjector;
import com.lorvito.smartbanking.app.ui.deviceregistration.activation.DeviceCodeFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.activation.OtpFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.start.DeviceRegistrationStartFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.success.RegistrationSuccessFragment;
import com.lorvito.smartbanking.app.ui.home.notifications.NotificationsFragment;
import com.lorvito.smartbanking.app.ui.home.HomeFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import messages.MessagesFragmentInjector;

import ui.MainFragmentInjector;
import startup.StartupFragmentInjector;
import selection.SelectionFragmentInjector;
import com.lorvito.smartbanking.app.ui.deviceregistration.biometricregistration.BiometricRegistrationStartFragment;

import article.ArticleFragmentInjector;
import com.lorvito.smartbanking.app.ui.pelderex.PelderexFragment;
import com.lorvito.smartbanking.app.ui.pelderex.pdf.PelderexPdfFragment;
import com.lorvito.smartbanking.app.ui.pelderex.shareinfo.ShareInfoFragment;
import payment.TransactionType;
import pdf.PdfFragmentInjector;
import welcome.WelcomeFragmentInjector;
import otp.OtpFragmentInjector;
import mfa.MfaFragmentInjector;
import home.HomeFragmentInjector;
import biometric.BiometricFragmentInjector;
import push.PushFragmentInjector;
import com.lorvito.smartbanking.app.ui.deviceregistration.push.EnablePushFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.entercrontocode.EnterCrontoCodeFragment;
import signing.SigningFragmentInjector;
import com.lorvito.smartbanking.app.ui.deviceregistration.crontoimage.CrontoImageFragment;
import camera.CameraFragmentInjector;
import com.lorvito.smartbanking.app.ui.deviceregistration.activatebiometric.ActivateBiometricFragment;

/**
 * Hilt base of the fragments that extend it: builds the fragment component from the activity's
 * and injects the fragment once, on its first attach, through the injector of its type.
 */
public abstract class BaseFragment extends Fragment implements GeneratedComponentManager<Object> {
  public ContextWrapper componentContext;

  public boolean disableGetContextFix;

  public volatile FragmentComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public void inject() {
    if (!injected) {
      injected = true;
      Object component = generatedComponent();
      if (this instanceof MainFragment) {
        ((MainFragmentInjector) component).inject(UnsafeCasts.<MainFragment>unsafeCast(this));
      }
      if (this instanceof SettingsFragment) {
        ((SettingsFragmentInjector) component).inject(UnsafeCasts.<SettingsFragment>unsafeCast(this));
      }
      if (this instanceof ChangePasswordFragment) {
        ((CredentialsFragmentInjector) component).inject(UnsafeCasts.<ChangePasswordFragment>unsafeCast(this));
      }
      if (this instanceof ChangePasswordSuccessfulFragment) {
        ((CredentialsDetailFragmentInjector) component).inject(UnsafeCasts.<ChangePasswordSuccessfulFragment>unsafeCast(this));
      }
      if (this instanceof ContactFragment) {
        ((SettingsDetailFragmentInjector) component).inject(UnsafeCasts.<ContactFragment>unsafeCast(this));
      }
      if (this instanceof EnvironmentsFragment) {
        ((ConfigFragmentInjector) component).inject(UnsafeCasts.<EnvironmentsFragment>unsafeCast(this));
      }
      if (this instanceof LogoutFragment) {
        ((RootDetectionFragmentInjector) component).inject(UnsafeCasts.<LogoutFragment>unsafeCast(this));
      }
      if (this instanceof PelderexFragment) {
        ((ArticleFragmentInjector) component).inject(UnsafeCasts.<PelderexFragment>unsafeCast(this));
      }
      if (this instanceof PelderexPdfFragment) {
        ((PdfFragmentInjector) component).inject(UnsafeCasts.<PelderexPdfFragment>unsafeCast(this));
      }
      if (this instanceof ShareInfoFragment) {
        ((TransactionType) component).inject(UnsafeCasts.<ShareInfoFragment>unsafeCast(this));
      }
      if (this instanceof DeviceRegistrationStartFragment) {
        ((WelcomeFragmentInjector) component).inject(UnsafeCasts.<DeviceRegistrationStartFragment>unsafeCast(this));
      }
      if (this instanceof OtpFragment) {
        ((OtpFragmentInjector) component).inject(UnsafeCasts.<OtpFragment>unsafeCast(this));
      }
      if (this instanceof DeviceCodeFragment) {
        ((MfaFragmentInjector) component).inject(UnsafeCasts.<DeviceCodeFragment>unsafeCast(this));
      }
      if (this instanceof RegistrationSuccessFragment) {
        ((StartupFragmentInjector) component).inject(UnsafeCasts.<RegistrationSuccessFragment>unsafeCast(this));
      }
      if (this instanceof NotificationsFragment) {
        ((MessagesFragmentInjector) component).inject(UnsafeCasts.<NotificationsFragment>unsafeCast(this));
      }
      if (this instanceof BiometricRegistrationStartFragment) {
        ((SelectionFragmentInjector) component).inject(UnsafeCasts.<BiometricRegistrationStartFragment>unsafeCast(this));
      }
      if (this instanceof HomeFragment) {
        ((HomeFragmentInjector) component).inject(UnsafeCasts.<HomeFragment>unsafeCast(this));
      }
      if (this instanceof ActivateBiometricFragment) {
        ((BiometricFragmentInjector) component).inject(UnsafeCasts.<ActivateBiometricFragment>unsafeCast(this));
      }
      if (this instanceof EnablePushFragment) {
        ((PushFragmentInjector) component).inject(UnsafeCasts.<EnablePushFragment>unsafeCast(this));
      }
      if (this instanceof EnterCrontoCodeFragment) {
        ((SigningFragmentInjector) component).inject(UnsafeCasts.<EnterCrontoCodeFragment>unsafeCast(this));
      }
      if (this instanceof CrontoImageFragment) {
        ((CameraFragmentInjector) component).inject(UnsafeCasts.<CrontoImageFragment>unsafeCast(this));
      }
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
