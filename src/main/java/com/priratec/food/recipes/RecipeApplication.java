/*
 * Sets up process-wide services once at app start. It stores the application context in AppConfig,
 * then initializes Mobile Ads, the DBFlow database "RecipeDb" described by RecipeRepository, and
 * Crashlytics. A failure anywhere in that block is logged and startup carries on, so
 * AppConfig.init and the crash handler are still installed.
 */
package com.priratec.food.recipes;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.utils.AppConfig;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.config.FlowManager;

import io.fabric.sdk.android.Fabric;

import oklo.RecipeRepository;

public class RecipeApplication extends MultiDexApplication {

	public void onCreate() {

		super.onCreate();
		AppConfig.appContext = this.getApplicationContext();
		try {
			MobileAds.initialize(this,
				getString(R.string.admob_appid));
			AppConfig.environment = "test";
			FlowManager.init(new FlowConfig.Builder(this)
				.addDatabaseConfig(new DatabaseConfig.Builder(RecipeRepository.class).databaseName("RecipeDb").build())
				.build());
			FlowLog.setMinimumLoggingLevel(FlowLog.Level.V);
			Fabric.with(this, new Crashlytics());
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		AppConfig.init();

		// Replaces the default handler for every thread: an uncaught throwable is logged, handed on
		// to the handler installed before (the crash reporter's), and the process then exits with
		// status 1.
		final Thread.UncaughtExceptionHandler earlierHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				try {
					Crashlytics.logException(throwable);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
				if (earlierHandler != null) {
					earlierHandler.uncaughtException(thread, throwable);
				}
				System.exit(1);
			}
		});

	}
}
