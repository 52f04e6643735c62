/*
 * Builds the app's object graph as a tree of Dagger/Hilt components: one root component that holds
 * the shared singletons, plus child components for the activity-retained scope, activities,
 * fragments, services and view models, each made through its own builder. The root comes from
 * builder() and applicationContextModule(). Children are reached from it through
 * serviceComponentBuilder() and retainedComponentBuilder(), then activityComponentBuilder() and
 * fragmentComponentBuilder(), and view-model components come through the factory wiring returned
 * by getHiltInternalFactoryFactory(). Singletons live in the root as cached providers, each
 * choosing a construction branch by an integer id; child components keep references to their
 * parents and read those providers rather than holding copies. Inject methods set fields on an
 * Android object that already exists, while the provide methods in child components construct new
 * use cases and factories on every call.
 */
package com.lorvito.smartbanking.app;

import component.AppComponent;
import component.App_MembersInjector;

import pelderex.PelderexFragment_MembersInjector;

import app.di.ApiUrlHolderProvider;
import app.di.AppPreferencesProvider;
import app.di.ApiUrlHolderProvider;
import app.di.ConnectionStatusHandlerProvider;
import app.di.ContextBoundProvider;
import app.di.ContextComponentProvider;
import app.di.ContextEntityProvider;
import app.di.ApiUrlHolderProvider;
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

import changepassword.ChangePasswordViewModelKey;
import changepassword.ChangePasswordViewModelKeyModule;
import changepassword.ChangePasswordViewModelLazyKey;

import auth.biometric.ActivateBiometricViewModel;
import app.ui.environments.EnvironmentsViewModel;
import environments.EnvironmentsViewModelKey;
import environments.EnvironmentsViewModelKeyModule;
import environments.EnvironmentsViewModelLazyKey;
import registration.RegistrationViewModelKey;
import registration.RegistrationViewModelKeyModule;
import registration.RegistrationViewModelLazyKey;

import app.devicebinding.errors.DeviceBindingErrorMapper;
import app.devicebinding.errors.ErrorMessageResolver;
import app.documentreader.DocumentReaderManager;
import app.login.biometric.BiometricViewModelFactory;
import app.login.biometric2.BiometricLoginViewModel;
import home.HomeFragment_MembersInjector;

import mainactivity.BaseMainActivity_MembersInjector;

import settings.SettingsFragment_MembersInjector;
import settings.SettingsUseCase;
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

import com.lorvito.smartbanking.app.ui.BaseMainActivity;
import com.lorvito.smartbanking.app.ui.MainFragment;
import com.lorvito.smartbanking.app.ui.changepassword.ChangePasswordFragment;
import com.lorvito.smartbanking.app.ui.changepassword.ChangePasswordSuccessfulFragment;
import com.lorvito.smartbanking.app.ui.changepassword.ChangePasswordViewModel;
import com.lorvito.smartbanking.app.ui.home.contact.ContactFragment;
import com.lorvito.smartbanking.app.ui.home.cookies.CookiesFragment;
import com.lorvito.smartbanking.app.ui.home.environments.EnvironmentsFragment;
import com.lorvito.smartbanking.app.ui.home.settings.SettingsFragment;
import com.lorvito.smartbanking.app.ui.logout.LogoutFragment;
import com.lorvito.smartbanking.app.ui.pelderex.PelderexFragment;
import com.lorvito.smartbanking.app.ui.pelderex.pdf.PelderexPdfFragment;
import com.lorvito.smartbanking.app.ui.pelderex.shareinfo.ShareInfoFragment;
import app.document.DocumentViewModel;
import app.documentreader.DocumentReaderManager;
import com.lorvito.smartbanking.app.ui.deviceregistration.activation.DeviceCodeFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.activation.OtpFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.crontoscan.ScanStartFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.devicename.DeviceNameFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.entercrontocode.EnterCrontoCodeFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.crontoimage.CrontoImageFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.activatebiometric.ActivateBiometricFragment;
import activatebiometric.ActivateBiometricFragment_MembersInjector;
import com.lorvito.smartbanking.app.ui.deviceregistration.push.EnablePushFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.start.DeviceRegistrationStartFragment;
import com.lorvito.smartbanking.app.ui.deviceregistration.success.RegistrationSuccessFragment;
import deviceregistration.DeviceRegistrationStartFragment_MembersInjector;
import auth.biometric.Iam7ViewModelFactory;
import com.lorvito.smartbanking.app.ui.deviceregistration.biometricregistration.BiometricRegistrationStartFragment;
import biometricregistration.BiometricRegistrationStartFragment_MembersInjector;
import com.lorvito.smartbanking.app.ui.home.notifications.NotificationsFragment;
import com.lorvito.smartbanking.app.ui.push.transaction.PushTransactionSuccessfulFragment;
import com.lorvito.smartbanking.app.ui.push.transaction.PushTransactionFragment;
import app.ui.transaction.PushTransactionFragment_MembersInjector;
import com.lorvito.smartbanking.app.util.push.LGTFirebaseMessagingService;
import com.lorvito.smartbanking.app.ui.home.HomeFragment;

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
import com.lorvito.domain.usecase.RemoveAndStoreBiometricUser;
import com.lorvito.domain.usecase.RemoveAllFingerprintUsersForMigration;
import com.lorvito.domain.usecase.RemoveBiometricUser;
import com.lorvito.domain.util.ConnectionStatusHandler;

import ch.ti8m.vascowrapper.VascoWrapper;
import ch.ti8m.vascowrapper.usecase.DP4MobileRestApi;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import okhttp3.OkHttpClient;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import retrofit2.Retrofit;

/**
 * Has no state of its own and cannot be instantiated, so builder() is the only way into the graph.
 */
public final class DaggerAppComponent {

    private DaggerAppComponent() {
    }

    /**
     * Each call returns a new, empty builder, so two builds give two independent graphs, each with
     * its own set of singletons.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    public static final class AppComponentBuilder {

        /**
         * Stays null until applicationContextModule() is called; build() fails while it is still
         * null.
         */
        public dagger.hilt.android.internal.modules.ApplicationContextModule appModule;

        private AppComponentBuilder() {
        }

        public AppComponentBuilder applicationContextModule(dagger.hilt.android.internal.modules.ApplicationContextModule appModule) {
            // checkNotNull rejects a null argument, so a null module fails at the call that passed
            // it rather than later in build().
            this.appModule = (dagger.hilt.android.internal.modules.ApplicationContextModule) dagger.internal.Preconditions.checkNotNull(appModule);
            return this;
        }

        public AppComponent build() {
            // checkBuilderRequirement throws IllegalStateException if the setter was never called.
            // Otherwise the module goes to the component, which keeps it for every later
            // application-context lookup.
            dagger.internal.Preconditions.checkBuilderRequirement(appModule, dagger.hilt.android.internal.modules.ApplicationContextModule.class);
            return new AppComponentImpl(appModule);
        }
    }

    /**
     * Root of the graph and the only place singletons are built; every child component reaches
     * them through the AppComponentImpl reference it holds.
     */
    public static final class AppComponentImpl extends AppComponent {

        /**
         * Every provider field below is assigned once in initialize() and wrapped by DoubleCheck.
         * The first get() runs the construction branch, and later calls return the cached instance
         * for the life of this component.
         */
        public dagger.internal.Provider baseUrlProvider;

        public dagger.internal.Provider httpClientProvider;

        public dagger.internal.Provider retrofitProvider;

        public dagger.internal.Provider lgtRestApiProvider;

        public dagger.internal.Provider systemStateRepositoryProvider;

        public dagger.internal.Provider connectionStatusHandlerProvider;

        public dagger.internal.Provider appPreferencesProvider;

        public dagger.internal.Provider dp4MobileRestApiProvider;

        public dagger.internal.Provider isDebugProvider;

        public dagger.internal.Provider environmentProvider;

        public dagger.internal.Provider vascoWrapperProvider;

        public dagger.internal.Provider pushHandlerProvider;

        public dagger.internal.Provider errorMessageResolverProvider;

        public dagger.internal.Provider iam7RestApiProvider;

        public dagger.internal.Provider iam7RepositoryProvider;

        public dagger.internal.Provider documentReaderManagerProvider;

        public dagger.internal.Provider deviceBindingErrorMapperProvider;

        /**
         * Field initializers run before the constructor body, so this reference is already set
         * when initialize() hands it to each provider.
         */
        public final AppComponentImpl appComponent = this;

        /**
         * Kept for the component's whole life because provider ids 0, 5, 6, 7, 12, 15 and 16 read
         * the application context through it on first use.
         */
        public final dagger.hilt.android.internal.modules.ApplicationContextModule appModule;

        public AppComponentImpl(dagger.hilt.android.internal.modules.ApplicationContextModule appModuleParam) {
            this.appModule = appModuleParam;

            // initialize() only creates wrappers and calls no get(), so nothing is built here;
            // objects are made on first request, after every field has been assigned.
            initialize(appModuleParam);

        }

        /**
         * The ids are not in field order: each id selects a branch in AppComponentProvider.get(),
         * and the field that receives it decides which binding that field supplies. The order of
         * these assignments does not matter, because no provider runs until the constructor
         * returns. Every field must still be set before the first get(), since branches read their
         * sibling fields.
         */
        public final void initialize(dagger.hilt.android.internal.modules.ApplicationContextModule appModuleParam) {
            // Id 5 supplies the base URL string. Ids 4, 3 and 2 build on it in turn: the value
            // stored as the HTTP client comes from the URL, Retrofit from that client, and
            // LgtRestApi from Retrofit.
            this.baseUrlProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 5));
            this.httpClientProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 4));
            this.retrofitProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 3));
            this.lgtRestApiProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 2));
            this.systemStateRepositoryProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 1));
            this.connectionStatusHandlerProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 0));
            this.appPreferencesProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 6));
            this.dp4MobileRestApiProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 8));
            this.isDebugProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 9));
            this.environmentProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 10));
            // Assigned after the fields for ids 8, 9 and 10, though any position would work,
            // because its branch only reads those fields when it is first called.
            this.vascoWrapperProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 7));
            this.pushHandlerProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 11));
            this.errorMessageResolverProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 12));
            // The Iam7 repository (13) depends on the Iam7 REST API (14), which reuses the same
            // cached Retrofit as ids 2 and 8.
            this.iam7RestApiProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 14));
            this.iam7RepositoryProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 13));
            this.documentReaderManagerProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 15));
            this.deviceBindingErrorMapperProvider = dagger.internal.DoubleCheck.provider(new AppComponentProvider(appComponent, 16));
        }

        @Override
        public void inject(App app) {
            injectApp(app);
        }

        @Override
        public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
            // Returns a new service builder per call; the services it serves share the root's
            // singletons.
            return new ServiceComponentBuilder(appComponent);
        }

        @Override
        public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Hilt's activity-retained builder here is the Main subcomponent builder. The
            // component it builds becomes the parent of activity components and of view-model
            // components.
            return new MainSubcomponentBuilder(appComponent);
        }

        /**
         * The result is the instance passed in. On a graph where nothing has been requested yet,
         * asking for the connection status handler runs the chain 0, 1, 2, 3, 4, 5. So injecting
         * the application also builds the system state repository, LgtRestApi, Retrofit, the HTTP
         * client and the base URL.
         */
        public final App injectApp(App instance) {
            App_MembersInjector.injectConnectionStatusHandler(instance, (ConnectionStatusHandler) connectionStatusHandlerProvider.get());
            return instance;
        }

        @Override
        public Set getDisableFragmentGetContextFix() {
            // Returns an empty set, so no fragment class is listed for this Hilt setting.
            return Collections.emptySet();
        }

        // Creates the application-wide binding selected by providerId.
        public static final class AppComponentProvider implements dagger.internal.Provider {

            public final AppComponentImpl appComponent;

            /**
             * Fixed at construction; the valid values are 0 to 16, matching the ids used in
             * initialize().
             */
            public final int providerId;

            @Override
            public Object get() {
                // Each branch fetches its dependencies through the root's cached providers, so a
                // dependency reached from several branches, such as Retrofit from ids 2, 8 and 14,
                // is built once. The casts are needed because the provider fields are raw, so the
                // cast type must match what the chosen branch of the other provider returns.
                switch (providerId) {
                    // Worked trace on a fresh graph: get() for id 0 asks for id 1, which asks for
                    // 2, then 3, 4 and 5. Id 5 derives the URL string from the context, and the
                    // results flow back up the chain, each cached by its DoubleCheck wrapper. A
                    // later request for Retrofit then returns the stored value at once.
                    case 0: return ConnectionStatusHandlerProvider.provide(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule), (SystemStateRepository) appComponent.systemStateRepositoryProvider.get());

                    case 1: return SystemStateRepositoryProvider.provide((LgtRestApi) appComponent.lgtRestApiProvider.get());

                    case 2: return LgtRestApiProvider.provide((Retrofit) appComponent.retrofitProvider.get());

                    case 3: return RetrofitProvider.provide((OkHttpClient) appComponent.httpClientProvider.get());

                    case 4: return StringKeyedProvider.provide((String) appComponent.baseUrlProvider.get());

                    case 5: return ContextStringProvider.provide(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule));

                    case 6: return AppPreferencesProvider.provide(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule));

                    // The only branch with four inputs: the context plus the cached results of ids
                    // 8, 9 and 10. The first VascoWrapper request therefore also builds the
                    // DP4Mobile API (and Retrofit if it is not made yet), the debug flag and the
                    // environment string.
                    case 7: return VascoWrapperProvider.provide(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule), (DP4MobileRestApi) appComponent.dp4MobileRestApiProvider.get(), (Boolean) appComponent.isDebugProvider.get(), (String) appComponent.environmentProvider.get());

                    case 8: return DP4MobileRestApiProvider.provide((Retrofit) appComponent.retrofitProvider.get());

                    // Ids 9 and 10 take no inputs. Id 9 goes through the CoreModule INSTANCE
                    // object rather than a static provide method.
                    case 9: return CoreModule.INSTANCE.provideFeatureFlag();

                    case 10: return StringValueProvider.provide();

                    case 11: return PreferencesBoundProvider.provide((AppPreferences) appComponent.appPreferencesProvider.get());

                    case 12: return ContextComponentProvider.provide(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule));

                    case 13: return Iam7RepositoryProvider.provide((Iam7RestApi) appComponent.iam7RestApiProvider.get());

                    case 14: return Iam7RestApiProvider.provide((Retrofit) appComponent.retrofitProvider.get());

                    case 15: return ContextBoundProvider.provide(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule));

                    case 16: return ContextEntityProvider.provide(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.appModule));

                    // Reached only if a provider was constructed with an id outside 0 to 16; the
                    // AssertionError carries that id.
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
     * Both setters must be called before build(). Each stores the value it is given, and build() passes
     * both to ViewModelSubcomponentImpl.
     */
    public static final class ViewModelSubcomponentBuilder implements AppViewModelComponent.Builder {

        /**
         * Both parents are passed unchanged to every component this builder makes.
         */
        public final AppComponentImpl appComponent;

        public final MainSubcomponentImpl mainComponent;

        public SavedStateHandle stateHandle;

        public dagger.hilt.android.ViewModelLifecycle lifecycle;

        public ViewModelSubcomponentBuilder(AppComponentImpl appComponent,
                MainSubcomponentImpl mainComponent) {
            this.appComponent = appComponent;
            this.mainComponent = mainComponent;
        }

        @Override
        public ViewModelSubcomponentBuilder savedStateHandle(SavedStateHandle stateHandleParam) {
            // checkNotNull rejects null here, and a second call replaces the value stored earlier.
            this.stateHandle = (SavedStateHandle) dagger.internal.Preconditions.checkNotNull(stateHandleParam);
            return this;
        }

        @Override
        public ViewModelSubcomponentBuilder viewModelLifecycle(dagger.hilt.android.ViewModelLifecycle lifecycleParam) {
            this.lifecycle = (dagger.hilt.android.ViewModelLifecycle) dagger.internal.Preconditions.checkNotNull(lifecycleParam);
            return this;
        }

        @Override
        public AppViewModelComponent build() {
            dagger.internal.Preconditions.checkBuilderRequirement(stateHandle, SavedStateHandle.class);
            dagger.internal.Preconditions.checkBuilderRequirement(lifecycle, dagger.hilt.android.ViewModelLifecycle.class);
            // Each build makes a new component. Every view model created through it therefore gets
            // its own providers and its own helper use cases, while singletons still come from the
            // shared appComponent.
            return new ViewModelSubcomponentImpl(appComponent, mainComponent, stateHandle, lifecycle);
        }
    }

    /**
     * Short-lived component for view models. It owns no singletons, and its five providers are not
     * wrapped in DoubleCheck, so each get() constructs a new view model.
     */
    public static final class ViewModelSubcomponentImpl extends AppViewModelComponent {

        public final AppComponentImpl appComponent;

        public final MainSubcomponentImpl mainComponent;

        /**
         * Set by a field initializer before the constructor body, so initialize() can hand this
         * component to each provider; branch 1 uses it to build its biometric use cases.
         */
        public final ViewModelSubcomponentImpl viewModelSelf = this;

        public dagger.internal.Provider changePasswordProvider;
        public dagger.internal.Provider registrationProvider;

        public dagger.internal.Provider environmentsProvider;

        public dagger.internal.Provider notificationsProvider;

        public dagger.internal.Provider pushProvider;

        public ViewModelSubcomponentImpl(AppComponentImpl appComponent,
                MainSubcomponentImpl mainComponent, SavedStateHandle stateHandleParam,
                dagger.hilt.android.ViewModelLifecycle lifecycleParam) {
            this.appComponent = appComponent;
            this.mainComponent = mainComponent;

            initialize(stateHandleParam, lifecycleParam);

        }

        public final void initialize(SavedStateHandle stateHandleParam, dagger.hilt.android.ViewModelLifecycle lifecycleParam) {
            // Provider ids 0 to 4 map one-to-one onto these five fields; getHiltViewModelMap()
            // exposes them under their view-model keys.
            this.changePasswordProvider = new ViewModelSubcomponentProvider(appComponent, mainComponent, viewModelSelf, 0);
            this.registrationProvider = new ViewModelSubcomponentProvider(appComponent, mainComponent, viewModelSelf, 1);
            this.environmentsProvider = new ViewModelSubcomponentProvider(appComponent, mainComponent, viewModelSelf, 2);
            this.notificationsProvider = new ViewModelSubcomponentProvider(appComponent, mainComponent, viewModelSelf, 3);
            this.pushProvider = new ViewModelSubcomponentProvider(appComponent, mainComponent, viewModelSelf, 4);
        }

        @Override
        public Map getHiltViewModelMap() {
            // Entries are looked up by string key. For example, the entry under
            // RegistrationViewModelKey.KEY is registrationProvider, whose id 1 builds an
            // ActivateBiometricViewModel. The map is rebuilt on every call but wraps the same
            // provider fields, so lookups behave the same whichever call produced the map.
            return dagger.internal.LazyClassKeyMap.of(dagger.internal.MapBuilder.<String, Object>newMapBuilder(2)
                .put(ChangePasswordViewModelKey.KEY, changePasswordProvider)
                .put(RegistrationViewModelKey.KEY, registrationProvider)
                .put(EnvironmentsViewModelKey.KEY, environmentsProvider)
                .put(NotificationsViewModelKey.KEY, notificationsProvider)
                .put(PushTransactionViewModelKey.KEY, pushProvider)
                .build());
        }

        @Override
        public Map getHiltViewModelAssistedMap() {
            // Empty, so no view model in this component is created through the assisted path.
            return Collections.emptyMap();
        }

        /**
         * Each call makes a new RemoveBiometricUser and a new EncryptBiometricUserList; only the
         * AppPreferences inside them is shared.
         */
        public AddNewBiometricUser provideAddNewBiometricUser() {
            return new AddNewBiometricUser(new RemoveBiometricUser(), provideEncryptBiometricUserList());
        }

        /**
         * One call creates four new objects: this use case, a GetEncryptedBiometricUsers together
         * with its own EncryptBiometricUserList, and a RemoveAllBiometricUsers, all around the one
         * shared AppPreferences.
         */
        public DecryptBiometricUserList provideDecryptBiometricUserList() {
            return new DecryptBiometricUserList(provideGetEncryptedBiometricUsers(), provideRemoveAllBiometricUsers(), (AppPreferences) appComponent.appPreferencesProvider.get());
        }

        public EncryptBiometricUserList provideEncryptBiometricUserList() {
            // Every other biometric helper here calls this method, so each of them holds its own
            // encrypt instance rather than a shared one.
            return new EncryptBiometricUserList((AppPreferences) appComponent.appPreferencesProvider.get());
        }

        public GetEncryptedBiometricUsers provideGetEncryptedBiometricUsers() {
            return new GetEncryptedBiometricUsers((AppPreferences) appComponent.appPreferencesProvider.get(), provideEncryptBiometricUserList());
        }

        public RemoveAllBiometricUsers provideRemoveAllBiometricUsers() {
            return new RemoveAllBiometricUsers((AppPreferences) appComponent.appPreferencesProvider.get());
        }

        // Creates the view model selected by providerId.
        public static final class ViewModelSubcomponentProvider implements dagger.internal.Provider {

            public final AppComponentImpl appComponent;

            public final MainSubcomponentImpl mainComponent;

            public final ViewModelSubcomponentImpl viewModelComponent;

            /**
             * Selects the branch in get(); valid values are 0 to 4.
             */
            public final int providerId;

            @Override
            public Object get() {
                // Every dependency except the biometric use cases comes from the root's cached
                // providers. Two view models of the same kind therefore share singletons but not
                // use-case objects.
                switch (providerId) {
                    // Id 0 takes four root singletons and no helpers from this component.
                    case 0: return new ChangePasswordViewModel((AppPreferences) appComponent.appPreferencesProvider.get(), (Iam7Repository) appComponent.iam7RepositoryProvider.get(), (ErrorMessageResolver) appComponent.errorMessageResolverProvider.get(), (DeviceBindingErrorMapper) appComponent.deviceBindingErrorMapperProvider.get());

                    // Worked count: this branch creates three separate EncryptBiometricUserList
                    // objects. One comes from provideAddNewBiometricUser(), one from inside
                    // provideDecryptBiometricUserList()'s GetEncryptedBiometricUsers, and one from
                    // the direct provideGetEncryptedBiometricUsers() call, all over the same
                    // AppPreferences. ApiUrlHolderProvider.provide() is called directly on each
                    // build rather than through a cached provider.
                    case 1: return new ActivateBiometricViewModel((VascoWrapper) appComponent.vascoWrapperProvider.get(), (DeviceBindingErrorMapper) appComponent.deviceBindingErrorMapperProvider.get(), (Iam7Repository) appComponent.iam7RepositoryProvider.get(), (SystemStateRepository) appComponent.systemStateRepositoryProvider.get(), viewModelComponent.provideAddNewBiometricUser(), (AppPreferences) appComponent.appPreferencesProvider.get(), ApiUrlHolderProvider.provide(), (ErrorMessageResolver) appComponent.errorMessageResolverProvider.get(), (String) appComponent.baseUrlProvider.get(), viewModelComponent.provideDecryptBiometricUserList(), viewModelComponent.provideGetEncryptedBiometricUsers(), (DocumentReaderManager) appComponent.documentReaderManagerProvider.get());

                    case 2: return new EnvironmentsViewModel((AppPreferences) appComponent.appPreferencesProvider.get());

                    // Id 3 has no dependencies, so its branch is a bare constructor call.
                    case 3: return new NotificationsViewModel();

                    // Uses the same three singletons that
                    // FragmentComponentImpl.providePushViewModelFactory() passes to
                    // PushViewModelFactory.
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
     * The state handle holder must be set before build().
     */
    public static final class MainSubcomponentBuilder implements AppActivityRetainedComponent.Builder {

        public final AppComponentImpl appComponent;

        /**
         * Stays null until savedStateHandleHolder() receives a non-null holder; checkNotNull
         * rejects null, and a later call replaces the stored value.
         */
        public dagger.hilt.android.internal.managers.SavedStateHandleHolder stateHandleHolder;

        public MainSubcomponentBuilder(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MainSubcomponentBuilder savedStateHandleHolder(dagger.hilt.android.internal.managers.SavedStateHandleHolder stateHandleHolderParam) {
            this.stateHandleHolder = (dagger.hilt.android.internal.managers.SavedStateHandleHolder) dagger.internal.Preconditions.checkNotNull(stateHandleHolderParam);
            return this;
        }

        @Override
        public AppActivityRetainedComponent build() {
            dagger.internal.Preconditions.checkBuilderRequirement(stateHandleHolder, dagger.hilt.android.internal.managers.SavedStateHandleHolder.class);
            // Each build makes a new retained component with its own cached lifecycle.
            return new MainSubcomponentImpl(appComponent, stateHandleHolder);
        }
    }

    /**
     * Activity-retained level: it sits between the root and the activity components and is also
     * passed to view-model builders. Its only binding of its own is the retained lifecycle.
     */
    public static final class MainSubcomponentImpl extends AppActivityRetainedComponent {

        public final AppComponentImpl appComponent;

        /**
         * Set before the constructor body runs, so initialize() and activityComponentBuilder() can pass it on.
         */
        public final MainSubcomponentImpl self = this;

        /**
         * Wrapped in DoubleCheck, so getActivityRetainedLifecycle() returns one lifecycle object
         * per MainSubcomponentImpl however often it is called.
         */
        public dagger.internal.Provider dependencyProvider;

        public MainSubcomponentImpl(AppComponentImpl appComponent, dagger.hilt.android.internal.managers.SavedStateHandleHolder stateHandleHolderParam) {
            this.appComponent = appComponent;

            initialize(stateHandleHolderParam);

        }

        @Override
        public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder(appComponent, self);
        }

        public final void initialize(dagger.hilt.android.internal.managers.SavedStateHandleHolder stateHandleHolderParam) {
            // Id 0 is the only branch that MainSubcomponentProvider.get() handles.
            this.dependencyProvider = dagger.internal.DoubleCheck.provider(new MainSubcomponentProvider(appComponent, self, 0));
        }

        @Override
        public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (dagger.hilt.android.ActivityRetainedLifecycle) dependencyProvider.get();
        }

        public static final class MainSubcomponentProvider implements dagger.internal.Provider {

            public final AppComponentImpl appComponent;

            public final MainSubcomponentImpl mainComponent;

            public final int providerId;

            @Override
            public Object get() {
                switch (providerId) {
                    // Hilt's factory creates a lifecycle on each call of this branch; caching it
                    // happens in the DoubleCheck wrapper, not here.
                    case 0: return dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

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
     * The service must be set before build().
     */
    public static final class ServiceComponentBuilder implements AppServiceComponent.Builder {

        public final AppComponentImpl appComponent;

        public Service service;

        public ServiceComponentBuilder(AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public ServiceComponentBuilder service(Service serviceParam) {
            this.service = (Service) dagger.internal.Preconditions.checkNotNull(serviceParam);
            return this;
        }

        @Override
        public AppServiceComponent build() {
            dagger.internal.Preconditions.checkBuilderRequirement(service, Service.class);
            // Each build makes a new service component, which reads the root's singletons for
            // injection.
            return new ServiceComponentImpl(appComponent, service);
        }
    }

    /**
     * Holds no providers of its own; injection reads directly from the root.
     */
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

        public final LGTFirebaseMessagingService injectMessagingService(
                LGTFirebaseMessagingService instance) {
            // Both values are root singletons, so the messaging service receives the same
            // PushHandler and VascoWrapper instances as BaseMainActivity and the push view models.
            LGTFirebaseMessagingService_MembersInjector.injectPushHandler(instance, (PushHandler) appComponent.pushHandlerProvider.get());
            LGTFirebaseMessagingService_MembersInjector.injectVascoWrapper(instance, (VascoWrapper) appComponent.vascoWrapperProvider.get());
            return instance;
        }
    }

    /**
     * The activity must be set before build().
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
        public ActivityComponentBuilder activity(Activity activityParam) {
            this.activity = (Activity) dagger.internal.Preconditions.checkNotNull(activityParam);
            return this;
        }

        @Override
        public AppActivityComponent build() {
            dagger.internal.Preconditions.checkBuilderRequirement(activity, Activity.class);
            // Carries both parents forward, so fragment components built under this activity can
            // reach the root and the retained component.
            return new ActivityComponentImpl(appComponent, mainComponent, activity);
        }
    }

    /**
     * Per-activity component. It holds no providers and assembles the view-model factory wiring on
     * request.
     */
    public static final class ActivityComponentImpl extends AppActivityComponent {

        public final AppComponentImpl appComponent;

        public final MainSubcomponentImpl mainComponent;

        public final ActivityComponentImpl activityComponent = this;

        public ActivityComponentImpl(AppComponentImpl appComponent,
                MainSubcomponentImpl mainComponent, Activity activityParam) {
            this.appComponent = appComponent;
            this.mainComponent = mainComponent;

        }

        @Override
        public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
            // Passes this activity component as the fragment's parent; fragment components then
            // delegate their view-model factory wiring back to it.
            return new FragmentComponentBuilder(appComponent, mainComponent, activityComponent);
        }

        @Override
        public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Creates a new ViewModelSubcomponentBuilder on every call. Its handle and lifecycle
            // start null, so both setters must run before build(), and each build yields a fresh
            // view-model component.
            return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelSubcomponentBuilder(appComponent, mainComponent));
        }

        @Override
        public void inject(BaseMainActivity activity) {
            injectActivity(activity);
        }

        /**
         * Lists the same five view-model families as ViewModelSubcomponentImpl.getHiltViewModelMap(). Keep the two
         * maps in step when one is added or removed.
         */
        public Map getViewModelKeys() {
            // Keyed by the LazyKey classes, with values from each KeyModule's provide();
            // getHiltInternalFactoryFactory() pairs this map with a new view-model builder.
            return dagger.internal.LazyClassKeyMap.of(dagger.internal.MapBuilder.<String, Object>newMapBuilder(2)
                .put(ChangePasswordViewModelLazyKey.KEY, ChangePasswordViewModelKeyModule.provide())
                .put(RegistrationViewModelLazyKey.KEY, RegistrationViewModelKeyModule.provide())
                .put(EnvironmentsViewModelLazyKey.KEY, EnvironmentsViewModelKeyModule.provide())
                .put(NotificationsViewModelLazyKey.KEY, NotificationsViewModelKeyModule.provide())
                .put(PushTransactionViewModelLazyKey.KEY, PushTransactionViewModelKeyModule.provide())
                .build());
        }

        /**
         * Sets four root singletons. On a graph where none has been requested yet, the
         * VascoWrapper request already builds Retrofit through id 8, so the system state request
         * that follows only adds LgtRestApi and the repository on top of the cached Retrofit.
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
     * The fragment must be set before build().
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
        public FragmentComponentBuilder fragment(Fragment fragmentParam) {
            this.fragment = (Fragment) dagger.internal.Preconditions.checkNotNull(fragmentParam);
            return this;
        }

        @Override
        public AppFragmentComponent build() {
            dagger.internal.Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            // The new component keeps all three parents, so its provide methods can reach the root
            // singletons and its factory wiring can go back through the activity.
            return new FragmentComponentImpl(appComponent, mainComponent, activityComponent, fragment);
        }
    }

    /**
     * Per-fragment component. Its provide methods build new factories and use cases on each call,
     * mixing root singletons with fresh helper objects, and a fragment receives fields only where
     * its inject override calls an inject*Fragment method.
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
         * Builds a new SettingsUseCase per call around the shared AppPreferences.
         */
        public SettingsUseCase provideSettingsUseCase() {
            return new SettingsUseCase((AppPreferences) appComponent.appPreferencesProvider.get());
        }

        public DocumentViewModel providePelderexInteractor() {
            // Nine inputs. Seven are root singletons: the URL, preferences, the HTTP client,
            // VascoWrapper, the error resolver, the Iam7 repository and the document reader. The
            // other two are ApiUrlHolderProvider.provide() and a new RemoveAndStoreBiometricUser.
            return new DocumentViewModel((String) appComponent.baseUrlProvider.get(), (AppPreferences) appComponent.appPreferencesProvider.get(), (OkHttpClient) appComponent.httpClientProvider.get(), (VascoWrapper) appComponent.vascoWrapperProvider.get(), (ErrorMessageResolver) appComponent.errorMessageResolverProvider.get(), (Iam7Repository) appComponent.iam7RepositoryProvider.get(), ApiUrlHolderProvider.provide(), provideRemoveAndStoreBiometricUser(), (DocumentReaderManager) appComponent.documentReaderManagerProvider.get());
        }

        public AddNewBiometricUser provideAddNewBiometricUser() {
            // Built the same way as ViewModelSubcomponentImpl.provideAddNewBiometricUser(). The
            // two copies are independent, so a change to how this use case is constructed must be
            // made in both.
            return new AddNewBiometricUser(new RemoveBiometricUser(), provideEncryptBiometricUserList());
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

        public RemoveAndStoreBiometricUser provideRemoveAndStoreBiometricUser() {
            // Same shape as AddNewBiometricUser: a new RemoveBiometricUser plus a new encrypt use
            // case.
            return new RemoveAndStoreBiometricUser(new RemoveBiometricUser(), provideEncryptBiometricUserList());
        }

        public RemoveAllBiometricUsers provideRemoveAllBiometricUsers() {
            return new RemoveAllBiometricUsers((AppPreferences) appComponent.appPreferencesProvider.get());
        }

        public biometric.viewmodel.BiometricViewModelFactory provideActivateBiometricInteractor() {
            // Written fully qualified because this is a different class from the imported
            // app.login.biometric BiometricViewModelFactory that provideHomeInteractor() returns.
            return new biometric.viewmodel.BiometricViewModelFactory(provideAddNewBiometricUser(), provideGetEncryptedBiometricUsers(), (AppPreferences) appComponent.appPreferencesProvider.get(), provideDecryptBiometricUserList());
        }

        public Iam7ViewModelFactory provideRegistrationInteractor() {
            // Takes the same twelve arguments, in the same order, that view-model id 1 uses to
            // build ActivateBiometricViewModel. DeviceRegistrationStartFragment and
            // BiometricRegistrationStartFragment each receive a new instance from here.
            return new Iam7ViewModelFactory((VascoWrapper) appComponent.vascoWrapperProvider.get(), (DeviceBindingErrorMapper) appComponent.deviceBindingErrorMapperProvider.get(), (Iam7Repository) appComponent.iam7RepositoryProvider.get(), (SystemStateRepository) appComponent.systemStateRepositoryProvider.get(), provideAddNewBiometricUser(), (AppPreferences) appComponent.appPreferencesProvider.get(), ApiUrlHolderProvider.provide(), (ErrorMessageResolver) appComponent.errorMessageResolverProvider.get(), (String) appComponent.baseUrlProvider.get(), provideDecryptBiometricUserList(), provideGetEncryptedBiometricUsers(), (DocumentReaderManager) appComponent.documentReaderManagerProvider.get());
        }

        @Override
        public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Fragments use their activity's wiring, so a fragment and its activity look up view
            // models with the same keys and the same kind of builder.
            return activityComponent.getHiltInternalFactoryFactory();
        }

        public PushViewModelFactory providePushViewModelFactory() {
            // Uses the same three singletons as view-model id 4, so this factory and a map-built
            // PushTransactionViewModel receive the same PushHandler and VascoWrapper instances.
            return new PushViewModelFactory((VascoWrapper) appComponent.vascoWrapperProvider.get(), (ErrorMessageResolver) appComponent.errorMessageResolverProvider.get(), (PushHandler) appComponent.pushHandlerProvider.get());
        }

        @Override
        public void inject(ChangePasswordFragment fragment) {
        }

        @Override
        public void inject(ChangePasswordSuccessfulFragment fragment) {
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

        public BiometricViewModelFactory provideHomeInteractor() {
            // Ten inputs. The decrypt use case builds its own GetEncryptedBiometricUsers and
            // RemoveAllBiometricUsers, so one call creates two of each, as separate objects over
            // the same preferences.
            return new BiometricViewModelFactory((AppPreferences) appComponent.appPreferencesProvider.get(), (VascoWrapper) appComponent.vascoWrapperProvider.get(), (PushHandler) appComponent.pushHandlerProvider.get(), (SystemStateRepository) appComponent.systemStateRepositoryProvider.get(), provideGetEncryptedBiometricUsers(), provideRemoveAllFingerprintUsersForMigration(), (String) appComponent.baseUrlProvider.get(), (ErrorMessageResolver) appComponent.errorMessageResolverProvider.get(), provideRemoveAllBiometricUsers(), provideDecryptBiometricUserList());
        }

        /**
         * Called directly from injectHomeFragment rather than through the view-model map, so each
         * home fragment gets its own login view model.
         */
        public BiometricLoginViewModel provideHomeViewModel() {
            // Six inputs: AddNewBiometricUser is new per call, while the repository, VascoWrapper,
            // preferences and error mapper are root singletons.
            return new BiometricLoginViewModel((Iam7Repository) appComponent.iam7RepositoryProvider.get(), ApiUrlHolderProvider.provide(), (VascoWrapper) appComponent.vascoWrapperProvider.get(), provideAddNewBiometricUser(), (AppPreferences) appComponent.appPreferencesProvider.get(), (DeviceBindingErrorMapper) appComponent.deviceBindingErrorMapperProvider.get());
        }

        public RemoveAllFingerprintUsersForMigration provideRemoveAllFingerprintUsersForMigration(
            ) {
            // Built fresh on each call, like the other biometric use cases in this component.
            return new RemoveAllFingerprintUsersForMigration((AppPreferences) appComponent.appPreferencesProvider.get());
        }

        @Override
        public void inject(MainFragment mainFragment) {
        }

        @Override
        public void inject(SettingsFragment fragment) {
            injectSettingsFragment(fragment);
        }

        public final SettingsFragment injectSettingsFragment(SettingsFragment instance) {
            // The use case is new for each injection, so injecting the same fragment twice
            // replaces its use case with a new one.
            SettingsFragment_MembersInjector.injectSettingsUseCase(instance, provideSettingsUseCase());
            return instance;
        }

        @Override
        public void inject(DeviceRegistrationStartFragment fragment) {
            injectDeviceRegistrationStartFragment(fragment);
        }

        @Override
        public void inject(OtpFragment fragment) {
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
        public void inject(DeviceNameFragment fragment) {
        }

        @Override
        public void inject(DeviceCodeFragment fragment) {
        }

        @Override
        public void inject(EnablePushFragment fragment) {
        }

        @Override
        public void inject(ActivateBiometricFragment fragment) {
            injectActivateBiometricFragment(fragment);
        }

        public final ActivateBiometricFragment injectActivateBiometricFragment(
                ActivateBiometricFragment instance) {
            // ActivateBiometricFragment receives the biometric.viewmodel factory, not the
            // Iam7ViewModelFactory given to the registration fragments.
            ActivateBiometricFragment_MembersInjector.injectViewModelFactory(instance, provideActivateBiometricInteractor());
            return instance;
        }

        public final DeviceRegistrationStartFragment injectDeviceRegistrationStartFragment(
                DeviceRegistrationStartFragment instance) {
            // Each injection builds a new Iam7ViewModelFactory, so injecting again replaces the
            // fragment's factory instead of reusing the old one.
            DeviceRegistrationStartFragment_MembersInjector.injectViewModelFactory(instance, provideRegistrationInteractor());
            return instance;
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

        public final PelderexFragment injectPelderexFragment(PelderexFragment instance) {
            // The value injected is a new DocumentViewModel from providePelderexInteractor(),
            // built afresh on each injection.
            PelderexFragment_MembersInjector.injectFactory(instance, providePelderexInteractor());
            return instance;
        }

        @Override
        public void inject(BiometricRegistrationStartFragment fragment) {
            injectBiometricRegistrationStartFragment(fragment);
        }

        public final BiometricRegistrationStartFragment injectBiometricRegistrationStartFragment(
                BiometricRegistrationStartFragment instance) {
            // Built the same way as for DeviceRegistrationStartFragment, but the two fragments
            // never share an instance.
            BiometricRegistrationStartFragment_MembersInjector.injectViewModelFactory(instance, provideRegistrationInteractor());
            return instance;
        }

        @Override
        public void inject(NotificationsFragment fragment) {
        }

        @Override
        public void inject(PushTransactionFragment fragment) {
            injectPushTransactionFragment(fragment);
        }

        @Override
        public void inject(PushTransactionSuccessfulFragment fragment) {
        }

        public final PushTransactionFragment injectPushTransactionFragment(
                PushTransactionFragment instance) {
            // A new PushViewModelFactory is built for each injection.
            PushTransactionFragment_MembersInjector.injectFactory(instance, providePushViewModelFactory());
            return instance;
        }

        @Override
        public void inject(HomeFragment fragment) {
            injectHomeFragment(fragment);
        }

        public final HomeFragment injectHomeFragment(HomeFragment instance) {
            // Both values are new on each injection. They share root singletons such as
            // AppPreferences and VascoWrapper but not their biometric use cases; for example, each
            // of the two builds its own EncryptBiometricUserList.
            HomeFragment_MembersInjector.injectBiometricViewModelFactory(instance, provideHomeInteractor());
            HomeFragment_MembersInjector.injectHomeViewModel(instance, provideHomeViewModel());
            return instance;
        }

    }
}
