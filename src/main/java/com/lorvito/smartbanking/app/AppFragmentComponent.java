package com.lorvito.smartbanking.app;

import biometric.BiometricFragmentInjector;

import app.ui.transaction.PushTransactionFragmentInjector;

import app.ui.transaction.PushTransactionSuccessfulFragmentInjector;

import ui.MainFragmentInjector;

import androidx.fragment.app.Fragment;

import home.HomeFragmentInjector;

import dagger.BindsInstance;

import welcome.WelcomeFragmentInjector;

import pdf.PdfFragmentInjector;

import settings.SettingsFragmentInjector;

import settings.SettingsDetailFragmentInjector;

import messages.MessagesFragmentInjector;

import credentials.CredentialsFragmentInjector;

import credentials.CredentialsDetailFragmentInjector;

import payment.TransactionType;

import camera.CameraFragmentInjector;

import app.ui.hilt.ScanStartInjector;

import di.fragment.DeviceNameFragmentInjector;

import article.ArticleFragmentInjector;

import config.ConfigFragmentInjector;

import otp.OtpFragmentInjector;

import mfa.MfaFragmentInjector;

import rootdetection.RootDetectionFragmentInjector;

import app.cookies.injection.CookiesFragmentInjector;

import signing.SigningFragmentInjector;

import push.PushFragmentInjector;

import selection.SelectionFragmentInjector;

import startup.StartupFragmentInjector;

/**
 * One fragment-level component implements every injector interface listed, so each of those
 * fragments is injected from the same component type. A new fragment's injector interface must be
 * added to this list, or this component will not implement it.
 */
public abstract class AppFragmentComponent implements MainFragmentInjector, HomeFragmentInjector, WelcomeFragmentInjector,
    PdfFragmentInjector, SettingsFragmentInjector, SettingsDetailFragmentInjector, MessagesFragmentInjector,
    CredentialsFragmentInjector, CredentialsDetailFragmentInjector, TransactionType, CameraFragmentInjector,
    ScanStartInjector, DeviceNameFragmentInjector, ArticleFragmentInjector, ConfigFragmentInjector,
    OtpFragmentInjector, MfaFragmentInjector, BiometricFragmentInjector, RootDetectionFragmentInjector,
    CookiesFragmentInjector, SigningFragmentInjector, PushFragmentInjector, SelectionFragmentInjector,
    StartupFragmentInjector, PushTransactionFragmentInjector, PushTransactionSuccessfulFragmentInjector, O8.c_2,
    S8.a_2.b_2, V8.a_2 {
  public interface Builder extends R8.c_2 {
    @Override
    R8.c_2 a(@BindsInstance Fragment fragment);
  }
}
