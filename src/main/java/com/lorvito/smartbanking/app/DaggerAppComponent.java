package com.lorvito.smartbanking.app;

import activatebiometric.ActivateBiometricFragment_MembersInjector;
import activatebiometric.ActivateBiometricViewModelFactory;

import pelderex.PelderexFragment_MembersInjector;

import biometricregistration.BiometricRegistrationStartFragment_MembersInjector;

import changepassword.ChangePasswordViewModelKey;
import changepassword.ChangePasswordViewModelKeyModule;
import changepassword.ChangePasswordViewModelLazyKey;

import component.AppComponent;
import component.App_MembersInjector;

import deviceregistration.DeviceRegistrationStartFragment_MembersInjector;

import app.di.AppPreferencesProvider;
import di.CommonDependencyProvider;
import app.di.ConnectionStatusHandlerProvider;
import app.di.ContextBoundProvider;
import app.di.ContextComponentProvider;
import app.di.ContextEntityProvider;
import app.di.ContextStringProvider;
import app.di.CoreModule;
import app.di.DP4MobileRestApiProvider;
import app.di.Iam7RepositoryProvider;
import app.di.Iam7RestApiProvider;
import app.di.LgtRestApiProvider;
import app.di.PreferencesBoundProvider;
import app.di.RetrofitProvider;
import app.di.StringKeyedProvider;
import app.di.StringValueProvider;
import app.di.SystemStateRepositoryProvider;
import app.di.VascoWrapperProvider;

import document.DocumentViewModel;

import app.documentreader.DocumentReaderManager;

import app.ui.environments.EnvironmentsViewModel;
import environments.EnvironmentsViewModelKey;
import environments.EnvironmentsViewModelKeyModule;
import environments.EnvironmentsViewModelLazyKey;

import app.devicebinding.errors.DeviceBindingErrorMapper;
import app.devicebinding.errors.ErrorMessageResolver;

import home.BiometricViewModelFactory;
import home.HomeFragment_MembersInjector;

import login.HomeViewModel;

import mainactivity.BaseMainActivity_MembersInjector;

import messaging.LGTFirebaseMessagingService_MembersInjector;

import notifications.NotificationsViewModel;
import notifications.NotificationsViewModelKey;
import notifications.NotificationsViewModelKeyModule;
import notifications.NotificationsViewModelLazyKey;

import push2.PushHandler;
import push2.PushTransactionViewModel;
import push.PushTransactionViewModelKey;
import push.PushTransactionViewModelKeyModule;
import push.PushTransactionViewModelLazyKey;
import push2.PushViewModelFactory;

import auth.biometric.ActivateBiometricViewModel;
import auth.biometric.Iam7ViewModelFactory;
import registration.RegistrationViewModelKey;
import registration.RegistrationViewModelKeyModule;
import registration.RegistrationViewModelLazyKey;

import settings.SettingsFragment_MembersInjector;
import settings.SettingsUseCase;

import app.ui.transaction.PushTransactionFragment_MembersInjector;

import com.lorvito.smartbanking.app.ui.BaseMainActivity;
import com.lorvito.smartbanking.app.ui.MainFragment;
import com.lorvito.smartbanking.app.ui.pelderex.PelderexFragment;
import com.lorvito.smartbanking.app.ui.pelderex.pdf.PelderexPdfFragment;
import com.lorvito.smartbanking.app.ui.pelderex.shareinfo.ShareInfoFragment;
import com.lorvito.smartbanking.app.ui.changepassword.ChangePasswordFragment;
import com.lorvito.smartbanking.app.ui.changepassword.ChangePasswordSuccessfulFragment;
import com.lorvito.smartbanking.app.ui.changepassword.ChangePasswordViewModel;
import com.lorvito.smartbanking.app.ui.deviceregistration.activatebiometric.ActivateBiometricFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.activation.DeviceCodeFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.activation.OtpFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.biometricregistration.BiometricRegistrationStartFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.crontoimage.CrontoImageFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.crontoscan.ScanStartFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.devicename.DeviceNameFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.entercrontocode.EnterCrontoCodeFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.push.EnablePushFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.start.DeviceRegistrationStartFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.success.RegistrationSuccessFragment;
import com.lorvito.smartbanking.app.ui.home.HomeFragment;
import com.lorvito.smartbanking.app.ui.home.contact.ContactFragment;
import com.lorvito.smartbanking.app.ui.home.cookies.CookiesFragment;
import com.lorvito.smartbanking.app.ui.home.environments.EnvironmentsFragment;
import com.lorvito.smartbanking.app.ui.home.notifications.NotificationsFragment;
import com.lorvito.smartbanking.app.ui.home.settings.SettingsFragment;
import com.lorvito.smartbanking.app.ui.logout.LogoutFragment;
import com.lorvito.smartbanking.app.ui.push.transaction.PushTransactionFragment;
import com.lorvito.smartbanking.app.ui.push.transaction.PushTransactionSuccessfulFragment;
import com.lorvito.smartbanking.app.util.push.LGTFirebaseMessagingService;

import com.lorvito.data.rest.Iam7RestApi;
import com.lorvito.data.rest.LgtRestApi;
import com.lorvito.domain.repository.AppPreferences;
import com.lorvito.domain.repository.Iam7Repository;
import com.lorvito.domain.repository.SystemStateRepository;
import com.lorvito.domain.usecase.AddNewBiometricUser;
import com.lorvito.domain.usecase.DecryptBiometricUserList;
import com.lorvito.domain.usecase.EncryptBiometricUserList;
import com.lorvito.domain.usecase.GetEncryptedBiometricUsers;
import com.lorvito.domain.usecase.RemoveAllBiometricUsers;
import com.lorvito.domain.usecase.RemoveAllFingerprintUsersForMigration;
import com.lorvito.domain.usecase.RemoveAndStoreBiometricUser;
import com.lorvito.domain.usecase.RemoveBiometricUser;
import com.lorvito.domain.util.ConnectionStatusHandler;

import ch.ti8m.vascowrapper.VascoWrapper;
import ch.ti8m.vascowrapper.usecase.DP4MobileRestApi;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.H_2;

import f9.z_2;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import retrofit2.Retrofit;

/**
 * Holds the dependency graph: an application component plus nested builders and components for the
 * view-model, activity-retained, service, activity and fragment scopes. Each nested component
 * keeps references to its parents and reads shared bindings through the parents' fields.
 */
public final class DaggerAppComponent {

    /**
     * Not meant to be instantiated; the graph is built through builder().
     */
    private DaggerAppComponent() {
    }

    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    public static final class AppComponentBuilder {

        public U8.a_2 appModule;

        private AppComponentBuilder() {
        }

        /**
         * Must be called before build(). The module is the only outside input to the application
         * graph, and every case that needs it reads it back through AppComponentImpl.appModule.
         */
        public AppComponentBuilder setAppModule(U8.a_2 appModule) {
            this.appModule = (U8.a_2) W8.e_2.b(appModule);
            return this;
        }

        /**
         * Each call constructs a new AppComponentImpl, which creates its own provider objects in
         * initialize().
         */
        public AppComponent build() {
            W8.e_2.a(appModule, U8.a_2.class);
            return new AppComponentImpl(appModule);
        }
    }

    public static final class AppComponentImpl extends AppComponent {

        /**
         * Each provider field is assigned once in initialize() and read by name from the cases in
         * AppComponentProvider.get().
         */
        public W8.f_2 baseUrlProvider;

        public W8.f_2 httpClientProvider;

        public W8.f_2 retrofitProvider;

        public W8.f_2 lgtRestApiProvider;

        public W8.f_2 systemStateRepositoryProvider;

        public W8.f_2 connectionStatusHandlerProvider;

        public W8.f_2 appPreferencesProvider;

        public W8.f_2 dp4MobileRestApiProvider;

        public W8.f_2 isDebugProvider;

        public W8.f_2 environmentProvider;

        public W8.f_2 vascoWrapperProvider;

        public W8.f_2 pushHandlerProvider;

        public W8.f_2 errorMessageResolverProvider;

        public W8.f_2 iam7RestApiProvider;

        public W8.f_2 iam7RepositoryProvider;

        public W8.f_2 documentReaderManagerProvider;

        public W8.f_2 deviceBindingErrorMapperProvider;

        /**
         * Field initializers run before the constructor body, so this reference is already set
         * when initialize() hands it to each AppComponentProvider.
         */
        public final AppComponentImpl appComponent = this;

        public final U8.a_2 appModule;

        public AppComponentImpl(U8.a_2 appModuleParam) {
            this.appModule = appModuleParam;

            initialize(appModuleParam);

        }

        /**
         * The assignments follow dependency order: every field is assigned after the fields its
         * case reads. For example, vascoWrapperProvider (id 7) comes after ids 8, 9 and 10, and
         * iam7RepositoryProvider (id 13) comes after id 14. AppComponentProvider reads sibling
         * fields only inside get(), but a new binding should still go after its inputs.
         */
        public final void initialize(U8.a_2 appModuleParam) {
            this.baseUrlProvider = W8.b_2.b(new AppComponentProvider(appComponent, 5));
            this.httpClientProvider = W8.b_2.b(new AppComponentProvider(appComponent, 4));
            this.retrofitProvider = W8.b_2.b(new AppComponentProvider(appComponent, 3));
            this.lgtRestApiProvider = W8.b_2.b(new AppComponentProvider(appComponent, 2));
            this.systemStateRepositoryProvider = W8.b_2.b(new AppComponentProvider(appComponent, 1));
            this.connectionStatusHandlerProvider = W8.b_2.b(new AppComponentProvider(appComponent, 0));
            this.appPreferencesProvider = W8.b_2.b(new AppComponentProvider(appComponent, 6));
            this.dp4MobileRestApiProvider = W8.b_2.b(new AppComponentProvider(appComponent, 8));
            this.isDebugProvider = W8.b_2.b(new AppComponentProvider(appComponent, 9));
            this.environmentProvider = W8.b_2.b(new AppComponentProvider(appComponent, 10));
            this.vascoWrapperProvider = W8.b_2.b(new AppComponentProvider(appComponent, 7));
            this.pushHandlerProvider = W8.b_2.b(new AppComponentProvider(appComponent, 11));
            this.errorMessageResolverProvider = W8.b_2.b(new AppComponentProvider(appComponent, 12));
            this.iam7RestApiProvider = W8.b_2.b(new AppComponentProvider(appComponent, 14));
            this.iam7RepositoryProvider = W8.b_2.b(new AppComponentProvider(appComponent, 13));
            this.documentReaderManagerProvider = W8.b_2.b(new AppComponentProvider(appComponent, 15));
            this.deviceBindingErrorMapperProvider = W8.b_2.b(new AppComponentProvider(appComponent, 16));
        }

        @Override
        public void inject(App app) {
            injectApp(app);
        }

        /**
         * Each call returns a new ServiceComponentBuilder tied to this component.
         */
        @Override
        public R8.d_2 a() {
            return new ServiceComponentBuilder(appComponent);
        }

        /**
         * Each call returns a new MainSubcomponentBuilder tied to this component.
         */
        @Override
        public R8.b_2 d() {
            return new MainSubcomponentBuilder(appComponent);
        }

        /**
         * Only the connection status handler is injected into App. Getting it resolves ids 0, 1,
         * 2, 3, 4 and 5 in turn, from the system state repository down to the base URL, so the
         * Retrofit instance is built during App injection.
         */
        public final App injectApp(App instance) {
            App_MembersInjector.injectConnectionStatusHandler(instance, (ConnectionStatusHandler) connectionStatusHandlerProvider.get());
            return instance;
        }

        @Override
        public Set c() {
            return Collections.emptySet();
        }

        // Creates the application-wide binding selected by providerId.
        public static final class AppComponentProvider implements W8.f_2 {

            public final AppComponentImpl appComponent;

            public final int providerId;

            /**
             * Cases read the module or other provider fields of appComponent at call time. Each
             * cast must match the type the referenced case returns, otherwise the cast throws
             * ClassCastException.
             */
            @Override
            public Object get() {
                switch (providerId) {
                    // This is the deepest chain. Id 0 needs id 1, which needs 2, then 3, then 4,
                    // and finally 5, which reads only the module.
                    case 0: return ConnectionStatusHandlerProvider.provide(U8.b_2.a(appComponent.appModule), (SystemStateRepository) appComponent.systemStateRepositoryProvider.get());

                    case 1: return SystemStateRepositoryProvider.provide((LgtRestApi) appComponent.lgtRestApiProvider.get());

                    // Ids 2, 8 and 14 are all built from the Retrofit binding at id 3.
                    case 2: return LgtRestApiProvider.provide((Retrofit) appComponent.retrofitProvider.get());

                    case 3: return RetrofitProvider.provide((z_2) appComponent.httpClientProvider.get());

                    case 4: return StringKeyedProvider.provide((String) appComponent.baseUrlProvider.get());

                    case 5: return ContextStringProvider.provide(U8.b_2.a(appComponent.appModule));

                    case 6: return AppPreferencesProvider.provide(U8.b_2.a(appComponent.appModule));

                    // Needs the module plus ids 8, 9 and 10. Id 8 in turn goes through the
                    // Retrofit chain (3, 4, 5).
                    case 7: return VascoWrapperProvider.provide(U8.b_2.a(appComponent.appModule), (DP4MobileRestApi) appComponent.dp4MobileRestApiProvider.get(), (Boolean) appComponent.isDebugProvider.get(), (String) appComponent.environmentProvider.get());

                    case 8: return DP4MobileRestApiProvider.provide((Retrofit) appComponent.retrofitProvider.get());

                    // Takes no input. The Boolean cast in case 7 comes from here.
                    case 9: return CoreModule.INSTANCE.provideFeatureFlag();

                    case 10: return StringValueProvider.provide();

                    // Built only from the preferences at id 6.
                    case 11: return PreferencesBoundProvider.provide((AppPreferences) appComponent.appPreferencesProvider.get());

                    case 12: return ContextComponentProvider.provide(U8.b_2.a(appComponent.appModule));

                    // Built from id 14, which is why iam7RestApiProvider is assigned before
                    // iam7RepositoryProvider in initialize().
                    case 13: return Iam7RepositoryProvider.provide((Iam7RestApi) appComponent.iam7RestApiProvider.get());

                    case 14: return Iam7RestApiProvider.provide((Retrofit) appComponent.retrofitProvider.get());

                    case 15: return ContextBoundProvider.provide(U8.b_2.a(appComponent.appModule));

                    case 16: return ContextEntityProvider.provide(U8.b_2.a(appComponent.appModule));

                    // An id with no case fails here. A new binding needs both a case and a
                    // matching id in initialize().
                    default: throw new AssertionError(providerId);
                }
            }

            public AppComponentProvider(AppComponentImpl appComponent, int providerId) {
                this.appComponent = appComponent;
                this.providerId = providerId;
            }
        }
    }

    /**
     * Both setters must be called before v(). Each stores the value it is given, and v() passes
     * both to ViewModelSubcomponentImpl.
     */
    public static final class ViewModelSubcomponentBuilder implements AppViewModelComponent.Builder {

        public final AppComponentImpl appComponent;

        public final MainSubcomponentImpl mainComponent;

        public H_2 stateHandle;

        public N8.c_2 lifecycle;

        public ViewModelSubcomponentBuilder(AppComponentImpl appComponent,
                MainSubcomponentImpl mainComponent) {
            this.appComponent = appComponent;
            this.mainComponent = mainComponent;
        }

        @Override
        public ViewModelSubcomponentBuilder b(H_2 stateHandleParam) {
            this.stateHandle = (H_2) W8.e_2.b(stateHandleParam);
            return this;
        }

        @Override
        public ViewModelSubcomponentBuilder a(N8.c_2 lifecycleParam) {
            this.lifecycle = (N8.c_2) W8.e_2.b(lifecycleParam);
            return this;
        }

        @Override
        public AppViewModelComponent v() {
            W8.e_2.a(stateHandle, H_2.class);
            W8.e_2.a(lifecycle, N8.c_2.class);
            return new ViewModelSubcomponentImpl(appComponent, mainComponent, stateHandle, lifecycle);
        }
    }

    /**
     * These five providers are not wrapped the way the application providers are. Every get()
     * therefore constructs a new view model, and the inputs it takes from appComponent come from
     * the application-level fields.
     */
    public static final class ViewModelSubcomponentImpl extends AppViewModelComponent {

        public final AppComponentImpl appComponent;

        public final MainSubcomponentImpl mainComponent;

        /**
         * Set by the field initializer before the constructor calls initialize(), which passes it
         * to each provider.
         */
        public final ViewModelSubcomponentImpl viewModelSelf = this;

        public W8.f_2 changePasswordProvider;

        public W8.f_2 registrationProvider;

        public W8.f_2 environmentsProvider;

        public W8.f_2 notificationsProvider;

        public W8.f_2 pushProvider;

        public ViewModelSubcomponentImpl(AppComponentImpl appComponent,
                MainSubcomponentImpl mainComponent, H_2 stateHandleParam,
                N8.c_2 lifecycleParam) {
            this.appComponent = appComponent;
            this.mainComponent = mainComponent;

            initialize(stateHandleParam, lifecycleParam);

        }

        public final void initialize(H_2 stateHandleParam, N8.c_2 lifecycleParam) {
            this.changePasswordProvider = new ViewModelSubcomponentProvider(appComponent, mainComponent, viewModelSelf, 0);
            this.registrationProvider = new ViewModelSubcomponentProvider(appComponent, mainComponent, viewModelSelf, 1);
            this.environmentsProvider = new ViewModelSubcomponentProvider(appComponent, mainComponent, viewModelSelf, 2);
            this.notificationsProvider = new ViewModelSubcomponentProvider(appComponent, mainComponent, viewModelSelf, 3);
            this.pushProvider = new ViewModelSubcomponentProvider(appComponent, mainComponent, viewModelSelf, 4);
        }

        /**
         * Each key maps to the provider created in initialize() with the matching id: change
         * password 0, registration 1, environments 2, notifications 3, push transaction 4. The 5
         * matches the number of entries.
         */
        @Override
        public Map a() {
            return W8.c_2.c(W8.d_2.b(5)
                .c(ChangePasswordViewModelKey.KEY, changePasswordProvider)
                .c(RegistrationViewModelKey.KEY, registrationProvider)
                .c(EnvironmentsViewModelKey.KEY, environmentsProvider)
                .c(NotificationsViewModelKey.KEY, notificationsProvider)
                .c(PushTransactionViewModelKey.KEY, pushProvider)
                .a());
        }

        @Override
        public Map b() {
            return Collections.emptyMap();
        }

        /**
         * These helpers build a new object tree on every call and keep nothing between calls.
         * FragmentComponentImpl has the same five helpers with identical arguments, so a
         * constructor change in one of these use cases must be made in both places.
         */
        public AddNewBiometricUser provideAddNewBiometricUser() {
            return new AddNewBiometricUser(new RemoveBiometricUser(), provideEncryptBiometricUserList());
        }

        /**
         * Builds its own GetEncryptedBiometricUsers and RemoveAllBiometricUsers. One call creates
         * those two objects plus the EncryptBiometricUserList inside GetEncryptedBiometricUsers.
         */
        public DecryptBiometricUserList provideDecryptBiometricUserList() {
            return new DecryptBiometricUserList(provideGetEncryptedBiometricUsers(), provideRemoveAllBiometricUsers(), (AppPreferences) appComponent.appPreferencesProvider.get());
        }

        public EncryptBiometricUserList provideEncryptBiometricUserList() {
            return new EncryptBiometricUserList((AppPreferences) appComponent.appPreferencesProvider.get());
        }

        public GetEncryptedBiometricUsers provideGetEncryptedBiometricUsers() {
            return new GetEncryptedBiometricUsers((AppPreferences) appComponent.appPreferencesProvider.get(), provideEncryptBiometricUserList());
        }

        public RemoveAllBiometricUsers provideRemoveAllBiometricUsers() {
            return new RemoveAllBiometricUsers((AppPreferences) appComponent.appPreferencesProvider.get());
        }

        // Creates the view model selected by providerId.
        public static final class ViewModelSubcomponentProvider implements W8.f_2 {

            public final AppComponentImpl appComponent;

            public final MainSubcomponentImpl mainComponent;

            public final ViewModelSubcomponentImpl viewModelComponent;

            public final int providerId;

            /**
             * Each case reads application-level fields at call time. The view-model-level helpers
             * come from viewModelComponent.
             */
            @Override
            public Object get() {
                switch (providerId) {
                    case 0: return new ChangePasswordViewModel((AppPreferences) appComponent.appPreferencesProvider.get(), (Iam7Repository) appComponent.iam7RepositoryProvider.get(), (ErrorMessageResolver) appComponent.errorMessageResolverProvider.get(), (DeviceBindingErrorMapper) appComponent.deviceBindingErrorMapperProvider.get());

                    // Each get() builds new AddNewBiometricUser, DecryptBiometricUserList and
                    // GetEncryptedBiometricUsers trees. That gives three EncryptBiometricUserList
                    // instances: one in AddNewBiometricUser, one in the GetEncryptedBiometricUsers
                    // inside DecryptBiometricUserList, and one in the direct
                    // GetEncryptedBiometricUsers.
                    case 1: return new ActivateBiometricViewModel((VascoWrapper) appComponent.vascoWrapperProvider.get(), (DeviceBindingErrorMapper) appComponent.deviceBindingErrorMapperProvider.get(), (Iam7Repository) appComponent.iam7RepositoryProvider.get(), (SystemStateRepository) appComponent.systemStateRepositoryProvider.get(), viewModelComponent.provideAddNewBiometricUser(), (AppPreferences) appComponent.appPreferencesProvider.get(), CommonDependencyProvider.provide(), (ErrorMessageResolver) appComponent.errorMessageResolverProvider.get(), (String) appComponent.baseUrlProvider.get(), viewModelComponent.provideDecryptBiometricUserList(), viewModelComponent.provideGetEncryptedBiometricUsers(), (DocumentReaderManager) appComponent.documentReaderManagerProvider.get());

                    case 2: return new EnvironmentsViewModel((AppPreferences) appComponent.appPreferencesProvider.get());

                    // Takes no dependencies.
                    case 3: return new NotificationsViewModel();

                    case 4: return new PushTransactionViewModel((VascoWrapper) appComponent.vascoWrapperProvider.get(), (ErrorMessageResolver) appComponent.errorMessageResolverProvider.get(), (PushHandler) appComponent.pushHandlerProvider.get());

                    default: throw new AssertionError(providerId);
                }
            }

            public ViewModelSubcomponentProvider(AppComponentImpl appComponent,
                    MainSubcomponentImpl mainComponent, ViewModelSubcomponentImpl viewModelComponent,
                    int providerId) {
                this.appComponent = appComponent;
                this.mainComponent = mainComponent;
                this.viewModelComponent = viewModelComponent;
                this.providerId = providerId;
            }
        }
    }

    /**
     * The state handle holder must be set before v().
     */
    public static final class MainSubcomponentBuilder implements AppActivityRetainedComponent.Builder {

        public final AppComponentImpl appComponent;

        public T8.g_2 stateHandleHolder;

        public MainSubcomponentBuilder(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MainSubcomponentBuilder a(T8.g_2 stateHandleHolderParam) {
            this.stateHandleHolder = (T8.g_2) W8.e_2.b(stateHandleHolderParam);
            return this;
        }

        @Override
        public AppActivityRetainedComponent v() {
            W8.e_2.a(stateHandleHolder, T8.g_2.class);
            return new MainSubcomponentImpl(appComponent, stateHandleHolder);
        }
    }

    public static final class MainSubcomponentImpl extends AppActivityRetainedComponent {

        public final AppComponentImpl appComponent;

        /**
         * Set before the constructor body runs, so initialize() and b() can pass it on.
         */
        public final MainSubcomponentImpl self = this;

        public W8.f_2 dependencyProvider;

        public MainSubcomponentImpl(AppComponentImpl appComponent, T8.g_2 stateHandleHolderParam) {
            this.appComponent = appComponent;

            initialize(stateHandleHolderParam);

        }

        /**
         * Each call returns a new ActivityComponentBuilder. All activity components built this way
         * share this component's dependencyProvider.
         */
        @Override
        public R8.a_2 b() {
            return new ActivityComponentBuilder(appComponent, self);
        }

        /**
         * This is the only binding at this scope; id 0 is the only case in
         * MainSubcomponentProvider.
         */
        public final void initialize(T8.g_2 stateHandleHolderParam) {
            this.dependencyProvider = W8.b_2.b(new MainSubcomponentProvider(appComponent, self, 0));
        }

        /**
         * Casts whatever case 0 returns. If case 0 returns another type, this cast throws.
         */
        @Override
        public N8.a_2 a() {
            return (N8.a_2) dependencyProvider.get();
        }

        public static final class MainSubcomponentProvider implements W8.f_2 {

            public final AppComponentImpl appComponent;

            public final MainSubcomponentImpl mainComponent;

            public final int providerId;

            @Override
            public Object get() {
                switch (providerId) {
                    case 0: return T8.c_2.b();

                    default: throw new AssertionError(providerId);
                }
            }

            public MainSubcomponentProvider(AppComponentImpl appComponent,
                    MainSubcomponentImpl mainComponent, int providerId) {
                this.appComponent = appComponent;
                this.mainComponent = mainComponent;
                this.providerId = providerId;
            }
        }
    }

    /**
     * The service must be set before v().
     */
    public static final class ServiceComponentBuilder implements AppServiceComponent.Builder {

        public final AppComponentImpl appComponent;

        public Service service;

        public ServiceComponentBuilder(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ServiceComponentBuilder a(Service serviceParam) {
            this.service = (Service) W8.e_2.b(serviceParam);
            return this;
        }

        @Override
        public AppServiceComponent v() {
            W8.e_2.a(service, Service.class);
            return new ServiceComponentImpl(appComponent, service);
        }
    }

    public static final class ServiceComponentImpl extends AppServiceComponent {

        public final AppComponentImpl appComponent;

        public final ServiceComponentImpl serviceComponent = this;

        public ServiceComponentImpl(AppComponentImpl appComponent, Service serviceParam) {
            this.appComponent = appComponent;

        }

        @Override
        public void inject(LGTFirebaseMessagingService service) {
            injectMessagingService(service);
        }

        /**
         * Both fields come from application-level provider fields, the same ones BaseMainActivity
         * is injected from.
         */
        public final LGTFirebaseMessagingService injectMessagingService(
                LGTFirebaseMessagingService instance) {
            LGTFirebaseMessagingService_MembersInjector.injectPushHandler(instance, (PushHandler) appComponent.pushHandlerProvider.get());
            LGTFirebaseMessagingService_MembersInjector.injectVascoWrapper(instance, (VascoWrapper) appComponent.vascoWrapperProvider.get());
            return instance;
        }
    }

    /**
     * The activity must be set before v().
     */
    public static final class ActivityComponentBuilder implements AppActivityComponent.Builder {

        public final AppComponentImpl appComponent;

        public final MainSubcomponentImpl mainComponent;

        public Activity activity;

        public ActivityComponentBuilder(AppComponentImpl appComponent,
                MainSubcomponentImpl mainComponent) {
            this.appComponent = appComponent;
            this.mainComponent = mainComponent;
        }

        @Override
        public ActivityComponentBuilder a(Activity activityParam) {
            this.activity = (Activity) W8.e_2.b(activityParam);
            return this;
        }

        @Override
        public AppActivityComponent v() {
            W8.e_2.a(activity, Activity.class);
            return new ActivityComponentImpl(appComponent, mainComponent, activity);
        }
    }

    public static final class ActivityComponentImpl extends AppActivityComponent {

        public final AppComponentImpl appComponent;

        public final MainSubcomponentImpl mainComponent;

        public final ActivityComponentImpl activityComponent = this;

        /**
         * Field initializers set activityComponent before this body runs.
         */
        public ActivityComponentImpl(AppComponentImpl appComponent,
                MainSubcomponentImpl mainComponent, Activity activityParam) {
            this.appComponent = appComponent;
            this.mainComponent = mainComponent;

        }

        @Override
        public R8.c_2 c() {
            return new FragmentComponentBuilder(appComponent, mainComponent, activityComponent);
        }

        /**
         * Each call creates a new ViewModelSubcomponentBuilder, paired with the lazy-key map from
         * getViewModelKeys().
         */
        @Override
        public S8.a_2.c_2 a() {
            return S8.b_2.a(getViewModelKeys(), new ViewModelSubcomponentBuilder(appComponent, mainComponent));
        }

        @Override
        public void inject(BaseMainActivity activity) {
            injectActivity(activity);
        }

        /**
         * Lists the same five view-model families as ViewModelSubcomponentImpl.a(). Keep the two
         * maps in step when one is added or removed.
         */
        public Map getViewModelKeys() {
            return W8.c_2.c(W8.d_2.b(5)
                .c(ChangePasswordViewModelLazyKey.KEY, ChangePasswordViewModelKeyModule.provide())
                .c(RegistrationViewModelLazyKey.KEY, RegistrationViewModelKeyModule.provide())
                .c(EnvironmentsViewModelLazyKey.KEY, EnvironmentsViewModelKeyModule.provide())
                .c(NotificationsViewModelLazyKey.KEY, NotificationsViewModelKeyModule.provide())
                .c(PushTransactionViewModelLazyKey.KEY, PushTransactionViewModelKeyModule.provide())
                .a());
        }

        /**
         * Injects four application-level bindings. The VASCO wrapper pulls in ids 8, 9 and 10 and
         * the Retrofit chain when first resolved.
         */
        public final BaseMainActivity injectActivity(BaseMainActivity instance) {
            BaseMainActivity_MembersInjector.injectAppPreferences(instance, (AppPreferences) appComponent.appPreferencesProvider.get());
            BaseMainActivity_MembersInjector.injectVascoWrapper(instance, (VascoWrapper) appComponent.vascoWrapperProvider.get());
            BaseMainActivity_MembersInjector.injectSystemStateRepository(instance, (SystemStateRepository) appComponent.systemStateRepositoryProvider.get());
            BaseMainActivity_MembersInjector.injectPushHandler(instance, (PushHandler) appComponent.pushHandlerProvider.get());
            return instance;
        }
    }

    /**
     * The fragment must be set before v().
     */
    public static final class FragmentComponentBuilder implements AppFragmentComponent.Builder {

        public final AppComponentImpl appComponent;

        public final MainSubcomponentImpl mainComponent;

        public final ActivityComponentImpl activityComponent;

        public Fragment fragment;

        public FragmentComponentBuilder(AppComponentImpl appComponent,
                MainSubcomponentImpl mainComponent, ActivityComponentImpl activityComponent) {
            this.appComponent = appComponent;
            this.mainComponent = mainComponent;
            this.activityComponent = activityComponent;
        }

        @Override
        public FragmentComponentBuilder a(Fragment fragmentParam) {
            this.fragment = (Fragment) W8.e_2.b(fragmentParam);
            return this;
        }

        @Override
        public AppFragmentComponent v() {
            W8.e_2.a(fragment, Fragment.class);
            return new FragmentComponentImpl(appComponent, mainComponent, activityComponent, fragment);
        }
    }

    /**
     * Holds no provider fields, so every provide method here builds new objects on each call. The
     * only shared inputs are the application-level fields.
     */
    public static final class FragmentComponentImpl extends AppFragmentComponent {

        public final AppComponentImpl appComponent;

        public final MainSubcomponentImpl mainComponent;

        public final ActivityComponentImpl activityComponent;

        public final FragmentComponentImpl fragmentComponent = this;

        public FragmentComponentImpl(AppComponentImpl appComponent,
                MainSubcomponentImpl mainComponent, ActivityComponentImpl activityComponent,
                Fragment fragmentParam) {
            this.appComponent = appComponent;
            this.mainComponent = mainComponent;
            this.activityComponent = activityComponent;

        }

        /**
         * Builds a new RemoveAndStoreBiometricUser, with its own EncryptBiometricUserList, on
         * every call.
         */
        public DocumentViewModel providePelderexInteractor() {
            return new DocumentViewModel((String) appComponent.baseUrlProvider.get(), (AppPreferences) appComponent.appPreferencesProvider.get(), (z_2) appComponent.httpClientProvider.get(), (VascoWrapper) appComponent.vascoWrapperProvider.get(), (ErrorMessageResolver) appComponent.errorMessageResolverProvider.get(), (Iam7Repository) appComponent.iam7RepositoryProvider.get(), CommonDependencyProvider.provide(), provideRemoveAndStoreBiometricUser(), (DocumentReaderManager) appComponent.documentReaderManagerProvider.get());
        }

        /**
         * One call builds two GetEncryptedBiometricUsers (one direct, one inside
         * DecryptBiometricUserList), two EncryptBiometricUserList and two RemoveAllBiometricUsers.
         */
        public BiometricViewModelFactory provideHomeInteractor() {
            return new BiometricViewModelFactory((AppPreferences) appComponent.appPreferencesProvider.get(), (VascoWrapper) appComponent.vascoWrapperProvider.get(), (PushHandler) appComponent.pushHandlerProvider.get(), (SystemStateRepository) appComponent.systemStateRepositoryProvider.get(), provideGetEncryptedBiometricUsers(), provideRemoveAllFingerprintUsersForMigration(), (String) appComponent.baseUrlProvider.get(), (ErrorMessageResolver) appComponent.errorMessageResolverProvider.get(), provideRemoveAllBiometricUsers(), provideDecryptBiometricUserList());
        }

        public PushViewModelFactory providePushViewModelFactory() {
            return new PushViewModelFactory((VascoWrapper) appComponent.vascoWrapperProvider.get(), (ErrorMessageResolver) appComponent.errorMessageResolverProvider.get(), (PushHandler) appComponent.pushHandlerProvider.get());
        }

        /**
         * Called directly from injectHomeFragment rather than through the view-model map, so each
         * home fragment gets its own HomeViewModel.
         */
        public HomeViewModel provideHomeViewModel() {
            return new HomeViewModel((Iam7Repository) appComponent.iam7RepositoryProvider.get(), CommonDependencyProvider.provide(), (VascoWrapper) appComponent.vascoWrapperProvider.get(), provideAddNewBiometricUser(), (AppPreferences) appComponent.appPreferencesProvider.get(), (DeviceBindingErrorMapper) appComponent.deviceBindingErrorMapperProvider.get());
        }

        /**
         * The arguments come in the same order and from the same sources as case 1 of
         * ViewModelSubcomponentProvider, so keep the two in step. Each call carries three
         * EncryptBiometricUserList instances.
         */
        public Iam7ViewModelFactory provideRegistrationInteractor() {
            return new Iam7ViewModelFactory((VascoWrapper) appComponent.vascoWrapperProvider.get(), (DeviceBindingErrorMapper) appComponent.deviceBindingErrorMapperProvider.get(), (Iam7Repository) appComponent.iam7RepositoryProvider.get(), (SystemStateRepository) appComponent.systemStateRepositoryProvider.get(), provideAddNewBiometricUser(), (AppPreferences) appComponent.appPreferencesProvider.get(), CommonDependencyProvider.provide(), (ErrorMessageResolver) appComponent.errorMessageResolverProvider.get(), (String) appComponent.baseUrlProvider.get(), provideDecryptBiometricUserList(), provideGetEncryptedBiometricUsers(), (DocumentReaderManager) appComponent.documentReaderManagerProvider.get());
        }

        public RemoveAndStoreBiometricUser provideRemoveAndStoreBiometricUser() {
            return new RemoveAndStoreBiometricUser(new RemoveBiometricUser(), provideEncryptBiometricUserList());
        }

        public SettingsUseCase provideSettingsUseCase() {
            return new SettingsUseCase((AppPreferences) appComponent.appPreferencesProvider.get());
        }

        public AddNewBiometricUser provideAddNewBiometricUser() {
            return new AddNewBiometricUser(new RemoveBiometricUser(), provideEncryptBiometricUserList());
        }

        /**
         * Carries three EncryptBiometricUserList instances: one in AddNewBiometricUser, one in the
         * direct GetEncryptedBiometricUsers, and one in the GetEncryptedBiometricUsers inside
         * DecryptBiometricUserList.
         */
        public ActivateBiometricViewModelFactory provideActivateBiometricInteractor() {
            return new ActivateBiometricViewModelFactory(provideAddNewBiometricUser(), provideGetEncryptedBiometricUsers(), (AppPreferences) appComponent.appPreferencesProvider.get(), provideDecryptBiometricUserList());
        }

        public RemoveAllFingerprintUsersForMigration provideRemoveAllFingerprintUsersForMigration(
            ) {
            return new RemoveAllFingerprintUsersForMigration((AppPreferences) appComponent.appPreferencesProvider.get());
        }

        public DecryptBiometricUserList provideDecryptBiometricUserList() {
            return new DecryptBiometricUserList(provideGetEncryptedBiometricUsers(), provideRemoveAllBiometricUsers(), (AppPreferences) appComponent.appPreferencesProvider.get());
        }

        public EncryptBiometricUserList provideEncryptBiometricUserList() {
            return new EncryptBiometricUserList((AppPreferences) appComponent.appPreferencesProvider.get());
        }

        public GetEncryptedBiometricUsers provideGetEncryptedBiometricUsers() {
            return new GetEncryptedBiometricUsers((AppPreferences) appComponent.appPreferencesProvider.get(), provideEncryptBiometricUserList());
        }

        public RemoveAllBiometricUsers provideRemoveAllBiometricUsers() {
            return new RemoveAllBiometricUsers((AppPreferences) appComponent.appPreferencesProvider.get());
        }

        /**
         * Delegates to the activity, so a fragment uses the activity's key map and gets a new
         * ViewModelSubcomponentBuilder on each call.
         */
        @Override
        public S8.a_2.c_2 a() {
            return activityComponent.a();
        }

        /**
         * These fragments have nothing to inject. The empty bodies satisfy the interface, so
         * inject() on them has no effect.
         */
        @Override
        public void inject(ChangePasswordFragment fragment) {
        }

        @Override
        public void inject(ChangePasswordSuccessfulFragment fragment) {
        }

        @Override
        public void inject(NotificationsFragment fragment) {
        }

        @Override
        public void inject(LogoutFragment fragment) {
        }

        @Override
        public void inject(EnvironmentsFragment fragment) {
        }

        @Override
        public void inject(CookiesFragment fragment) {
        }

        @Override
        public void inject(ContactFragment fragment) {
        }

        @Override
        public void inject(MainFragment mainFragment) {
        }

        @Override
        public void inject(HomeFragment fragment) {
            injectHomeFragment(fragment);
        }

        @Override
        public void inject(SettingsFragment fragment) {
            injectSettingsFragment(fragment);
        }

        @Override
        public void inject(PushTransactionFragment fragment) {
            injectPushTransactionFragment(fragment);
        }

        @Override
        public void inject(PushTransactionSuccessfulFragment fragment) {
        }

        @Override
        public void inject(PelderexFragment fragment) {
            injectPelderexFragment(fragment);
        }

        @Override
        public void inject(PelderexPdfFragment fragment) {
        }

        @Override
        public void inject(ShareInfoFragment fragment) {
        }

        @Override
        public void inject(OtpFragment fragment) {
        }

        @Override
        public void inject(DeviceRegistrationStartFragment fragment) {
            injectDeviceRegistrationStartFragment(fragment);
        }

        @Override
        public void inject(EnablePushFragment fragment) {
        }

        @Override
        public void inject(RegistrationSuccessFragment fragment) {
        }

        @Override
        public void inject(ScanStartFragment fragment) {
        }

        @Override
        public void inject(EnterCrontoCodeFragment fragment) {
        }

        @Override
        public void inject(CrontoImageFragment fragment) {
        }

        @Override
        public void inject(BiometricRegistrationStartFragment fragment) {
            injectBiometricRegistrationStartFragment(fragment);
        }

        @Override
        public void inject(DeviceNameFragment fragment) {
        }

        @Override
        public void inject(DeviceCodeFragment fragment) {
        }

        @Override
        public void inject(ActivateBiometricFragment fragment) {
            injectActivateBiometricFragment(fragment);
        }

        /**
         * Both objects are built anew for each fragment instance; nothing is shared with another
         * HomeFragment.
         */
        public final HomeFragment injectHomeFragment(HomeFragment instance) {
            HomeFragment_MembersInjector.injectBiometricViewModelFactory(instance, provideHomeInteractor());
            HomeFragment_MembersInjector.injectHomeViewModel(instance, provideHomeViewModel());
            return instance;
        }

        public final SettingsFragment injectSettingsFragment(SettingsFragment instance) {
            SettingsFragment_MembersInjector.injectSettingsUseCase(instance, provideSettingsUseCase());
            return instance;
        }

        public final PushTransactionFragment injectPushTransactionFragment(
                PushTransactionFragment instance) {
            PushTransactionFragment_MembersInjector.injectFactory(instance, providePushViewModelFactory());
            return instance;
        }

        public final PelderexFragment injectPelderexFragment(PelderexFragment instance) {
            PelderexFragment_MembersInjector.injectFactory(instance, providePelderexInteractor());
            return instance;
        }

        /**
         * Shares provideRegistrationInteractor with BiometricRegistrationStartFragment, but each
         * injection builds its own factory.
         */
        public final DeviceRegistrationStartFragment injectDeviceRegistrationStartFragment(
                DeviceRegistrationStartFragment instance) {
            DeviceRegistrationStartFragment_MembersInjector.injectViewModelFactory(instance, provideRegistrationInteractor());
            return instance;
        }

        public final BiometricRegistrationStartFragment injectBiometricRegistrationStartFragment(
                BiometricRegistrationStartFragment instance) {
            BiometricRegistrationStartFragment_MembersInjector.injectViewModelFactory(instance, provideRegistrationInteractor());
            return instance;
        }

        /**
         * Gets its factory from provideActivateBiometricInteractor, not from the registration
         * factory used by the other registration fragments.
         */
        public final ActivateBiometricFragment injectActivateBiometricFragment(
                ActivateBiometricFragment instance) {
            ActivateBiometricFragment_MembersInjector.injectViewModelFactory(instance, provideActivateBiometricInteractor());
            return instance;
        }
    }
}
