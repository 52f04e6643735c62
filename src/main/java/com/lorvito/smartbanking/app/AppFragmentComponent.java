/*
 * Abstract Hilt fragment component that gathers the fragment injector interfaces into one type, so
 * a single fragment graph can inject each listed fragment and supply default view-model factories.
 * A new fragment that needs field injection must have its injector interface added here, because
 * the component is cast to that interface when the fragment is injected, and that cast fails at
 * runtime if the interface is absent.
 */
package com.lorvito.smartbanking.app;

import app.ui.transaction.PushTransactionFragmentInjector;

import app.ui.transaction.PushTransactionSuccessfulFragmentInjector;

import messages.MessagesFragmentInjector;

import ui.MainFragmentInjector;
import home.HomeFragmentInjector;

import settings.SettingsFragmentInjector;

import settings.SettingsDetailFragmentInjector;

import config.ConfigFragmentInjector;

import credentials.CredentialsFragmentInjector;

import credentials.CredentialsDetailFragmentInjector;

import rootdetection.RootDetectionFragmentInjector;

import app.cookies.injection.CookiesFragmentInjector;
import article.ArticleFragmentInjector;

import pdf.PdfFragmentInjector;

import payment.TransactionType;
import startup.StartupFragmentInjector;

import selection.SelectionFragmentInjector;

import welcome.WelcomeFragmentInjector;

import otp.OtpFragmentInjector;

import mfa.MfaFragmentInjector;

import app.ui.hilt.ScanStartInjector;

import di.fragment.DeviceNameFragmentInjector;

import biometric.BiometricFragmentInjector;

import push.PushFragmentInjector;

import signing.SigningFragmentInjector;

import camera.CameraFragmentInjector;

import androidx.fragment.app.Fragment;

import dagger.BindsInstance;

/**
 * The order of this list does not matter, but the component must satisfy every inject method it
 * brings in, so a missing binding for any listed fragment stops the whole graph from being built.
 */
public abstract class AppFragmentComponent implements MainFragmentInjector,
    SettingsFragmentInjector, SettingsDetailFragmentInjector, CredentialsFragmentInjector, CredentialsDetailFragmentInjector,
    ConfigFragmentInjector, RootDetectionFragmentInjector,
    CookiesFragmentInjector, ArticleFragmentInjector, PdfFragmentInjector, TransactionType,
    PushTransactionSuccessfulFragmentInjector, StartupFragmentInjector, WelcomeFragmentInjector, OtpFragmentInjector,
    MessagesFragmentInjector, SelectionFragmentInjector, MfaFragmentInjector, ScanStartInjector, HomeFragmentInjector, PushTransactionFragmentInjector, DeviceNameFragmentInjector, BiometricFragmentInjector, PushFragmentInjector, SigningFragmentInjector, CameraFragmentInjector, dagger.hilt.android.components.FragmentComponent,
    dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint, dagger.hilt.internal.GeneratedComponent {
  /**
   * The Fragment passed to fragment() is bound as an instance, so bindings in this scope can
   * depend on the hosting Fragment.
   */
  public interface Builder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    @Override
    dagger.hilt.android.internal.builders.FragmentComponentBuilder fragment(@BindsInstance Fragment fragment);
  }
}
