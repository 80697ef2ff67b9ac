/*
 * Wires AppModule into providers once in initialize and fills each target's fields through a
 * private injectX method. Preferences, database, tab session and repository are wrapped in
 * DoubleCheck, so each is created on first use and then shared. Context and application are read
 * from the module on every request. Each ContentFilter comes new from getComponentHelper and is
 * itself given the shared database. Instances come only from the Builder, which requires an
 * AppModule.
 */
package com.lantelor.snaptube.app;

import android.app.Application;
import android.content.Context;

import com.lantelor.snaptube.activity.BaseActivityMembersInjector;
import com.lantelor.snaptube.activity.BrowserActivity;
import com.lantelor.snaptube.activity.ActivityInjector;
import com.lantelor.snaptube.activity.DetailActivity;
import com.lantelor.snaptube.activity.DetailActivityMembersInjector;
import com.lantelor.snaptube.activity.SettingsActivity;
import com.lantelor.snaptube.activity.SettingsActivityInjector;
import com.lantelor.snaptube.activity.WebActivity;
import com.lantelor.snaptube.five.activity.MyHistoryActivity;
import com.lantelor.snaptube.five.activity.MyHistoryActivity_MembersInjector;

import app.browser.repository.RepositoryFactory;
import app.browser.repository.TabRepository;
import app.browser.tab.WebTab;
import app.event.EventHandler;
import app.event.EventHandlerMembersInjector;
import app.filter.ContentFilter;
import app.filter.ContentFilterFactory;
import app.filter.ContentFilterMembersInjector;
import app.preference.BrowserPreferences;
import app.preference.AppSettingsFactory;
import app.receiver.BrowserReceiver;
import app.receiver.BrowserReceiverMembersInjector;
import app.service.BrowserService;
import app.service.BrowserServiceMembersInjector;
import app.session.SessionFactory;
import app.session.TabSession;
import app.browser.tab.BrowserTab;
import app.browser.tab.ControllerInjector;
import app.browser.tab.BrowserWebClient;
import app.browser.tab.TabHolder;
import app.browser.tab.HolderInjector;
import app.browser.tab.WebClientInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {

	/**
	 * Kept for the direct ProvideApplicationFactory.provideApplication calls used when injecting
	 * DetailActivity and BrowserReceiver.
	 */
	private final AppModule appModule;
	private Provider<BrowserPreferences> preferencesProvider;
	private Provider<WebTab> databaseProvider;
	private Provider<Context> contextProvider;
	private Provider<Application> applicationProvider;
	private Provider<TabSession> serviceProvider;
	private Provider<TabRepository> repositoryProvider;

	private DaggerApplicationComponent(AppModule appModule) {
		this.appModule = appModule;
		this.initialize(appModule);
	}

	/**
	 * Order matters: each create call captures the provider field's current value. Context must be
	 * set before preferences, and application before session and repository, or those factories
	 * would get null.
	 */
	private void initialize(AppModule module) {
		this.contextProvider = ProvideContextFactory.create(module);
		// The first get builds the preferences; every later get returns that same object.
		this.preferencesProvider = DoubleCheck
				.provider(AppSettingsFactory.create(this.contextProvider));
		this.databaseProvider = DoubleCheck
				.provider(ProvideDatabaseFactory.create(module));
		this.applicationProvider = ProvideApplicationFactory.create(module);
		// Despite its name this provider supplies TabSession, shared by the history activity,
		// service, receiver, holder and tab.
		this.serviceProvider = DoubleCheck.provider(SessionFactory.create(this.applicationProvider));
		this.repositoryProvider = DoubleCheck.provider(RepositoryFactory.create(this.applicationProvider));
	}

	private SettingsActivity injectSettingsActivity(SettingsActivity activity) {
		SettingsActivityInjector.injectTracker(activity, this.preferencesProvider.get());
		return activity;
	}

	private BrowserActivity injectBrowserActivity(BrowserActivity activity) {
		ActivityInjector.injectPrefs(activity, this.databaseProvider.get());
		// Each getComponentHelper call makes a new filter, so this activity gets its own
		// ContentFilter while database and preferences are shared.
		ActivityInjector.injectDownloader(activity, this.getComponentHelper());
		ActivityInjector.injectTracker(activity, this.preferencesProvider.get());
		return activity;
	}

	private DetailActivity injectDetailActivity(DetailActivity activity) {
		// The application is read straight from the module, not through a cached provider.
		DetailActivityMembersInjector.injectContext(activity, ProvideApplicationFactory.provideApplication(this.appModule));
		return activity;
	}

	private WebActivity injectWebActivity(WebActivity activity) {
		BaseActivityMembersInjector.injectPreferences(activity, this.preferencesProvider.get());
		return activity;
	}

	private BrowserApp injectBrowserApp(BrowserApp app) {
		BrowserAppMembersInjector.injectDatabase(app, this.databaseProvider.get());
		return app;
	}

	public static DaggerApplicationComponent.Builder builder() {
		return new DaggerApplicationComponent.Builder();
	}

	private MyHistoryActivity injectMyHistoryActivity(MyHistoryActivity activity) {
		// The history activity's repository field receives the shared TabSession.
		MyHistoryActivity_MembersInjector.injectRepository(activity, this.serviceProvider.get());
		return activity;
	}

	private EventHandler injectEventHandler(EventHandler handler) {
		EventHandlerMembersInjector.injectPreferences(handler, this.preferencesProvider.get());
		return handler;
	}

	private ContentFilter injectContentFilter(ContentFilter filter) {
		ContentFilterMembersInjector.injectDatabase(filter, this.databaseProvider.get());
		return filter;
	}

	private BrowserService injectService(BrowserService service) {
		BrowserServiceMembersInjector.injectDatabase(service, this.databaseProvider.get());
		// The service's progress updater is a new ContentFilter, separate from the one any
		// activity or tab holds.
		BrowserServiceMembersInjector.injectProgressUpdater(service, this.getComponentHelper());
		BrowserServiceMembersInjector.injectTabSession(service, this.serviceProvider.get());
		return service;
	}

	private BrowserReceiver injectReceiver(BrowserReceiver receiver) {
		BrowserReceiverMembersInjector.injectDatabase(receiver, this.databaseProvider.get());
		BrowserReceiverMembersInjector.injectPreferences(receiver, this.preferencesProvider.get());
		// The receiver gets the shared database, preferences and session plus the application
		// itself.
		BrowserReceiverMembersInjector.injectContext(receiver, ProvideApplicationFactory.provideApplication(this.appModule));
		BrowserReceiverMembersInjector.injectTabSession(receiver, this.serviceProvider.get());
		return receiver;
	}

	private TabHolder injectTabHolder(TabHolder holder) {
		HolderInjector.injectHolder(holder, this.serviceProvider.get());
		return holder;
	}

	private BrowserTab injectBrowserTab(BrowserTab tab) {
		ControllerInjector.setAppSettings(tab, this.preferencesProvider.get());
		ControllerInjector.setWebTab(tab, this.databaseProvider.get());
		// Each tab gets its own new ContentFilter; settings, database and session are shared
		// across tabs.
		ControllerInjector.setContentFilter(tab, this.getComponentHelper());
		ControllerInjector.setTabSession(tab, this.serviceProvider.get());
		return tab;
	}

	private BrowserWebClient injectJob(BrowserWebClient client) {
		WebClientInjector.setBookmarkManager(client, this.preferencesProvider.get());
		return client;
	}

	// Creates a new ContentFilter with its members injected.
	private ContentFilter getComponentHelper() {
		// Used by BrowserActivity, BrowserService and BrowserTab injection; every filter gets the
		// one cached database.
		return this.injectContentFilter(ContentFilterFactory.newInstance());
	}

	@Override
	public TabRepository getRepository() {
	  // The first call builds the repository from the application; later calls return the same
	  // one.
	  return  this.repositoryProvider.get();
	}

	@Override
	public void inject(SettingsActivity activity) {
		this.injectSettingsActivity(activity);
	}

	@Override
	public void inject(BrowserActivity activity) {
		this.injectBrowserActivity(activity);
	}

	@Override
	public void inject(DetailActivity activity) {
		this.injectDetailActivity(activity);
	}

	@Override
	public void inject(WebActivity activity) {
		this.injectWebActivity(activity);
	}

	@Override
	public void inject(BrowserApp app) {
		this.injectBrowserApp(app);
	}

	@Override
	public void inject(MyHistoryActivity activity) {
		this.injectMyHistoryActivity(activity);
	}

	@Override
	public void inject(EventHandler handler) {
		this.injectEventHandler(handler);
	}

	@Override
	public void inject(ContentFilter filter) {
		// Filters made elsewhere get the same single field as those from getComponentHelper: the
		// shared database.
		this.injectContentFilter(filter);
	}

	@Override
	public void inject(BrowserService service) {
		this.injectService(service);
	}

	@Override
	public void inject(BrowserReceiver receiver) {
		this.injectReceiver(receiver);
	}

	@Override
	public void inject(TabHolder holder) {
		this.injectTabHolder(holder);
	}

	@Override
	public void inject(BrowserTab tab) {
		this.injectBrowserTab(tab);
	}

	@Override
	public void inject(BrowserWebClient client) {
		this.injectJob(client);
	}

	/**
	 * The only way to create the component; setAppModule must be called before build.
	 */
	public static final class Builder {

		private AppModule appModule;

		private Builder() {
		}

		public ApplicationComponent build() {
			// Throws IllegalStateException if setAppModule was never called.
			Preconditions.checkBuilderRequirement(this.appModule, AppModule.class);
			return new DaggerApplicationComponent(this.appModule);
		}

		public DaggerApplicationComponent.Builder setAppModule(AppModule module) {
			// A null module is rejected here with NullPointerException rather than at build time.
			this.appModule = Preconditions.checkNotNull(module);
			return this;
		}
	}
}
